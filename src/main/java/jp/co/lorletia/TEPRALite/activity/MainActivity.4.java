package jp.co.lorletia.TEPRALite.activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;

import t.m_2;

public class MainActivity extends BaseActivity
        implements EmojiAdapter.ChooseEmoji, CustomFragmentListener,
                   View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    /**
     * This is static, so the flag is shared by every instance. It is set when content passes the
     * tape limit in auto mode or when a loaded layout exceeds it.
     */
    public static boolean isReset400mm = false;

    Button copyBtn;
    LinearLayoutCompat ctxBIU;
    int currentViewIndex;
    private DrawTextViewBorder drawShapeView;
    MoveViewTouchListener moveViewTouchListener;
    RelativeLayout previewAreaWrapper;
    ConstraintLayout rootViewTopScreen;
    TextView ruler;
    ConstraintLayout splashScreen;
    ConstraintLayout touchArea;
    View whiteTape;
    ConstraintLayout wrapper1;

    /**
     * Returns false and leaves mBluetoothAdapterObj null when the device reports no adapter.
     * confirmAndroidBluetoothStatus dereferences it without a check.
     */
    private boolean initBluetoothAdapter() {
        //init ble adapter
        BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapterObj = bluetoothManager.getAdapter();
        if (mBluetoothAdapterObj == null) { LogUtil.LogI("null ble adapter"); return false; }

        return true;
    }

    private void initBleService() {
        Intent gattServiceIntent = new Intent(getApplicationContext(), BluetoothLowEnergyService.class);
        this.bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Displayed values are cleared and the value reset to 0 before the range changes. The picker
     * rejects a displayed-values array shorter than its range and a value outside it. values must
     * not be empty, or the maximum becomes -1.
     */
    private void initNumberPicker(NumberPicker numberPicker, final String values[]) {
        numberPicker.setValue(0);
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(values);
        numberPicker.setWrapSelectorWheel(false);
        CustomTool.setDividerColor(numberPicker);
    }

    public BluetoothAdapter mBluetoothAdapterObj = null;

    boolean isClickPrint = true;

    public boolean doubleBackToExitPressedOnce = false;

    /**
     * Returns the state before any request. The outcome of the enable prompt arrives later under
     * request code 11.
     */
    private boolean confirmAndroidBluetoothStatus() {
        boolean isBluetoothEnable = mBluetoothAdapterObj.isEnabled();
        if (!isBluetoothEnable) { //bluetooth off
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 11);
        }

        setBluetoothOfDevice(isBluetoothEnable);

        return isBluetoothEnable;
    }



    /**
     * View sizes are zero until the first layout pass, so all tape measurements are taken here.
     * The listener removes itself so this runs only once.
     */
    private void initOnLoadedListener() {
        final View rootView = getWindow().getDecorView();
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setAgainHeadTailWidthSpace();

                        // WHITE_HEIGHT_PX must be set before the frame margins and
                        // CENTER_TAPE_WHITE_Y are derived from it.
                        DefineClass.WHITE_HEIGHT_PX = whiteTape.getHeight();

                        LEFT_FRAME_TYPE_1 = CustomTool.convertToFitHeight(36, DefineClass.WHITE_HEIGHT_PX);
                        LEFT_FRAME_TYPE_2 = CustomTool.convertToFitHeight(128, DefineClass.WHITE_HEIGHT_PX);
                        LEFT_FRAME_TYPE_3 = CustomTool.convertToFitHeight(256, DefineClass.WHITE_HEIGHT_PX);

                        FrameLayout frLimit = findViewById(R.id.frLimit);
                        frameLimitSize = new SizeManager(frLimit.getWidth(), frLimit.getHeight());

                        // The wrapper size is recorded before it is enlarged below.
                        sizeBandau.set(previewAreaWrapper.getWidth(), previewAreaWrapper.getHeight());

                        FrameLayout.LayoutParams rllp = ((FrameLayout.LayoutParams) previewAreaWrapper.getLayoutParams());
                        // The wrapper is made 3.7 times the limit frame; for example, a 300 x 100
                        // frame gives 1110 x 370.
                        rllp.width = (int) (frameLimitSize.getWidth() * 3.7f);
                        rllp.height = (int) (frameLimitSize.getHeight() * 3.7f);
                        previewAreaWrapper.setLayoutParams(rllp);

                        originalWhiteTapePos = new Point(0, 0);
                        resetPreviewArea();
                        marginLeftPreviewAndWrapper0();

                        // This is the vertical centre of the tape, read after the two reset calls
                        // above. Example: tape y 40, origin y 0 and height 120 give 100.
                        MoveViewTouchListener.CENTER_TAPE_WHITE_Y = whiteTape.getY() + originalWhiteTapePos.y + DefineClass.WHITE_HEIGHT_PX / 2.0f;

                        ruler.setText((DefineClass.MIN_LENGHT_MM + 20) + "mm");

                        // The splash and top screen become visible only once the measurements
                        // exist.
                        splashScreen.setVisibility(View.VISIBLE);
                        rootViewTopScreen.setVisibility(View.VISIBLE);

                        checkAndConfigArabic();
                    }
                });
    }

    private KeyboardProvider keyboardProvider;

    boolean firstTouch = false;
    long timeTap;



    /**
     * Returns the x where the next object starts: the tape origin plus SPACE_FROM_LEFT_LABEL, plus
     * one offset. Without a frame, the offset is the right edge of the last shape on the tape.
     * With a frame, it is the frame's left margin when nothing sits on the tape, otherwise the
     * last shape's edge. A result of -1 from getRightLastShapeToLeftWhite means no shape was found
     * and adds nothing. A frameType outside 1..3 adds no margin.
     */
    private int getLocationX() {
        int stringWidth = 0;

        stringWidth += originalWhiteTapePos.x + DefineClass.SPACE_FROM_LEFT_LABEL;

        int totalNumSparseArray = drawShapeView.getAllShape().size();

        if (drawShapeView.frameType == 0 && totalNumSparseArray >= 1) {
            Rect rect = new Rect(
                    originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY(), originalWhiteTapePos.x + whiteTape.getWidth(),
                    originalWhiteTapePos.y + DefineClass.WHITE_HEIGHT_PX + (int) whiteTape.getY());

            int locationLeftAtRect = drawShapeView.getRightLastShapeToLeftWhite(rect);
            if (locationLeftAtRect != -1)
                stringWidth += locationLeftAtRect;
        }

        if (drawShapeView.frameType > 0) {
            if (totalNumSparseArray == 0) {
                switch (drawShapeView.frameType) {
                    case 1:
                        stringWidth += LEFT_FRAME_TYPE_1;
                        break;
                    case 2:
                        stringWidth += LEFT_FRAME_TYPE_2;
                        break;
                    case 3:
                        stringWidth += LEFT_FRAME_TYPE_3;
                }
            }

            if (totalNumSparseArray >= 1) {
                boolean isContainShapeAtLeftOfWhite = (getWhiteHasShapes() == -1);
                if (isContainShapeAtLeftOfWhite)
                    switch (drawShapeView.frameType) {
                        case 1:
                            stringWidth += LEFT_FRAME_TYPE_1;
                            break;
                        case 2:
                            stringWidth += LEFT_FRAME_TYPE_2;
                            break;
                        case 3:
                            stringWidth += LEFT_FRAME_TYPE_3;
                    }
                else
                    stringWidth += getWhiteHasShapes();
            }
        }

        return stringWidth;
    }

    /**
     * Gives the first shape's corner relative to the tape origin and wrapperLeft, or 0 when there
     * are no shapes.
     */
    private int getOffsetOfFirstObject(int wrapperLeft) {
        if (drawShapeView.getAllShape().size() > 0) {
            return drawShapeView.getAllShape().get(0).cornerPoint0.x - originalWhiteTapePos.x - wrapperLeft;
        } else
            return 0;
    }

    private int getSpaceFromOriginalX(int x) {
        return x - originalWhiteTapePos.x;
    }

    Point originalWhiteTapePos;

    /**
     * When the limit check fails, the user is warned but the text is still placed, at the
     * unlimited position. Only auto mode sets isReset400mm here.
     */
    private void addTextToTape(final String text, ObjTypeInAPP type, boolean isUpdateTemplate) {
        float textWidth = CustomTool.getStringWidth(android.support.v4.media.a_2.O(text, drawShapeView.initDefaultTextPaint()));

        int x = getLocationX();
        if (!isAddableNew(textWidth)) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
                isReset400mm = true;
            } else CustomTool.showLongToast(getString(R.string.litmit_msg_fixmode_title) + getString(R.string.litmit_msg_fixmode));

            x = getLocationXWithoutLimit();
        }

        int y = (int) (originalWhiteTapePos.y + whiteTape.getY());

        drawShapeView.addTextObj(TextOrImgEnum.TEXT, text, x, y, type, isUpdateTemplate);
        // addTextObj appends, so the new shape is the last entry and is activated by that index.
        DrawTextViewBorder.ResizeableShapeClass newShape = drawShapeView.shapeArray.get(drawShapeView.shapeArray.size() - 1);

        moveViewTouchListener.activeNewShape(drawShapeView.shapeArray.size() - 1);
        updateUIAfterSelect(newShape);
        updateWrapper1TapeWidth(Math.max((int) drawShapeView.getActiveShape().maxLineWidth, DefineClass.MIN_TAPE_LENGHT_PX), false);
        updateRotateButton();
        updateRuler();

        // Posting task 0 with a delay runs it in a later message-loop pass, after the layout
        // changes above.
        new Handler().postDelayed(new ActivityPostTask(this, 0), 1);
    }

    /**
     * Returns null when the URI cannot be opened. It also returns null when closing fails,
     * discarding the decoded image.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap image = CustomTool.getResizedBitmapFromDescriptor(500, 1000, parcelFileDescriptor.getFileDescriptor());
        try {
            parcelFileDescriptor.close();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Auto mode allows the wrapper to reach MAX_PX inclusive. Fixed mode needs the object to end
     * strictly inside the tape: offset 600 plus width 400 on a 1000 px tape is rejected.
     */
    private boolean isAddableNew(float shapeWidth) {
        if (isAutoMode()) {
            int wrapperWidth = wrapper1.getWidth();
            return wrapperWidth + shapeWidth <= DefineClass.MAX_PX;
        }
        else {
            int startPosition = getLocationX();
            int startLocationFromOriginX = startPosition - originalWhiteTapePos.x;
            return startLocationFromOriginX + shapeWidth < (whiteTape.getWidth());
        }
    }

    private int getWhiteHasShapes() {
        return drawShapeView.getRightLastShapeToLeftWhite(getRectFromOriginal());
    }

    /**
     * The rectangle reaches three SPACE_FROM_LEFT_LABEL widths past the tape's right end, so
     * shapes overhanging it still count. The check at the top of getLocationX uses the tape width
     * only.
     */
    private Rect getRectFromOriginal() {
        return new Rect(
                originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY(), originalWhiteTapePos.x + whiteTape.getWidth()
                        + DefineClass.SPACE_FROM_LEFT_LABEL * 3,
                originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX);
    }

    int LEFT_FRAME_TYPE_1, LEFT_FRAME_TYPE_2, LEFT_FRAME_TYPE_3;

    SizeManager frameLimitSize;
    SizeManager sizeBandau = new SizeManager();

    public static boolean isAndroid_S_Or_Above()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion is depth-first and stops at the first failure, leaving the remaining entries. A
     * null or nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void _lambda$buildAlertMessageNoGps$1(DialogInterface dialog, int which) {
        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    private static void _lambda$buildAlertMessageNoGps$2(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void _lambda$onClick$19() {
        runOnUiThread(new ActivityPostTask(MainActivity.this, 13));
    }

    private void _lambda$onClick$18() {
        drawShapeView.saveToSavedFileDB(tapenamedev.getText().toString(), descdev.getText().toString(), genThumbnail(), currentViewIndex);
    }

    private static void _lambda$onClick$17(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void _lambda$onClick$16() {
        isClickPrint = true;
    }

    private void _lambda$onClick$15(DialogInterface dialog, int which) {
        clearAndNew();
    }

    private static void _lambda$onClick$14(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A second back press counts toward exit only before this reset runs.
     */
    private void _lambda$onBackPressed$8() {
        doubleBackToExitPressedOnce = false;
    }

    private void _lambda$onClick$20(DialogInterface dialog, int which) {
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
        // The tape width is stored in units of tape height, e.g. 1200 px / 120 px = 10.0. Task 5
        // runs on a new background thread.
        drawShapeView.templateInfo.tapewidth = (double) whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;

        new Thread(new ActivityPostTask(MainActivity.this, 5)).start();
    }

    /**
     * folder holds 0, 1 or 2, matching the folderName array shown; an unknown id changes nothing.
     */
    private void _lambda$initDev$30(RadioGroup group, int checkedId) {
        closeKeyboard();
        switch (checkedId) {
            case R.id.radio1:
                folder = 0;
                initNumberPicker(number_picker_cate_template, DefineClass.folderName1);
                break;
            case R.id.radio2:
                folder = 1;
                initNumberPicker(number_picker_cate_template, DefineClass.folderName2);
                break;
            case R.id.radio3:
                initNumberPicker(number_picker_cate_template, DefineClass.folderName3);
                folder = 2;
                break;
        }
    }

    private void _lambda$initDev$29(View view) {
        String folderTemplateFile = Environment.getExternalStorageDirectory() + File.separator + "LORLETIA_TEMPLATE" + File.separator;
        File result = null;
        try {
            result = CustomTool.exportFileInternalToExternal(new File(CustomTool.getDefaultContext().getFilesDir(), "lorletia.realm"), new File (folderTemplateFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The popup closes whether or not the export succeeded; the toast appears only on success.
        dev_popup_wrapper.setVisibility(View.GONE);
        if (result != null)
            Toast.makeText(CustomTool.getDefaultContext(), "保存したパーツ: " + result.getPath(), Toast.LENGTH_LONG).show();
    }

    private void _lambda$initDev$28(View view) {
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();

        drawShapeView.saveToSavedFileDB(tapenamedev.getText().toString(), descdev.getText().toString(), genThumbnail(), currentViewIndex);
        dev_popup_wrapper.setVisibility(View.GONE);

        Toast.makeText(CustomTool.getDefaultContext(), "保存した場所: MENU　＞　保存ファイル/印刷履歴", Toast.LENGTH_LONG).show();
    }

    private void _lambda$initDev$27(View view) {
        dev_popup_wrapper.setVisibility(View.GONE);
    }

    ConstraintLayout dev_popup_wrapper;
    EditText tapenamedev, descdev;
    NumberPicker number_picker_cate_template;
    int folder = 0;


    private void _lambda$onClick$21() {
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    private void _lambda$insertImgTxtFromTimestamp$25(String str) {
        addTextToTape(str, ObjTypeInAPP.TIMESTAMP, false);
    }

    private void _lambda$insertImgFromPict$24() {
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }



    private void _lambda$loadCommonFile$7() {

        // This reverses the stored ratio: 10.0 x 120 px plus HEAD_AND_TAIL_TOTAL_PX.
        wrapper1.setLayoutParams(new FrameLayout.LayoutParams((int) (drawShapeView.templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX, wrapper1.getHeight()));

        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
        updateRuler();

        updateUIAfterSelect(drawShapeView.getActiveShape());
    }

    private void _lambda$loadCommonFile$6() {
        // This loader compares millimetres against 400; the other loader below compares pixels
        // against MAX_PX.
        if (CustomTool.convertPxToDpToMm(drawShapeView.templateInfo.fullTapeAreaWidth) > 400.f)
            isReset400mm = true;

        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
        updateRuler();
        updateUIAfterSelect(drawShapeView.getActiveShape());
    }

    private void _lambda$loadCommonFile$5() {
        if (drawShapeView.templateInfo.fullTapeAreaWidth >= DefineClass.MAX_PX)
            isReset400mm = true;

        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();

        updateUIAfterSelect(drawShapeView.getActiveShape());
    }

    /**
     * Only ACTION_DOWN events take part in the tap pairing; every other action is consumed by
     * returning true. A first down, or a down more than 200 ms after the stored time, restarts the
     * timing and returns false so the event still reaches other listeners.
     */
    private boolean _lambda$listeningAndInit$4(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // a second tap within 200 ms shows the context menu beside the active shape
            if (!firstTouch) {
                firstTouch = true;

                timeTap = System.currentTimeMillis();

                hideAllCtxMenu();

                return false;
            }

            if (!(System.currentTimeMillis() - timeTap <= 200)) {
                firstTouch = true;

                timeTap = System.currentTimeMillis();

                hideAllCtxMenu();

                return false;
            }

            DrawTextViewBorder.ResizeableShapeClass r = drawShapeView.getActiveShape();
            if (r == null)
                return false;

            float x = motionEvent.getX();
            m_2 constraintSet = new m_2();
            constraintSet.c(touchArea);
            if (r.currentTextOrImage == TextOrImgEnum.IMAGE) {
                if (x + copyBtn.getWidth() >= DefineClass.SCREEN_WIDTH) {
                    float newX = (x + copyBtn.getWidth() - DefineClass.SCREEN_WIDTH);
                    newX = x - newX - 50;

                    constraintSet.d(copyBtn.getId(), 6, 0, 6, (int) newX);
                } else
                    constraintSet.d(copyBtn.getId(), 6, 0, 6, (int) x);
                // The menu is placed 2.2 of its own heights above the touch point.
                constraintSet.d(copyBtn.getId(), 3, 0, 3, (int) (motionEvent.getY() - copyBtn.getHeight() * 2.2f));
            } else {
                // If the menu would run past the right screen edge, it is moved left so its right
                // edge sits 50 px inside the screen. Example: x 1000, width 200, screen 1080 gives
                // overflow 120, so the left edge is 830 and the right edge 1030.
                if (x + ctxBIU.getWidth() >= DefineClass.SCREEN_WIDTH) {
                    float newX = (x + ctxBIU.getWidth() - DefineClass.SCREEN_WIDTH);
                    newX = x - newX - 50;

                    constraintSet.d(ctxBIU.getId(), 6, 0, 6, (int) newX);
                } else
                    constraintSet.d(ctxBIU.getId(), 6, 0, 6, (int) x);
                constraintSet.d(ctxBIU.getId(), 3, 0, 3, (int) (motionEvent.getY() - ctxBIU.getHeight() * 2.2f));
            }

            constraintSet.a(touchArea);

            // Clearing the flag means a third tap starts a new pair instead of counting as another
            // second tap.
            firstTouch = false;
            if (r.currentTextOrImage == TextOrImgEnum.IMAGE) {
                copyBtn.setVisibility(View.VISIBLE);
                ctxBIU.setVisibility(View.INVISIBLE);
            } else {
                copyBtn.setVisibility(View.INVISIBLE);
                ctxBIU.setVisibility(View.VISIBLE);
            }

        }


        return true;
    }

    private void _lambda$listeningAndInit$3() {
        keyboardProvider.start();
    }
}
