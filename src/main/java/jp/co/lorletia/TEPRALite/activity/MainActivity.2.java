package jp.co.lorletia.TEPRALite.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.UUID;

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
import jp.co.lorletia.TEPRALite.fragment.TemplateFolderFragment;
import jp.co.lorletia.TEPRALite.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.TimestampFragment;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.BitmapTransform;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALite.view.SingleTonAlertDialog;

/**
 * Main Activity
 */
public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji,
        CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener,
        NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    TextView selectingText;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    /*****
     * Component
     ******/

    // area for adding textView
    private DrawTextViewBorder drawShapeView;

    // Main Edit Text
    EditText mainEditText;

    // progress bar for print easy
    ProgressBar progressBarPrint = null;

    // popups
    ConstraintLayout print_popup_wrapper, dev_popup_wrapper, info_popup_wrapper;
    TextView printStatusLabel, turnOnPls;

    // class fragment
    PictureFragment pictureFragment;
    PortraitWrapperFrag portraitWrapperFrag;
    EmojiWrapperFragment emojiWrapperFragment;
    TextDecorWrapperFragment textDecorWrapperFragment;
    FrameWrapperFragment frameWrapperFragment;

    /*****
     * Variables
     ******/
    boolean isAddText;

    // status Location of Phone
    boolean isLocationEnabled,
            isCancelPrint;


    // connection to the printer
    BluetoothLowEnergyService bluetoothLowEnergyService = null;

    /**
     * Starts true so printing is allowed; the cancel button clears it, and until it is true again
     * print taps only show the canceling toast.
     */
    boolean isClickPrint = true;

    /**
     * True while the menu is open and the close icon is shown; the menu button toggles it.
     */
    boolean isMenuBtnClose;

    /**
     * Starting at 0 lets the first tap through, since elapsedRealtime counts from boot and is far
     * past 500 ms by then.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Preventing Double Click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // start a fragment transaction
        FragmentManager fragmentManager = mFragmentManager;
        // A transaction is begun for every tap but only committed by the cases that use it. Some
        // cases begin a fresh one instead, and an uncommitted transaction has no effect.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (v.getId()) {
            case R.id.confirm_input2:
            case R.id.confirm_input:
                //get text from editText and insert to tape
                String textData = String.valueOf(mainEditText.getText());
                int textTotalData;
               // Add the main EditText to Tape
                boolean processText = false;
                // Only a fully empty input closes the keyboard without touching the tape;
                // whitespace-only input still goes on to the space path.
                if (textData.trim().length() == 0 && textData.length() == 0) {
                    closeKeyboard();
                    return;
                }
                // Whitespace-only input keeps its full length as the width, newlines included, so
                // "   " gives 3.
                if (textData.trim().length() == 0) {
                    textTotalData = textData.length();
                    processText = true;
                } else {
                    // 改行の処理
                    if (CustomTool.containsSpaceOnlyJp(textData) == textData.length()) {
                        // When containsSpaceOnlyJp returns the whole length, the text takes the
                        // space path. Its count is reduced by countNewLineOnlyJp; for example 5
                        // minus 1 gives 4.
                        textTotalData = CustomTool.containsSpaceOnlyJp(textData) - CustomTool.countNewLineOnlyJp(textData);
                        processText = true;
                    } else {
                        // Unused on the text path; it only keeps the variable assigned.
                        textTotalData = 0;
                    }
                }
                // The confirmed text is mirrored here, and touchNewEditArea later loads it back
                // into the editor when a text is being edited.
                selectingText.setText(textData);
                selectingText.setVisibility(View.VISIBLE);
                // isAddText is set by touchNewEditArea: true adds a new object, false replaces the
                // selected one.
                if (!(processText)) {
                    if (isAddText) {
                        addTextToTape(textData, ObjTypeInAPP.TEXT, false);
                        closeKeyboard();
                    } else {
                        updateTextToTape(textData);
                        closeKeyboard();
                    }
                } else {
                    if (isAddText) {
                        addSpaceBitmap(textTotalData, textData);
                        closeKeyboard();
                    } else {
                        updateSpaceBitmap(textTotalData, textData);
                        closeKeyboard();
                    }
                }
                break;
            // Returns early when getRotateOfShape is false, and for illustrations and space
            // objects, so the "rotate" preference and the status are only changed when the tap
            // gets through.
            case R.id.horizolBtn: {
                if (drawShapeView.hasShapeSelected()) {
                    if (!drawShapeView.getRotateOfShape()) {
                        return;
                    }
                    if (drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.ILLUSTRATION) {
                        CustomTool.showToast(getString(R.string.no_rotate_illus));
                        return;
                    }
                    if (drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.SPACE) {
                        return;
                    }
                    drawShapeView.setVerticalToShape(false);
                    // Task 10 is posted 5 ms later, so it runs after setVerticalToShape has
                    // returned.
                    new Handler().postDelayed(new ActivityPostTask(this, 10), 5);
                }

                // Also written when nothing is selected, so the chosen direction is kept for later
                // objects.
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);

                turnOnHorizolStat();
            }
            break;
            case R.id.edittext_btn: {
                // Space objects cannot open text decoration; getActiveShape is null-checked
                // because nothing may be selected.
                if (drawShapeView.getActiveShape() != null && drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.SPACE) {
                    CustomTool.showToast(getString(R.string.no_edit_space));
                    return;
                }
                if (drawShapeView.anyTextIsSelecting()) {
                    showDimBg();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, 0, 0);
                    String tagTDFS = "TextDecorWrapperFragment";
                    textDecorWrapperFragment = TextDecorWrapperFragment.newInstance(drawShapeView.getActiveShape().textInfo.align);
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, textDecorWrapperFragment, tagTDFS);
                    fragmentTransaction.addToBackStack(tagTDFS);
                    fragmentTransaction.commit();
                } else {
                    // With no text selected the decoration panel is not opened.
                    showMsgTheBtnAndRotate();
                    break;
                }
            }
            break;
            case R.id.touchNewEditArea:
                // A space object is edited through its own stored text rather than selectingText,
                // and is replaced rather than added.
                if (drawShapeView.getActiveShape() != null && drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.SPACE) {
                    mainEditText.setText(drawShapeView.getActiveShape().textInfo.text);
                    mainEditText.setSelection(mainEditText.getText().length());
                    showKeyboard(mainEditText);

                    isAddText = false;
                    return;
                }
                if (drawShapeView.anyTextIsSelecting()) {
                    mainEditText.setText(selectingText.getText());
                    mainEditText.setSelection(mainEditText.getText().length());
                    showKeyboard(mainEditText);
                    isAddText = false;
                    break;
                }
                // A new text starts from an empty editor, so leftover text from an earlier edit is
                // not inserted.
                mainEditText.getText().clear(); // start fresh
                isAddText = true;
                showKeyboard(mainEditText);
                break;
            case R.id.verBtn:
                // This mirrors horizolBtn, except it returns early when getRotateOfShape is true.
                if (drawShapeView.hasShapeSelected()) {
                    DrawTextViewBorder.ResizeableShapeClass targetShape = drawShapeView.getActiveShape();
                    if (drawShapeView.getRotateOfShape()) {
                        return;
                    }
                    if (targetShape.currentTypeInApp == ObjTypeInAPP.ILLUSTRATION) {
                        CustomTool.showToast(getString(R.string.no_rotate_illus));
                        return;
                    }
                    if (targetShape.currentTypeInApp == ObjTypeInAPP.SPACE) {
                        return;
                    }
                    // Called before setVerticalToShape and again below, so the status is set
                    // whether or not a shape is selected.
                    turnOnVerticalStat();
                    drawShapeView.setVerticalToShape(true);
                    // Task 11 is posted 5 ms later, after the shape has been switched.
                    new Handler().postDelayed(new ActivityPostTask(this, 11), 5);
                }
                turnOnVerticalStat();
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", true);
                break;

            // EMOJI
            case R.id.emoji_id:
                showDimBg();
                // The emoji fragment is created and put on the back stack only once; later taps
                // show the held instance again.
                if (emojiWrapperFragment == null) {
                    emojiWrapperFragment = EmojiWrapperFragment.newInstance();
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, emojiWrapperFragment, "emojiWrapperFragment");
                    fragmentTransaction.addToBackStack("emojiWrapperFragment");
                } else {
                    fragmentTransaction.show(emojiWrapperFragment);
                }
                fragmentTransaction.commit();
                break;

            case R.id.choose_img:
                String tagPF = "PictureFragment";
                PictureFragment myPictureFragment = (PictureFragment) mFragmentManager.findFragmentByTag(tagPF);
                // A new PictureFragment is added only when none is registered under this tag;
                // otherwise the held pictureFragment is shown.
                if (myPictureFragment == null) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                    pictureFragment = PictureFragment.newInstance();
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, pictureFragment, tagPF);
                    fragmentTransaction.addToBackStack(tagPF);
                } else {
                // If the fragment exists, show it.
                    LogUtil.LogI("PictureFragment da ton tai");
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                    fragmentTransaction.show(pictureFragment);
                }
                fragmentTransaction.commit();
                break;
            case R.id.portrait_id:
                String tagPFV = "PortraitWrapperFrag";
                PortraitWrapperFrag portraitFragment = (PortraitWrapperFrag) mFragmentManager.findFragmentByTag(tagPFV);
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                // As with pictures, the tag lookup decides between adding a new fragment and
                // showing the held portraitWrapperFrag.
                if (portraitFragment == null) {
                    portraitWrapperFrag = PortraitWrapperFrag.newInstance();
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, portraitWrapperFrag, tagPFV);
                    fragmentTransaction.addToBackStack(tagPFV);
                } else {
                    fragmentTransaction.show(portraitWrapperFrag);
                }
                fragmentTransaction.commit();
                break;
            case R.id.frame_id:
                showDimBg();
                // The frame fragment is kept in a field and reused, like the emoji fragment.
                if (frameWrapperFragment == null) {
                    frameWrapperFragment = FrameWrapperFragment.newInstance(this);
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, frameWrapperFragment, "FrameWrapperFragment");
                    fragmentTransaction.addToBackStack("FrameWrapperFragment");
                } else {
                    fragmentTransaction.show(frameWrapperFragment);
                }
                fragmentTransaction.commit();
                break;
            case R.id.timestampBtn:
                String tagTMSF = "TimestampFragment";
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                // A new TimestampFragment is added on every tap; there is no tag lookup here.
                TimestampFragment timestampFragment = TimestampFragment.newInstance() ;
                fragmentTransaction.add(R.id.rootViewRelativeLayout, timestampFragment, tagTMSF);
                fragmentTransaction.addToBackStack(tagTMSF);
                fragmentTransaction.commit();
                break;
            case R.id.templateBtn:
                setTapeStatusBlank();
                // 2 marks that the template folder was opened from this screen, and it is set
                // before the fragment is added. The same value is used at the other template entry
                // points.
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.rootViewRelativeLayout, TemplateFolderFragment.newInstance(),
                        "TemplateFolderFragment");
                fragmentTransaction.addToBackStack("TemplateFolderFragment");
                fragmentTransaction.commit();
                break;


            case R.id.textView12:
            case R.id.newView1:
            case R.id.textView11:
            case R.id.imageView10:
            case R.id.imageView7:
                showTopScreen(false);
                break;

            case R.id.tapAreaSaved:
            case R.id.imageView9:
            case R.id.imageView12:
            case R.id.textView9:
            case R.id.textView15:
                // 3 marks that the file list was opened from this screen.
                DefineClass.WHERE_FROM_FRAGMENT = 3;
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.rootViewRelativeLayout, FileManagerFrag.newInstance(),
                        "FilesWrapperFragment");
                fragmentTransaction.addToBackStack("FilesWrapperFragment");
                fragmentTransaction.commit();
                // The status bar turns white while the file list is shown.
                getWindow().setStatusBarColor(this.getColor(R.color.white));
                break;

            ///////////////////////////////////////////////////////////////////////////////
            //////////// TEXT VIEW FUNCTION ///////////////////////////////////////////////
            //////////////////////////////////////////////////////////////////////////////

            case R.id.boldBtn:
                LogUtil.LogI("boldBtn");
                onBold();
                break;

            case R.id.italicBtn:
                LogUtil.LogI("italicBtn");
                onItalic();
                break;

            case R.id.underlineBtn:
                LogUtil.LogI("underlineBtn");
                onUnderline();
                break;

            case R.id.copyBtn:
            case R.id.copyBtn2:
                LogUtil.LogI("copyBtn");
                onCopy(drawShapeView.getActiveShape());
                break;
            case R.id.clearAndNew:
                AlertDialog.Builder dialogBuilder;
                dialogBuilder = new AlertDialog.Builder(this);
                // Not cancelable, so only the two buttons can close the dialog.
                dialogBuilder.setTitle(R.string.confirm).setMessage(R.string.clear_and_new)
                        .setCancelable(false).setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                        .setPositiveButton(R.string.clear_text_ok, (dialog, which) -> new Handler().postDelayed(() -> {
                            // Clearing runs 500 ms after OK is pressed, not inside the click
                            // callback.
                            removeAllView(); //remove all view
                            setTapeStatusBlank();
                        }, 500));
                dialogBuilder.create().show();
                break;
            case R.id.print_start_btn:
                // The ruler is updated before every check, even when printing is refused.
                updateRuler();
                if (!isClickPrint) {
                    // if close and click btn again, toast it
                    CustomTool.showToast(getResources().getString(R.string.canceling));
                    return;
                }

                // Check exist shape
                if (drawShapeView.getAllShape().size() < 1) {
                    SingleTonAlertDialog.getInstance()
                            .AlertDialogWithBtn(this, getResources().getString(R.string.no_data_print),
                                    getString(R.string.no_data_print_ok), true);
                    return;
                }

                // Simulators only get a toast, and no connection is attempted.
                if (RealmApplication.IS_SIMULATOR) {
                    CustomTool.showToast("No supported printing for this Android Simulators");
                    return;
                } else {
                    // 1. Checking location service and Bluetooth
                    // 2. Print at once if Bluetooth is connected
                    // 3. Otherwise wait for the running scan or start scanning

                    printStatusLabel.setText(R.string.connectingStatus);

                    // 1
                    if (isLocationEnabled
                            && getBluetoothOfDevice()) { //enabled Bluetooth

                        // 2
                        if (getBLEConnected()) {
                            prepareToPrint();
                        } else {
                            // The scan state is read before setScanFromHome(true), so the branch
                            // reflects whether a scan was already running.
                            boolean isActivated = getScanningStat();
                            setScanFromHome(true);
                            // A scan is already running, so the print waits for it; no new scan is
                            // started.
                            if (isActivated) { // scanning but not connected yet

                                progressBarPrint.setProgress(0);
                                print_popup_wrapper.setVisibility(View.VISIBLE);
                                turnOnPls.setVisibility(View.VISIBLE);
                                setWaitingToPrint(true);
                                // The service field is used here, so bluetoothLowEnergyService
                                // must be set before this point.
                                bluetoothLowEnergyService.isShowRetryPopup = true;
                            } else {
                                progressBarPrint.setProgress(0);
                                print_popup_wrapper.setVisibility(View.VISIBLE);
                                turnOnPls.setVisibility(View.VISIBLE);
                                setWaitingToPrint(true);

                                // 3
                                scanAndConnectBle(true);
                            }
                        }
                    } else {
                        // Reached when location or Bluetooth is off; nothing is printed.
                        statusCheckLocationService();
                    }
                }
                break;
            case R.id.printCancelBtn:
                // Allow the screen to turn off again
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                CustomTool.showToast(getResources().getString(R.string.cancel_print_msg));
                print_popup_wrapper.setVisibility(View.GONE);
                progressBarPrint.setProgress(0);
                isCancelPrint = true;
                setWaitingToPrint(false);
                // Blocks new print taps until isClickPrint is true again. Task 9 is posted 4000 ms
                // later.
                isClickPrint = false;
                new Handler().postDelayed(new ActivityPostTask(this, 9), 4000);
                break;

            case R.id.resetLabel:
                backPosition();
                break;

            case R.id.grayBg:
                closeKeyboard();
                break;

            //////////////////// Save Element ///////////////////////
            case R.id.saveLabel:

                // In DEV builds the save button shows the dev popup instead of saving.
                if (DefineClass.DEV) {
                    dev_popup_wrapper.setVisibility(View.VISIBLE);
                } else {
                    if (drawShapeView.getAllShape().size() < 1) {
                        SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, getResources().getString(R.string.no_data_save), getString(R.string.no_data_save_ok), true);
                        return;
                    }

                    // message when the limit of saved files is reached
                    if (DatabaseUtility.isMaxSavedFile()) {
                        SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, getString(R.string.max_saved), getString(R.string.max_saved_ok), true);
                        return;
                    }

                    dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle(R.string.confirm).setMessage(R.string.save_msg).
                            setCancelable(false).
                            setNegativeButton(R.string.cancel, (dialog, which) -> {
                            }).
                            setPositiveButton(getString(R.string.save_msg_ok), (dialog, which) -> {
                                String templatePic = "";
                                //cropScreenShot
                                Bitmap bitmap = BitmapTransform.cropScreenShot(drawShapeView.getWidthItem(),drawShapeView.getHeightItem(), drawShapeView);
                                // If cropping returns null, nothing is saved and no message is
                                // shown.
                                if (bitmap != null) {
                                    templatePic = BitMapToString(bitmap);
                                    int categoryToSaveId = 1;
                                    // Saved in category 1, with the same time as both timestamps
                                    // and a random UUID as the key.
                                    long id = DatabaseUtility.saveTemplate(UUID.randomUUID().toString(),"", System.currentTimeMillis(), System.currentTimeMillis(), templatePic, true, categoryToSaveId);
                                    // -1 from saveTemplate means the save failed.
                                    if (id != -1) {
                                        Toast toast = Toast.makeText(MainActivity.this, getString(R.string.template_saved_msg), Toast.LENGTH_SHORT);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.BOTTOM, 0, 90);
                                        toast.show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.saved_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    dialogBuilder.create().show();
                }
                break;

           case R.id.infoCancelBtn:
                info_popup_wrapper.setVisibility(View.GONE);
                break;

            case R.id.homeBackImg:
                backToFirstActivity();
                break;
            case R.id.menu_btn:
                // The tape status is reset on both opening and closing the menu.
                setTapeStatusBlank();
                // Close and open menu adjust
                if (isMenuBtnClose) {
                    // close
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                    Fragment currentFrag = getVisibleFragment();

                    Fragment topFragment = getTopFragment();

                    // When one of these four screens opened from the menu is on top, it is removed
                    // first. The call below then removes the menu itself, two removals in all.
                    if (!(currentFrag instanceof MenuFragment && topFragment instanceof MenuFragment)
                            && (topFragment instanceof FileManagerFrag || topFragment instanceof PrintSettingFragment ||
                            topFragment instanceof ManualFragment || topFragment instanceof CopyrightFragment)) {
                        // a screen opened from the menu is on top: remove it too
                        removeAFragment();
                    }


                    removeAFragment();  // Backstack Menu Fragment
                    // make sure the menu button shows the open icon
                    if (isMenuBtnClose) {
                        isMenuBtnClose = false;
                        menuBtn.setImageResource(R.drawable.home_menu_open);
                    }
                } else {
                    // open
                    isMenuBtnClose = true;
                    menuBtn.setImageResource(R.drawable.home_menu_close);
                    String tagMSF = "MenuFragmentStr";
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                    MenuFragment menuFragment = MenuFragment.newInstance();
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, menuFragment, tagMSF);
                    fragmentTransaction.addToBackStack(tagMSF);
                    fragmentTransaction.commit();
                }
                break;
            case R.id.imageView11:
            case R.id.imageView8:
            case R.id.tapAreaTemplate:
            case R.id.textView14:
            case R.id.textView13:
                // Same as templateBtn, but the tape status is not reset here.
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.rootViewRelativeLayout, TemplateFolderFragment.newInstance(),
                        "TemplateFolderFragment");
                fragmentTransaction.addToBackStack("TemplateFolderFragment");
                fragmentTransaction.commit();
                break;
        }

        // Only taps that reach a break get here; cases that return leave the context menus as they
        // are.
        hideAllCtxMenu();

    }

}
