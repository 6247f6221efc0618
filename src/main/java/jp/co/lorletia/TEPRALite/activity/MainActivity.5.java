package jp.co.lorletia.TEPRALite.activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import java.util.List;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.fragment.CopyrightFragment;
import jp.co.lorletia.TEPRALite.fragment.EmojiWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALite.fragment.FrameWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.ManualFragment;
import jp.co.lorletia.TEPRALite.fragment.MenuFragment;
import jp.co.lorletia.TEPRALite.fragment.PictureFragment;
import jp.co.lorletia.TEPRALite.fragment.PortraitWrapperFrag;
import jp.co.lorletia.TEPRALite.fragment.PrintSettingFragment;
import jp.co.lorletia.TEPRALite.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.TimestampFragment;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.fragment.childfragment.FontsListFragment;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.model.ExportTransfer;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements
        EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener,
        MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver, CustomViewListener,
        SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {

    MoveViewTouchListener moveViewTouchListener;
    FrameLayout wrapper0;
    ConstraintLayout wrapper1;
    private DrawTextViewBorder drawShapeView;
    RelativeLayout previewAreaWrapper, groupETAndBtn, groupETAndBtn2;
    ImageView printIconID;
    View whiteTape;

    Point originalWhiteTapePos;
    public static Dialog progress_spinner;
    TextView ruler, selectingText;
    SeekBar zoomInOut;
    EditText mainEditText2;
    Group tapToNewGroup;
    /**
     * Static, so the value is shared by every instance in the process.
     */
    public static boolean isReset400mm;
    ConstraintLayout splashScreen;
    boolean isMenuBtnClose;

    public static String[] storage_permissions;
    public static String[] storage_permissions_33_2;
    public static String[] storage_permissions2;
    public static String[] storage_permissions_33;
    /**
     * Returns the shared static array itself, not a copy.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= 33) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    boolean canAccessToPhotoLibrary;
    public static String[] permissions2() {
        String[] p;
        if (Build.VERSION.SDK_INT >= 33) {
            p = storage_permissions_33_2;
        } else {
            p = storage_permissions2;
        }
        return p;
    }

    SizeManager sizeBandau = new SizeManager();

    EditText mainEditText;

    public BluetoothAdapter mBluetoothAdapterObj = null;
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    boolean isNeedBluetooth = true;

    private void resetTapeWidthAndRuler() {
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    private void hideSplashScreen() {
        splashScreen.setVisibility(View.GONE);
    }

    /**
     * The flag only changes in auto mode; in fixed mode it keeps its last value. Reaching MAX_PX
     * shrinks the tape back to the minimum rather than clamping it.
     */
    private void limitTapeWidthAfterMove() {
        if (isAutoMode()) {
            if (wrapper1.getWidth() >= DefineClass.MAX_PX) {
                isReset400mm = true;
                resetTapeWidthAndRuler();
                CustomTool.showToast(getString(R.string.litmit_msg));
                clearSelectingText();
            }else{
                isReset400mm=false;
            }
        }
    }

    private void limitTapeWidthAfterResize() {
        if (isAutoMode()) {
            if (wrapper1.getWidth() >= DefineClass.MAX_PX) {
                isReset400mm = true;
                resetTapeWidthAndRuler();
                CustomTool.showToast(getString(R.string.litmit_msg));
                clearSelectingText();
            } else
                isReset400mm = false;
        }

        // Runs in both modes, after any width reset.
        drawShapeView.saveFontSizeByShapeSize();
    }

    /**
     * A pending print starts once on connection, and only then is the waiting flag cleared.
     */
    private void onBleConnectedUi() {
        connectedBLEStyle();
        printIconID.setImageResource(R.drawable.tool10_print1);
        if (getWaitingToPrint()) {
            prepareToPrint();
            setWaitingToPrint(false);
        }
    }

    private static void dismissPolicyDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Accepting stores the flag; dismissPolicyDialog stores nothing.
     */
    private static void acceptChinesePolicy(DialogInterface dialog, int which) {
        dialog.dismiss();
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy", true);
    }

    private static void acceptJapanesePolicy(DialogInterface dialog, int which) {
        dialog.dismiss();
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "japanese_policy", true);
    }

    /**
     * Unlike the move and resize checks, this shrinks the tape and clears the selection on every
     * call in auto mode. The toast appears only when the limit was reached.
     */
    private void resetTapeAfterShapeRemoval() {
        if (isAutoMode()) {
            if (wrapper1.getWidth() >= DefineClass.MAX_PX) {
                isReset400mm = true;
                CustomTool.showToast(getString(R.string.litmit_msg));

            }else{
                isReset400mm = false;
            }

            resetTapeWidthAndRuler();
            clearSelectingText();
        }

    }

    private static void dismissProgressSpinner() {
        progress_spinner.dismiss();
    }


    /**
     * Calls the service with no null check, unlike scanAndConnectBle.
     */
    private void cancelScanning(DialogInterface dialog, int i) {
        dialog.dismiss();
        bluetoothLowEnergyService.stopScanBle();
        setScanningStat(false);
    }

    /**
     * Shifts the tape so its tail lines up with the visible band. Example: wrapper1 1000 px and
     * band 600 px give 400, sent as -400 minus two millimetres of pixels (truncated to int before
     * doubling). When the tape fits, the zero or positive difference is passed unchanged.
     */
    private void scrollTapeToLast() {
        int movePixels = wrapper1.getWidth() - (int) sizeBandau.getWidth();
        if (movePixels > 0) {
            movePixels = -movePixels - (int) DefineClass.ONE_MM_TO_PX * 2;
        }
        Point moveTapeInfo = new Point(movePixels, 0);
        moveWhiteTape(moveTapeInfo);
    }

    private static void cancelSettingsDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * The result comes back under request code 101.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 101);
    }

    /**
     * Auto mode with no reset shows the tape width in millimetres, floored and never below 30.
     * Example: 25.7 gives 30 and 123.9 gives 123. After a reset the ruler reads 400 whatever the
     * width. Fixed mode shows the stored "mm" preference.
     */
    private void refreshRulerText() {
        int mm = 0;
        if (isAutoMode() && !isReset400mm) {           // auto length
            double widthDp = CustomTool.convertPxToDpToMm(wrapper1.getWidth());
            mm = (int) Math.max(Math.floor(widthDp), 30);
        }else if (isAutoMode() && isReset400mm){
            mm=400;
        } else {
            // fixed length
            mm = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
        }
        ruler.setText(mm + "mm");
    }
    /**
     * Centres wrapper0 in the preview area using the band width plus one millimetre. Example: a
     * 1200 px preview and an 800 px band give 200 px plus 1 mm. topMargin uses integer division,
     * so an odd gap loses half a pixel. originalWhiteTapePos must be set here before newWhiteRect
     * is used.
     */
    private void marginLeftPreviewAndWrapper0() {
        FrameLayout.LayoutParams previewAreaWrapperParams = (FrameLayout.LayoutParams) previewAreaWrapper.getLayoutParams();
        RelativeLayout.LayoutParams wrapper0Params = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        FrameLayout.LayoutParams wrapper1Params = (FrameLayout.LayoutParams) wrapper1.getLayoutParams();

        wrapper0Params.leftMargin = (int) (DefineClass.ONE_MM_TO_PX + (previewAreaWrapperParams.width - sizeBandau.getWidth()) / 2);
        wrapper0Params.topMargin = (previewAreaWrapperParams.height - (wrapper1Params.height)) / 2;
        wrapper0.setLayoutParams(wrapper0Params);

        originalWhiteTapePos = new Point(wrapper0Params.leftMargin + DefineClass.HEAD_SPACE_PX, wrapper0Params.topMargin);
    }


    /**
     * Needs originalWhiteTapePos from marginLeftPreviewAndWrapper0. Only the tape's Y translation
     * is applied; its X translation is ignored.
     */
    private Rect newWhiteRect() {
        int l = originalWhiteTapePos.x;
        int t = originalWhiteTapePos.y + (int) whiteTape.getY();
        int r = originalWhiteTapePos.x + whiteTape.getWidth();
        int b = originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX;

        return new Rect(l, t, r, b);
    }

    /**
     * Returns with canAccessToPhotoLibrary false whenever a request is issued (code 114). A caller
     * must ask again after the user answers.
     */
    private void requestMultiplePermissions() {
        boolean isPhoneNeedPermission = takePhotoCheck();

        if (isPhoneNeedPermission) {
            ActivityCompat.requestPermissions(this, permissions(), 114);
            canAccessToPhotoLibrary = false;
        } else {
            canAccessToPhotoLibrary = true;
        }
    }

    /**
     * Progress 50 goes with scale 1 here and in backPosition.
     */
    private void resetPreviewArea() {
        drawShapeView.resetAllLimit();
        drawShapeView.removeAllShape();
        previewAreaWrapper.setScaleX(1);
        previewAreaWrapper.setScaleY(1);
        moveViewTouchListener.reset();
        drawShapeView.offset = new Point(0, 0);

        removeFrameFromTape();

        selectingText.setText("");
        zoomInOut.setProgress(50);

        resetTheRotateBtnStatUI();
    }

    /**
     * Does nothing when no service is bound. The adapter is re-initialised before every scan.
     */
    private void scanAndConnectBle(boolean isWriteMode) {
        if (bluetoothLowEnergyService != null) {
            bluetoothLowEnergyService.initializeBle(mBluetoothAdapterObj);
            bluetoothLowEnergyService.scanAndConnectBleRightNow(isWriteMode);
            setScanningStat(true);
        }
    }

    /**
     * Both branches amount to negating the current offset. Example: offset (-120, 30) gives a move
     * of (120, -30).
     */
    private void scrollToHeadOfTape() {
        int dx = drawShapeView.offset.x <= 0 ? Math.abs(drawShapeView.offset.x) : 0;
        int dy = drawShapeView.offset.y <= 0 ? Math.abs(drawShapeView.offset.y) : 0;

        if (drawShapeView.offset.x > 0) {
            dx = -drawShapeView.offset.x;
        }
        if (drawShapeView.offset.y > 0) {
            dy = -drawShapeView.offset.y;
        }

        Point moveTapeInfo2 = new Point(dx, dy);
        moveWhiteTape(moveTapeInfo2);

    }


    /**
     * Acts only in auto mode and only when the tape is wider than the band. It first undoes the
     * current offset without redrawing. The final scroll is posted so it runs in a later message
     * and re-reads wrapper1's width then. The Handler uses the calling thread's Looper.
     */
    private void scrollToLastOfTape() {
        if (isAutoMode()) {
            int wrapper1Width = wrapper1.getWidth();
            if (wrapper1Width > (int) sizeBandau.getWidth()) {
                if (drawShapeView.offset.x <= 0) {
                    moveWhiteTapeNoInvalidate(new Point(Math.abs(drawShapeView.offset.x), 0));
                }
                if (drawShapeView.offset.x > 0) {
                    moveWhiteTapeNoInvalidate(new Point(-drawShapeView.offset.x, 0));
                }

                new Handler().postDelayed(this::scrollTapeToLast, 1);
            }
        }
    }

    /**
     * Swaps to the second text input group for Jordan.
     */
    public void checkAndConfigArabic() {
        // After the swap, mainEditText refers to the second field. Repeated calls have no further
        // effect.
        if (CustomTool.getISO3Country().equals("JOR")) {
            groupETAndBtn.setVisibility(View.GONE);
            groupETAndBtn2.setVisibility(View.VISIBLE);
            mainEditText = mainEditText2;
        }
    }


    private void setTapeStatusBlank() {
        // The tape is blank exactly when it holds no shapes.
        RealmApplication.TAPE_IS_BLANK = drawShapeView.getAllShape().size() == 0;
    }

    /**
     * Each width unit is 80 px, so a width of 5 makes a 400 px bitmap. The limit is checked before
     * the active shape is touched, so a rejected space leaves it unchanged.
     */
    private void updateSpaceBitmap(int width, String blankName) {
        Bitmap inputBitmap = Bitmap.createBitmap(width * 80, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);

        if (!isAddableNew(inputBitmap.getWidth())) {
            CustomTool.showToast(getString(R.string.litmit_msg));
            return;
        }

        final DrawTextViewBorder.ResizeableShapeClass currentShape = drawShapeView.getActiveShape();
        currentShape.currentTextOrImage = TextOrImgEnum.IMAGE;
        currentShape.currentTypeInApp = ObjTypeInAPP.SPACE;

        drawShapeView.updateSpaceObj(inputBitmap, blankName);
        updateWrapper1TapeWidth(inputBitmap.getWidth(), false);
        updateRotateButton();
        updateRuler();
    }

    /**
     * Same text returns early with no redraw. The width check uses the change in measured width,
     * so shortening gives a negative delta. The toast only warns: the text is still applied below,
     * and the tape never gets narrower than MIN_TAPE_LENGHT_PX.
     */
    private void updateTextToTape(String text) {
        final DrawTextViewBorder.ResizeableShapeClass currentShape = drawShapeView.getActiveShape();
        if (text.equals(currentShape.textInfo.text)) {
            return;
        }
        String newText = android.support.v4.media.a_2.O(text, currentShape.textShapePaint);
        String oldText = android.support.v4.media.a_2.O(currentShape.textInfo.text, currentShape.textShapePaint);
        boolean addable = isAddableNew((float) CustomTool.getStringWidth(newText) - CustomTool.getStringWidth(oldText));

        if (!addable && isAutoMode()) {
            CustomTool.showToast(getString(R.string.litmit_msg));
        }

        currentShape.currentTextOrImage = TextOrImgEnum.TEXT;
        currentShape.currentTypeInApp = ObjTypeInAPP.TEXT;

        drawShapeView.updateTextObj(text);

        float max = Math.max(currentShape.maxLineWidth, DefineClass.MIN_TAPE_LENGHT_PX);
        updateWrapper1TapeWidth((int) max, false);

        updateRotateButton();
        updateRuler();
        scrollToLastOfTape();

    }


    /**
     * Records whether the tape is blank before the fragments change. Each branch pops as many
     * entries as that screen pushed. Every path ends by showing the top screen.
     */
    public void backToFirstActivity() {
        setTapeStatusBlank();
        Fragment fragment = getVisibleFragment();
        Fragment topFrag = getTopFragment();

        if (fragment instanceof FontsListFragment) {

            removeAFragment();

        } else if (fragment instanceof PortraitWrapperFrag) {

            removeDoubleFromFragment(topFrag);
            hideAPortraitFragment();

        } else if (fragment instanceof EmojiWrapperFragment
                || fragment instanceof FrameWrapperFragment
                || fragment instanceof TextDecorWrapperFragment
        ) {
            hideDimBg();
            super.onBackPressed();

        } else if (fragment instanceof PictureFragment) {

            removeDoubleFromFragment(topFrag);
            hideAPictureFragment();

        } else if (fragment instanceof TimestampFragment) {

            removeDoubleFromFragment(topFrag);
            removeAFragment();
        } else if (fragment instanceof MenuFragment) {

            if (topFrag instanceof CopyrightFragment) {
                CopyrightFragment copyrightFragment = (CopyrightFragment) getSupportFragmentManager().B("CopyrightFragment");

                if (copyrightFragment != null && !copyrightFragment.updateCheckGrIsVisible()) {
                    removeAFragment();
                }
                removeAFragment();
                removeAFragment();

                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                }

            } else if (topFrag instanceof FileManagerFrag
                    || topFrag instanceof PrintSettingFragment
                    || topFrag instanceof ManualFragment) {

                removeAFragment();
                removeAFragment();

                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);

                }
            } else
            {
                removeAFragment();
                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);

                }
            }
        }

        showTopScreen(true);
    }

    /**
     * Does nothing if the menu fragment is not found.
     */
    public void cannotFoundMenuFrag() {
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().B("MenuFragmentStr");

        if (menuFragment != null) {
            menuFragment.updateFragment();
        }
    }

    @Override
    public void changeFontTv(int index) {
        drawShapeView.updateFontFamily(index);

        updateBoldItalicUI();
        updateRuler();
    }

    @Override
    public boolean checkPermissionToSave() {
        requestMultiplePermissions();
        return canAccessToPhotoLibrary;
    }

    public void clearSelectingText() {
        selectingText.setText("");
    }

    @Override
    public void backPosition() {
        scrollToHeadOfTape();
        previewAreaWrapper.setScaleX(1);
        previewAreaWrapper.setScaleY(1);
        zoomInOut.setProgress(50);
    }

    @Override
    public void choosePhoto() {
        // The result comes back under request code 112.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 112);
    }

    /**
     * The preview is reset before the margins are recomputed. The margins read the tape layout
     * params this method has just reset.
     */
    public void clearAndNew() {
        DefineClass.WORKING_FONT = -1;
        resetPrintSetting();
        resetPreviewArea();

        if (isAutoMode()) {
            isReset400mm = false;
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
            // With a numeric MIN_LENGHT_MM the addition happens before the concatenation. Example:
            // 10 gives "30mm", not "1020mm".
            ruler.setText(DefineClass.MIN_LENGHT_MM + 20 + "mm");
        } else {
            setTapeLengthDefaultFixed();
        }

        marginLeftPreviewAndWrapper0();
        RealmApplication.TAPE_IS_BLANK = true;
        selectingText.setText("");
        selectingText.setVisibility(View.GONE);
        tapToNewGroup.setVisibility(View.VISIBLE); //Tap to start new label.

        // Clear frame urls
        drawShapeView.frameType = 0;
        drawShapeView.leftURL = "";
        drawShapeView.centerURL = "";
        drawShapeView.rightURL = "";
        drawShapeView.templateInfo.leftURL = "";
        drawShapeView.templateInfo.centerURL = "";
        drawShapeView.templateInfo.rightURL = "";

        zoomInOut.setProgress(50);
    }

    @Override
    public void clickBackupAll() {
        // Backup needs at least one saved file or one history file.
        if (DatabaseUtility.countSavedFiles() == 0 && DatabaseUtility.countHistoryFile() == 0) {
            CustomTool.showToast(getResources().getString(R.string.no_data_backup));
            return;
        }

        new ExportHeavyAsync(true).execute(new ExportTransfer(null, null, true));
    }

    @Override
    public float clickMinus() {
        // The font step is fixed. The tape then goes back to its minimum width and the ruler is
        // redrawn.
        float newFontSize = drawShapeView.updateFontSize(-3.0555553F, false);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        return newFontSize;
    }

    /**
     * If the Bluetooth adapter cannot be set up, Bluetooth is marked unneeded and no permissions
     * are requested on this call. Later calls skip the adapter step and go on to the request. The
     * location-service check runs only when everything is granted and Bluetooth is still needed.
     * Only a permanent denial opens the settings dialog. The rationale callback continues the
     * request without showing anything.
     */
    public void check_normal_permission() {
        if (isNeedBluetooth) {
            if (!initBluetoothAdapter()) {
                isNeedBluetooth = false;
                return;
            }
        }

        Dexter.withContext(this)
                .withPermissions(permissions2())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            LogUtil.LogI("Da cho phep tat ca");
                            if (isNeedBluetooth) {
                                statusCheckLocationService();
                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {

                            showSettingsDialog();

                            for (PermissionDeniedResponse ss : report.getDeniedPermissionResponses()) {
                                LogUtil.LogI("bi tu choi: " + ss.getPermissionName());
                            }
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }


                }).check();
    }

}
