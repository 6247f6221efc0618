package jp.co.lorletia.TEPRALite.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.fragment.MenuFragment;
import jp.co.lorletia.TEPRALite.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.model.ExportTransfer;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener
        , MoveViewTouchListener.MoveTouchListener
        , NumberPicker.OnValueChangeListener
        , KeyboardProvider.KeyboardObserver
        , CustomViewListener, SeekBar.OnSeekBarChangeListener
        , ServiceCallbacks
        , TemplateCallback {

    //region var

    private DrawTextViewBorder drawShapeView;

    TextView errorExplainer;
    ConstraintLayout info_popup_wrapper;

    ConstraintLayout rootViewTopScreen;

    //for bluetooth
    BluetoothLowEnergyService bluetoothLowEnergyService = null;

    ProgressBar progressBarPrint = null;

    int willSendBytesCount = 0;
    int sentBytesCount = 0;

    int dem = 0;

    float sumTimes = 0;
    float receivTimes = 0;

    View whiteTape;

    //endregion

    ConstraintLayout print_popup_wrapper;

    ConstraintLayout wrapper1;
    Point originalWhiteTapePos;
    TextView ruler;

    ConstraintLayout textInputBLock;

    RelativeLayout back_dim_layout;

    int LEFT_FRAME_TYPE_1;
    int LEFT_FRAME_TYPE_2;
    int LEFT_FRAME_TYPE_3;


    byte[] lastDataToSend;
    byte[] temp2;
    byte[] temp4 = new byte[18];
    byte[] temp3;

    boolean isNextSend = true;
    boolean isLastSendData;

    /**
     * Sends one packet per call, 16 payload bytes at most, and is meant to be called again until
     * sentBytesCount reaches willSendBytesCount. The call after the last chunk sends the closing
     * command. isLastSendData keeps that command from being sent twice.
     */
    public void sendDataToFW() {

        if (sentBytesCount >= willSendBytesCount) {
            if (!isLastSendData) {
                isLastSendData = true;
                stopTimer();
                sendDataToPeripheral("0xF0 0x5D 0x00");
                progressBarPrint.setProgress(100);

            }
        } else {
            temp2 = null;
            temp3 = null;
            // A fresh zero-filled 18-byte buffer on every chunk, so a short final chunk is padded
            // with zeros rather than with bytes left over from the previous packet. The command
            // prefix plus a chunk must fit in 18 bytes, or the arraycopy below throws.
            temp4 = new byte[18];

            // Progress is measured before this chunk counts. sumTimes must already hold the total
            // chunk count. For example, 160 bytes sent with sumTimes 20 gives 10 / 20, which is
            // 50%. With sumTimes 0 the float division gives infinity or NaN.
            receivTimes = ((float) sentBytesCount / (float) 16);
            int percent = Math.round(((float) receivTimes / (float) sumTimes) * 100f);
            progressBarPrint.setProgress(percent);
            if (willSendBytesCount - sentBytesCount <= 16) { //16 trở xuống
                temp2 = Arrays.copyOfRange(lastDataToSend, sentBytesCount, willSendBytesCount);
                // Jumping straight to the end makes the next call take the closing-command branch.
                sentBytesCount = willSendBytesCount;
                temp3 = CustomTool.join2Arrays(DefineClass.TRANSFER_DATA_CMD, temp2);
                System.arraycopy(temp3, 0, temp4, 0, temp3.length);
                boolean isPrinting = false;
                // Retries on this thread until the GATT write is accepted. Nothing else runs here
                // until the service reports success.
                while (!isPrinting) {
                    isPrinting = bluetoothLowEnergyService.sendDataToGatt(temp4);
                    isNextSend = false;
                }
                // No chunks remain, so the repeating send is cancelled before the closing command
                // goes out.
                stopTimer();

                dem++;
                isNextSend = true;
            } else {
                temp2 = Arrays.copyOfRange(lastDataToSend, sentBytesCount, sentBytesCount + 16);
                sentBytesCount += 16;
                temp3 = CustomTool.join2Arrays(DefineClass.TRANSFER_DATA_CMD, temp2);
                System.arraycopy(temp3, 0, temp4, 0, temp3.length);
                boolean isPrinting = false;
                while (!isPrinting) {
                    isPrinting = bluetoothLowEnergyService.sendDataToGatt(temp4);
                    isNextSend = false;
                }
                isNextSend = true;
                dem++;

            }
        }

    }


    public void sendDataToPeripheral(String strCommand) {
        byte[] data = CustomTool.ConvertStringToCommand(strCommand);
        bluetoothLowEnergyService.sendDataToGatt(data);
    }

    /**
     * needClear resets the tape to plain white. Otherwise the unscaled width of the left image
     * picks the frame type: 36 gives type 1, 128 gives type 2 and 256 gives type 3. The tape width
     * is then recomputed from the previous type, and shapes are pushed right so the new frame does
     * not cover them.
     */
    @Override
    public void setNewFrame(String leftFrame, String CenterFrame, String rightFrame
            , boolean needClear) {

        Drawable backgroundWhiteTape = null;
        int newWidth_of_wrapper1;

        if (needClear) {
            drawShapeView.frameType = 0;
            drawShapeView.leftURL = "";
            drawShapeView.centerURL = "";
            drawShapeView.rightURL = "";

            drawShapeView.setFrameBitmap(null, null, null);
            whiteTape.setBackground(null);
            whiteTape.setBackgroundColor(getResources().getColor(R.color.white, null));

            // -1 means there are no shapes on the white tape, so the tape drops back to the
            // minimum length.
            if (getWhiteHasShapes() == -1) {
                newWidth_of_wrapper1 = DefineClass.HEAD_AND_TAIL_TOTAL_PX + DefineClass.MIN_TAPE_LENGHT_PX;
            } else {
                Rect newWhiteRect = newWhiteRect();
                int left = drawShapeView.find_X_Most_Left_Shape(newWhiteRect);
                int spaceinHeadTape = getSpaceFromOriginalX(left)
                        - DefineClass.SPACE_FROM_LEFT_LABEL;

                // Shifts the shapes left so the leftmost one sits SPACE_FROM_LEFT_LABEL from the
                // start of the tape.
                drawShapeView.decreaseXOfShape(spaceinHeadTape);

                newWidth_of_wrapper1 = getWhiteHasShapes() + DefineClass.HEAD_AND_TAIL_TOTAL_PX + DefineClass.SPACE_FROM_LEFT_LABEL;
            }

            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(newWidth_of_wrapper1, wrapper1.getHeight());

            wrapper1.setLayoutParams(layoutParams);
            updateRuler();
            onMoveRelease();
            return;
        }


        Bitmap bmpLeft = CustomTool.loadBitmapFromAssets(leftFrame);
        Bitmap bmpCenter = CustomTool.loadBitmapFromAssets(CenterFrame);
        Bitmap bmpRight = CustomTool.loadBitmapFromAssets(rightFrame);

        // All three images are required. If any is missing, the current frame and width stay as
        // they are.
        if (bmpLeft == null || bmpCenter == null || bmpRight == null) {
            CustomTool.showToast(getResources().getString(R.string.not_found_frame));
            return;
        }

        Bitmap scaledLeft = CustomTool.scaleToFitHeight(bmpLeft, DefineClass.WHITE_HEIGHT_PX);
        Bitmap scaledCenter = CustomTool.scaleToFitHeight(bmpCenter, DefineClass.WHITE_HEIGHT_PX);
        Bitmap scaledRight = CustomTool.scaleToFitHeight(bmpRight, DefineClass.WHITE_HEIGHT_PX);


        drawShapeView.setFrameURL(leftFrame, CenterFrame, rightFrame);

        int expand;
        int backgroundFrameWidth;
        int previousWhite_width = whiteTape.getWidth();
        int previousWhite_has_shapes = getWhiteHasShapes();
        // The previous type is read before frameType is overwritten below, because every width
        // rule depends on it.
        int previousFrameType = drawShapeView.frameType;

        // the frame type is told apart by the width of the unscaled left image
        int newDesignFrameWidth = bmpLeft.getWidth();
        drawShapeView.setFrameBitmap(scaledLeft, scaledCenter, scaledRight);
        if (newDesignFrameWidth == 36) {
            drawShapeView.frameType = 1;
            switch (previousFrameType){
                case 0:
                    expand = previousWhite_width;
                    if (previousWhite_has_shapes >= 0) {
                        //nối thêm 1 mm vào width của white hiện tại
                        expand += CustomTool.convertMmToDpToPx(1);
                    }

                    break;

                case 2:
                    expand = previousWhite_width
                            - (LEFT_FRAME_TYPE_2 - LEFT_FRAME_TYPE_1) * 2;
                    break;

                case 3:
                    expand = previousWhite_width;
                    if (previousWhite_has_shapes >= 0) {
                        expand -= (LEFT_FRAME_TYPE_3 - LEFT_FRAME_TYPE_1) * 2;
                    }
                    break;

                default:
                    expand = previousWhite_width;
                    break;

            }

            // The first switch only adjusts the width. This one builds the background and, when
            // shapes exist, moves them out of the area the new frame covers.
            switch (previousFrameType) {
                case 1:
                    //đổi khung sang khung hiện tại (type 1)
                    backgroundFrameWidth = expand;
                    backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
                    break;

                case 0:
                case 2:
                case 3:
                    //đổi khung sang khung type 1
                    if (previousWhite_has_shapes >= 0) {
                        backgroundFrameWidth = expand;
                        backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
                        // The built drawable can be wider than requested, so the shift is measured
                        // against its real width.
                        backgroundFrameWidth = backgroundWhiteTape.getIntrinsicWidth();

                        Rect spaceRect = new Rect(
                                originalWhiteTapePos.x,
                                originalWhiteTapePos.y + (int) whiteTape.getY(),
                                originalWhiteTapePos.x + backgroundFrameWidth,
                                originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX
                        );
                        int changes = drawShapeView.getOffsetChanges(spaceRect);
                        drawShapeView.increaseXOfShape(changes);

                    } else {
                        //ko có shape trên white
                        backgroundFrameWidth = expand;
                        backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
                    }

                    break;

            }
        }

        if (newDesignFrameWidth == 128) {
            drawShapeView.frameType = 2;


            switch (previousFrameType) {
                case 0:
                case 1:
                    expand = previousWhite_width;
                    if (previousWhite_has_shapes >= 0) {
                        int expendToWidth;
                        // Shapes narrower than one frame still get a middle section one frame
                        // wide. For example, with a 100 px frame, shapes 250 px wide give 2 × 100
                        // + 250 = 450 px, while shapes 60 px wide give 300 px.
                        if (getWhiteHasShapes() < LEFT_FRAME_TYPE_2) {
                            expendToWidth = LEFT_FRAME_TYPE_2 * 3;
                        } else {
                            expendToWidth = LEFT_FRAME_TYPE_2 * 2 + getWhiteHasShapes();
                        }

                        backgroundWhiteTape = drawShapeView.buildFrameBackground(expendToWidth);
                        expand = backgroundWhiteTape.getIntrinsicWidth();

                        Rect spaceRect = new Rect(
                                originalWhiteTapePos.x,
                                originalWhiteTapePos.y + (int) whiteTape.getY(),
                                originalWhiteTapePos.x + expand,
                                originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX
                        );
                        int changes = drawShapeView.getOffsetChanges(spaceRect);
                        drawShapeView.increaseXOfShape(changes);
                    }
                    // With no shapes, the tape becomes two frames plus the minimum length.
                    if (previousWhite_has_shapes < 0) {
                        expand = LEFT_FRAME_TYPE_2 * 2 + DefineClass.MIN_TAPE_LENGHT_PX;
                        backgroundWhiteTape = drawShapeView.buildFrameBackground(expand);
                    }
                    break;


                case 2:
                    expand = previousWhite_width;

                    break;

                case 3:
                    expand = previousWhite_width
                            - (LEFT_FRAME_TYPE_3 - LEFT_FRAME_TYPE_2) * 2;
                    break;

                default:
                    expand = previousWhite_width;
                    break;

            }


            // From types 0 and 1 the background was already built in the first switch, so only
            // types 2 and 3 are handled here.
            switch (previousFrameType) {
                case 2:
                    //đổi khung sang khung hiện tại
                    backgroundFrameWidth = expand;
                    backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
                    break;

                case 3:
                    //đổi khung sang khung type 2
                    if (previousWhite_has_shapes >= 0) {
                        backgroundFrameWidth = expand;
                        backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
                        backgroundFrameWidth = backgroundWhiteTape.getIntrinsicWidth();
                        // Keeps the real drawable width so the rebuild below uses the same size
                        // the shapes were shifted against.
                        expand = backgroundFrameWidth;

                        Rect spaceRect = new Rect(
                                originalWhiteTapePos.x,
                                originalWhiteTapePos.y + (int) whiteTape.getY(),
                                originalWhiteTapePos.x + backgroundFrameWidth,
                                originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX
                        );
                        int changes = drawShapeView.getOffsetChanges(spaceRect);
                        drawShapeView.increaseXOfShape(changes);

                    }

                    backgroundFrameWidth = expand;
                    backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
                    break;

            }
        }

        if (newDesignFrameWidth == 256) {
            drawShapeView.frameType = 3;

            switch (previousFrameType) {
                case 2:
                case 1:
                case 0:
                    expand = previousWhite_width;
                    if (previousWhite_has_shapes >= 0) {
                        int expendToWidth;
                        if (getWhiteHasShapes() < LEFT_FRAME_TYPE_3) {
                            expendToWidth = LEFT_FRAME_TYPE_3 * 3;
                        } else {
                            expendToWidth = LEFT_FRAME_TYPE_3 * 2 + getWhiteHasShapes();
                        }

                        backgroundWhiteTape = drawShapeView.buildFrameBackground(expendToWidth);
                        expand = backgroundWhiteTape.getIntrinsicWidth();

                        Rect spaceRect = new Rect(
                                originalWhiteTapePos.x,
                                originalWhiteTapePos.y + (int) whiteTape.getY(),
                                originalWhiteTapePos.x + expand,
                                originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX
                        );
                        int changes = drawShapeView.getOffsetChanges(spaceRect);
                        drawShapeView.increaseXOfShape(changes);
                    }

                    if (previousWhite_has_shapes < 0) {
                        expand = DefineClass.MIN_TAPE_LENGHT_PX + LEFT_FRAME_TYPE_3 * 2;
                        backgroundWhiteTape = drawShapeView.buildFrameBackground(expand);
                    }
                    break;

                case 3:
                    expand = previousWhite_width;

                    break;

                default:
                    expand = previousWhite_width;

                    break;

            }


            // Types 0, 1 and 2 already got their background in the first switch, so only a
            // same-type change rebuilds here.
            switch (previousFrameType) {

                case 3:
                    backgroundFrameWidth = expand;
                    backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);

                    break;

            }


        }

        // backgroundWhiteTape must have been set by one of the branches above. The wrapper is
        // sized from the drawable's real width plus the head and tail.
        newWidth_of_wrapper1 = backgroundWhiteTape.getIntrinsicWidth() + DefineClass.HEAD_AND_TAIL_TOTAL_PX;

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(newWidth_of_wrapper1, wrapper1.getHeight());
        wrapper1.setLayoutParams(layoutParams);
        whiteTape.setBackground(backgroundWhiteTape);


        updateRuler();
        onMoveRelease();
    }


    @Override
    public void setTapeLenght() {
        // Auto mode lets the tape grow with its content from the minimum length. Otherwise the
        // stored fixed length in mm is used.
        if (isAutoMode()) {
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
            updateRuler();
        } else {
            setTapeLengthDefaultFixed();
        }
    }

    public void setTapeLengthDefaultFixed() {
        int defaultMM = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
        // One extra millimetre of pixels is added on top of the stored length. The ruler still
        // shows the stored value.
        int droidPixel = (int) CustomTool.convertMmToDpToPx(defaultMM) + (int) DefineClass.ONE_MM_TO_PX;

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(droidPixel, wrapper1.getHeight());
        wrapper1.setLayoutParams(layoutParams);
        ruler.setText(defaultMM + "mm");
    }

    @Override
    public void takePhoto() {
        boolean needRequestCamera = takePhotoCheck();

        if (needRequestCamera) {
            // Returns right after the request. The camera is not opened until takePhoto runs again
            // with the permissions granted. 114 is the request code for this permission request.
            ActivityCompat.requestPermissions(MainActivity.this, permissions(), 114);
            return;
        }


        Intent imageTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (imageTakeIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            // The authority must match the provider declared for this package, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(MainActivity.this,
                    getPackageName() + ".provider", photoFile);
            imageTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The photo is written to photoFile, and 113 identifies this result.
            startActivityForResult(imageTakeIntent, 113);
        }
    }


    public boolean takePhotoCheck() {
        // From Android 13 the storage write permission is never granted, so only the camera is
        // checked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }


    public void updateRuler() {
        // Delayed 50 ms so the new layout params are applied before the width is read. For
        // example, a wrapper width of HEAD_AND_TAIL_TOTAL_PX + 300 px at 10 px per mm shows
        // "30mm".
        new Handler().postDelayed(() -> {
            // show the current tape length in mm
            String length = Math.round((wrapper1.getWidth() - DefineClass.HEAD_AND_TAIL_TOTAL_PX)
                    / DefineClass.ONE_MM_TO_PX) + "mm";
            ruler.setText(length);
        }, 50);
    }

    boolean isLocationEnabled;

    public void statusCheckLocationService() {
        boolean needToAskBluettoth = true;
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, only the alert is shown and Bluetooth is not started. isLocationEnabled
        // records this outcome.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            needToAskBluettoth = false;
        }
        if (needToAskBluettoth) {
            // The BLE service starts only when the Bluetooth check returns true.
            if (confirmAndroidBluetoothStatus())
                initBleService();
        }
        isLocationEnabled = needToAskBluettoth;

    }

    @Override
    public void showTopScreen(boolean value) {
        int gone = value ? View.VISIBLE : View.GONE;

        // Fades in only when showing. Hiding takes effect at once.
        if (value) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
            animation.setRepeatCount(0);
            rootViewTopScreen.startAnimation(animation);
        }

        rootViewTopScreen.setVisibility(gone);
    }


    @Override
    public float showCurrentFontSize() {
        return drawShapeView.getActiveShape().getTextSizeTextInfo();
    }

    @Override
    public boolean showCurrentWhiteBlack() {
        return drawShapeView.getActiveShape().isWhiteTextColor;
    }

    @Override
    public void sharePrintedTab(ArrayList<HistoryFile> items) {
        // Printed history items go in the second slot and saved items in the first. The other slot
        // is null.
        new ExportHeavyAsync(false).execute(new ExportTransfer(null, items, false));
    }

    @Override
    public void shareSavedTab(ArrayList<SavedFile> items) {
        new ExportHeavyAsync(false).execute(new ExportTransfer(items, null, false));
    }

    public void updateRotateButton() {
        if (drawShapeView.getRotateOfShape()) {
            turnOnVerticalStat();
        } else {
            turnOnHorizolStat();
        }
    }

    @Override
    public void updateBoldItalicUI() {
        TextDecorWrapperFragment textDecorWrapperFragment = (TextDecorWrapperFragment)
                getSupportFragmentManager().findFragmentByTag("TextDecorWrapperFragment");
        if (textDecorWrapperFragment != null) {
            textDecorWrapperFragment.updateFragmentBold(drawShapeView.getActiveShape());
        }
        // Bold and italic change the text width, so the tape is resized and the ruler refreshed.
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    @Override
    public void showMenuScreen() {
        onClick(menuBtn);
    }


    public void showKeyboard(EditText et) {
        // The input block is made visible before the keyboard is forced open and focus is moved.
        textInputBLock.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        et.requestFocus();
    }


    public void showDimBg() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        back_dim_layout.startAnimation(animation);
        back_dim_layout.setVisibility(View.VISIBLE);
    }


    public void updateIndicatorMenuFrag() {
        MenuFragment menuFragment = (MenuFragment)
                getSupportFragmentManager().findFragmentByTag("MenuFragmentStr");
        if (menuFragment != null) {
            menuFragment.updateFragment();
        }
    }

    public void startTimer() {
        runnableStarted = true;
        // runnableStarted records whether a post is pending. stopTimer clears the flag and removes
        // every queued run.
        handler.postDelayed(runnable, 20);
    }

    public void stopTimer() {
        runnableStarted = false;
        handler.removeCallbacks(runnable);
    }

    private Handler handler = new Handler();
    private boolean runnableStarted = false;

    public void showPrinterInfoPopup(String printerResponse) {
        // The print popup gives way to the info popup, and shape editing is enabled again.
        print_popup_wrapper.setVisibility(View.GONE);
        drawShapeView.enableActiveShape();
        info_popup_wrapper.setVisibility(View.VISIBLE);
        errorExplainer.setText(printerResponse);
    }


    public void showMsgTheBtnAndRotate() {
        String warning = getString(R.string.have_choose);
        CustomTool.showToast(warning);
    }

}
