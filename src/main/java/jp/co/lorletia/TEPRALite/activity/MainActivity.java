/*
 * Runs the home screen of a label editor. A white tape strip sits in a zoomable, draggable
 * preview, and DrawTextViewBorder places text, space, image and frame shapes on it; after each
 * change the tape width and the millimetre ruler are recalculated. Side panels are added as
 * fragments over rootViewRelativeLayout, each using one string as both its tag and its back-stack
 * name, and getTopFragment and the back handling depend on that. Printing renders the tape to a
 * 64-pixel-high one-bit image and streams it to a bound Bluetooth LE service in 16-byte chunks.
 * The chunks are paced by a 20 ms handler loop and by printer replies, which arrive as broadcasts
 * and are parsed in mainSequence. Saved and printed labels live in Realm, and AsyncTask subclasses
 * import, back up, restore and export them.
 */
package jp.co.lorletia.TEPRALite.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.event.BleStatusEvent;
import jp.co.lorletia.TEPRALite.event.PictureResultEvent;
import jp.co.lorletia.TEPRALite.event.RefreshFileEvent;
import jp.co.lorletia.TEPRALite.event.ScanBleEvent;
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
import jp.co.lorletia.TEPRALite.fragment.TemplateItemFragment;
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
import jp.co.lorletia.TEPRALite.misc.FileType;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.RealmImporter;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextDecor;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.misc.TransactionTime;
import jp.co.lorletia.TEPRALite.misc.ZipManager;
import jp.co.lorletia.TEPRALite.model.CateData;
import jp.co.lorletia.TEPRALite.model.ExportTransfer;
import jp.co.lorletia.TEPRALite.model.FontData;
import jp.co.lorletia.TEPRALite.model.ImportFile;
import jp.co.lorletia.TEPRALite.model.RawTapeObj;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.TemplateNew;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALite.view.ProgressDialogManager;
import jp.co.lorletia.TEPRALite.view.SingleTonAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main Activity
 * メインhome画面の制御を行う。
 */
public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener,
        View.OnClickListener,MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver,CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    /**
     * The emoji, frame, portrait, picture and text-decoration panels are kept in fields so later
     * taps can show or hide the same instance instead of adding another. onCreate refills these
     * fields from the fragment manager by tag after a restore. The sharing import's reset sets the
     * emoji and frame fields to null after removing those panels, so they are built again next
     * time.
     */
    EmojiWrapperFragment emojiWrapperFragment;
    FrameWrapperFragment frameWrapperFragment;
    MoveViewTouchListener moveViewTouchListener;
    PortraitWrapperFrag portraitWrapperFrag;
    Realm realm;
    ConstraintLayout rootViewTopScreen;
    TextDecorWrapperFragment textDecorWrapperFragment;
    View whiteTape;
    ConstraintLayout wrapper1;
    /**
     * Set when the field is initialised, to the activity's support fragment manager. Every panel
     * transaction, pop and lookup in this class goes through this one manager.
     */
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    /**
     * Set by the first back press on the bare top screen and cleared by resetDoubleBackToExit.
     * While it is true, the next back press finishes the activity.
     */
    public boolean doubleBackToExitPressedOnce = false;


    /**
     * Starts a restore only when at least one backup archive exists in either of the two backup
     * folders. The ImportFile passed in carries no intent and no path, because
     * LoadHeavyRestoreAsync reads both fixed archive paths itself.
     */
    @Override
    public void clickRestore() {
        File file1 = new File(DefineClass.ROOT_BACKUP_PATH + "lorletia.tepra");
        File file2 = new File(DefineClass.ROOT_BACKUP_PATH2 + "lorletia.tepra");
        if(!file1.exists() && !file2.exists()){
            CustomTool.showToast(getString(R.string.no_data));
            return;
        }
        LoadHeavyRestoreAsync loadHeavyRestoreAsync = new LoadHeavyRestoreAsync(this);
        loadHeavyRestoreAsync.execute(new ImportFile(null,null,"all"));
    }

    /**
     * Opens the file manager over the current screen. WHERE_FROM_FRAGMENT 1 records that it came
     * from the menu; the top-screen tiles use 3 and the template buttons use 2. closeTemplate
     * brings the top screen back only for origin 2.
     */
    @Override
    public void clickSaveFile() {
        DefineClass.WHERE_FROM_FRAGMENT = 1;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        transaction.add(R.id.rootViewRelativeLayout, FileManagerFrag.newInstance(), "FilesWrapperFragment");
        transaction.addToBackStack("FilesWrapperFragment");
        transaction.commit();
    }

    /**
     * Same pattern as clickSaveFile, without an origin marker. The panel slides in from the right
     * and is pushed with a back-stack name equal to its tag, so getTopFragment can find it and
     * removeDoubleFromFragment can pop it together with the menu below it.
     */
    @Override
    public void clickSetting() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        transaction.add(R.id.rootViewRelativeLayout, PrintSettingFragment.newInstance(), "PrintSettingFragment");
        transaction.addToBackStack("PrintSettingFragment");
        transaction.commit();
    }

    @Override
    public void clickManual() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        transaction.add(R.id.rootViewRelativeLayout, ManualFragment.newInstance(), "ManualFragment");
        transaction.addToBackStack("ManualFragment");
        transaction.commit();
    }

    @Override
    public void clickCopyright() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        transaction.add(R.id.rootViewRelativeLayout, CopyrightFragment.newInstance(), "CopyrightFragment");
        transaction.addToBackStack("CopyrightFragment");
        transaction.commit();
    }

    /**
     * Pops every back-stack entry at once, including the menu and any screen opened from it.
     * hideDimBg runs first, as in the other close paths. Panels that were only shown or hidden,
     * and never pushed again, go with the entry that first added them.
     */
    @Override
    public void closeAllFragmentEvent() {
        hideDimBg();

        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Walks all attached fragments, skipping null slots, and returns the first visible font list,
     * or null. onBackPressed uses it to close a font list that sits above the text decoration
     * panel before closing the panel itself.
     */
    public Fragment getFontListFragmentIfVisible(){
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    if (fragment.isVisible() && fragment instanceof FontsListFragment) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the fragment behind the newest back-stack entry by looking up that entry's name as a
     * tag. This works because every add in this class uses the same string for tag and back-stack
     * name; an entry without such a name would give null. Showing or hiding an existing panel does
     * not change the result.
     */
    public Fragment getTopFragment(){
        int count = mFragmentManager.getBackStackEntryCount() - 1;
        if (count >= 0) {
            FragmentManager.BackStackEntry tag = mFragmentManager.getBackStackEntryAt(count);
            String name = tag.getName();
            return mFragmentManager.findFragmentByTag(name);
        }else{
            return null;
        }
    }

    /**
     * Returns the first visible fragment in the order of getFragments, or null when none is
     * visible. When several panels are visible at once, that list order decides which one the back
     * handling and backToFirstActivity react to.
     */
    public Fragment getVisibleFragment(){
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    if (fragment.isVisible()) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Hides the picture panel rather than removing it. Its back-stack entry stays, and the
     * choose_img tap can show the same instance again later.
     */
    @Override
    public void hideAPictureFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.hide(pictureFragment);
        transaction.commit();
    }

    /**
     * Hides the portrait panel with the standard slide animations. As with the picture panel, the
     * instance and its back-stack entry survive, and the portrait_id tap shows it again.
     */
    @Override
    public void hideAPortraitFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        transaction.hide(portraitWrapperFrag);
        transaction.commit();
    }

    @Override
    public String incrementSavedID(){
        // The calling thread's own instance: the restore calls this from its worker thread.
        Realm realm = Realm.getDefaultInstance();
        // Every stored SavedFile ID is parsed as a decimal integer and the largest plus one is
        // returned as text. With IDs "3" and "7" the result is "8"; with no saved files max stays
        // -1 and the result is "0". An ID that is not a number makes parseInt throw.
        RealmResults<SavedFile> results = realm.where(SavedFile.class).findAll();
        Iterator<SavedFile> iterator = results.iterator();
        int max = -1;
        while (iterator.hasNext()) {
            SavedFile temp = iterator.next();
            LogUtil.LogI("temp.savedFileID: " + temp.getSavedFileID());
            max = Math.max(max, Integer.parseInt(temp.getSavedFileID()));
        }
        max = max + 1;
        LogUtil.LogI("max: " + max);
        // The instance opened above is closed before returning, so computing the ID leaves no open
        // Realm behind on the calling thread.
        realm.close();
        return Integer.toString(max);
    }

    /**
     * Loads a saved file, a history entry or a template onto a cleared tape. The two plain pops
     * drop the panels that led here. The named inclusive pops then remove any template folder and
     * item entries still on the stack, and do nothing when those names are absent.
     */
    @Override
    public void loadCommonFile(String itemName, boolean isReload, FileType fileType) {
        mFragmentManager.popBackStack();
        mFragmentManager.popBackStack();
        mFragmentManager.popBackStack("TemplateFolderFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFragmentManager.popBackStack("TemplateItemFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The top screen is hidden and the menu flag and icon are reset, because a load always
        // ends on the bare editor.
        showTopScreen(false);
        isMenuBtnClose = false;
        menuBtn.setImageResource(R.drawable.home_menu_open);

        // With isReload, the current tape is first stored as a new saved file named after the
        // current time. It is stored with its wrapper width and with its white length as a
        // multiple of the tape height, before resetPreviewArea wipes the shapes.
        if (isReload) {
            drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
            drawShapeView.templateInfo.tapewidth = (double) whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;
            drawShapeView.saveToSavedFileDB("file " + Calendar.getInstance().getTime(), "", genThumbnail(), 1);
        }
        // The tape is cleared and re-placed before the switch, so every loader starts from a zero
        // pan offset and from the tape origin that marginLeftPreviewAndWrapper0 has just computed.
        resetPreviewArea();
        marginLeftPreviewAndWrapper0();

        // Saved and history files put their stored full tape width onto wrapper1 directly;
        // templates are positioned from getOriginalXY instead. Each branch finishes through an
        // ActivityPostTask (codes 2, 3 and 4) posted 100 ms later. The exception is a saved file
        // in fixed-length mode, which only refreshes the ruler.
        switch (fileType) {
            case SAVE:
                drawShapeView.loadSavedFileFromDB(itemName);
                moveViewTouchListener.reset();
                FrameLayout.LayoutParams layoutParams_save = new FrameLayout.LayoutParams(drawShapeView.templateInfo.fullTapeAreaWidth, wrapper1.getHeight());
                wrapper1.setLayoutParams(layoutParams_save);
                if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0) {
                    Handler handler_save = new Handler();
                    ActivityPostTask postTaskLoadSaved = new ActivityPostTask(MainActivity.this, 2);
                    handler_save.postDelayed(postTaskLoadSaved, 100);
                } else {
                    updateRuler();
                }
                break;
            case HISTORY:
                drawShapeView.loadHistoryFileFromDB(itemName);
                moveViewTouchListener.reset();
                FrameLayout.LayoutParams layoutParams_history = new FrameLayout.LayoutParams(drawShapeView.templateInfo.fullTapeAreaWidth, wrapper1.getHeight());
                wrapper1.setLayoutParams(layoutParams_history);
                Handler handler_history = new Handler();
                ActivityPostTask postTaskLoadHis = new ActivityPostTask(MainActivity.this, 3);
                handler_history.postDelayed(postTaskLoadHis, 100);
                break;
            case TEMPLATE:
                drawShapeView.loadTemplateNEW(getOriginalXY(), itemName);
                moveViewTouchListener.reset();
                Handler handler_template = new Handler();
                ActivityPostTask postTaskLoadTemplate = new ActivityPostTask(MainActivity.this, 4);
                handler_template.postDelayed(postTaskLoadTemplate, 100);
                break;
        }
    }


    /**
     * Routes back presses by the visible panel. Template and file panels use the default
     * back-stack pop. Overlay panels that were shown with show() are only hidden and keep their
     * entry. The decoration panel first closes a font list opened on top of it. For the menu, the
     * screen on top decides what is popped.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getVisibleFragment();
        if ((fragment instanceof TemplateFolderFragment) || (fragment instanceof TemplateItemFragment) ||(fragment instanceof FileManagerFrag)) {
            super.onBackPressed();
        } else if (fragment instanceof FontsListFragment) {
           removeAFragment();
        } else if (fragment instanceof PortraitWrapperFrag) {
            hideAPortraitFragment();
        } else if (fragment instanceof EmojiWrapperFragment) {
            hideDimBg();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.hide(emojiWrapperFragment);
            transaction.commit();
        } else if (fragment instanceof FrameWrapperFragment) {
            hideDimBg();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.hide(frameWrapperFragment);
            transaction.commit();
        } else if (fragment instanceof TextDecorWrapperFragment) {
            // A font list opened over the decoration panel is removed on its own first. Only a
            // back press made without one removes the decoration panel itself and its dim
            // background.
            Fragment ff = getFontListFragmentIfVisible();
            if (ff != null) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.remove(ff);
                transaction.commit();
            } else {
                hideDimBg();
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.remove(textDecorWrapperFragment);
                transaction.commit();
            }

        } else if (fragment instanceof PictureFragment) {
            hideAPictureFragment();
        } else if((fragment instanceof TimestampFragment)){
           removeAFragment();
        }
        else if (fragment instanceof MenuFragment) {
            Fragment topFragment = getTopFragment();
            if (topFragment instanceof CopyrightFragment) {
                CopyrightFragment copyrightFragment = (CopyrightFragment) getSupportFragmentManager().findFragmentByTag("CopyrightFragment");
                if (copyrightFragment != null) {
                    if (!copyrightFragment.updateCheckGrIsVisible())
                        removeAFragment();
                }
            } else if ((topFragment instanceof FileManagerFrag) || (topFragment instanceof ManualFragment) || (topFragment instanceof PrintSettingFragment)) {
                removeAFragment();
            } else {
                removeAFragment();
                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                }
            }
        } else if (!(getVisibleFragment() instanceof Fragment) && rootViewTopScreen.getVisibility() == View.VISIBLE){ // top screen without fragments: a second press within 2 s exits
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                // NEED_RESTART is cleared so that onDestroy, which otherwise relaunches
                // MainActivity through triggerRebirth, lets the app close.
                DefineClass.NEED_RESTART = false;
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            CustomTool.showToast(getString(R.string.exiit));
            // ActivityPostTask code 15 is posted 2 s after the first press; the flag set above is
            // what makes a second press exit.
            new Handler().postDelayed(new ActivityPostTask(MainActivity.this, 15), 2000);
        } else if (!(getVisibleFragment() instanceof Fragment)) {
            // Reached when no panel is visible and the top screen is already hidden, so the editor
            // is showing; back then brings the top screen back instead of leaving.
            showTopScreen(true);
        }
    }
    /**
     * Echoes the text of the selected shape above the tape. updateUIAfterSelect fills it, the
     * input confirm writes the edited text into it, and touchNewEditArea reads it back to prefill
     * the input box.
     */
    TextView selectingText;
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
     * Cleared by the print cancel button and set again only through allowPrintClick. While it is
     * false, a print tap only shows the canceling toast.
     */
    boolean isClickPrint = true;

    /**
     * Elapsed-realtime stamp of the last accepted tap. onClick drops any tap that comes less than
     * 500 ms after it.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Preventing Double Click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        // elapsedRealtime is monotonic, so changing the wall clock can neither block nor reopen
        // the window. For example, of taps at 1000 ms and 1400 ms only the first is handled, and a
        // tap at 1500 ms would be accepted.
        mLastClickTime = SystemClock.elapsedRealtime();
        // start a fragment transaction
        // A transaction is begun for every tap but only committed by the cases that use it. Some
        // cases begin a fresh one instead, and an uncommitted transaction has no effect.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        switch (v.getId()) {
            case R.id.confirm_input2:
            case R.id.confirm_input:
                //get text from editText and insert to tape
                String textData = String.valueOf(mainEditText.getText());
                int textTotalData;
               // Add the main EditText to Tape
                boolean processText = false;
                // This is true only for the empty string, because an empty string is also empty
                // after trimming. Nothing is added and only the keyboard closes.
                if (textData.trim().length() == 0 && textData.length() == 0) {
                    closeKeyboard();
                    return;
                }
                // Text made only of characters that trim() removes, such as ASCII spaces, tabs and
                // newlines, becomes a space shape measured by its raw length. For example "   "
                // gives 3 units, which addSpaceBitmap turns into a 240 px shape.
                if (textData.trim().length() == 0) {
                    textTotalData = textData.length();
                    processText = true;
                } else {
                    // 改行の処理
                    if (CustomTool.containsSpaceOnlyJp(textData) == textData.length()) {
                        // trim() does not remove the full-width ideographic space, so this second
                        // check catches text that CustomTool.containsSpaceOnlyJp counts as
                        // entirely spacing. The newlines counted by countNewLineOnlyJp are
                        // subtracted, so only the spacing characters add width.
                        textTotalData = CustomTool.containsSpaceOnlyJp(textData) - CustomTool.countNewLineOnlyJp(textData);
                        processText = true;
                    } else {
                        textTotalData = 0;
                    }
                }
                // The confirmed text is put into the echo before the shape is added or updated.
                // The updateUIAfterSelect call inside those paths sets the echo again from the
                // resulting shape.
                selectingText.setText(textData);
                selectingText.setVisibility(View.VISIBLE);
                // isAddText, set by the touchNewEditArea branch, chooses between creating a new
                // shape and rewriting the active one. Both paths close the keyboard afterwards.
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
            // With a shape selected, only a vertical shape that is neither an illustration nor a
            // space changes. A shape that is already horizontal returns early, and so does an
            // illustration or a space; none of these stores the preference. With no selection, the
            // tap only stores horizontal as the default for new content and updates the buttons.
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
                    // ActivityPostTask code 10 runs 5 ms after setVerticalToShape(false) has
                    // changed the shape.
                    new Handler().postDelayed(new ActivityPostTask(this, 10), 5);
                }

                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);

                turnOnHorizolStat();
            }
            break;
            // Opens a new text decoration panel for the selected text shape, passing its current
            // alignment. A selected space shape is refused with a toast. With no text selected,
            // only a hint toast appears. A fresh panel instance is added on every tap, and the
            // field is overwritten.
            case R.id.edittext_btn: {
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
                    showMsgTheBtnAndRotate();
                    break;
                }
            }
            break;
            // Prepares the input box. A selected space is edited through its stored text, a
            // selected text shape through the text in selectingText, and otherwise the box is
            // cleared for a new shape. In both edit cases the cursor is placed at the end.
            case R.id.touchNewEditArea:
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
                mainEditText.getText().clear(); // start fresh
                isAddText = true;
                showKeyboard(mainEditText);
                break;
            // Mirror of horizolBtn. Only a horizontal shape that is neither an illustration nor a
            // space turns vertical, and ActivityPostTask code 11 follows 5 ms later. The rotate
            // preference is written only when the branch does not return early; insertImgFromPict
            // reads it for new pictures.
            case R.id.verBtn:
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
                    turnOnVerticalStat();
                    drawShapeView.setVerticalToShape(true);
                    new Handler().postDelayed(new ActivityPostTask(this, 11), 5);
                }
                turnOnVerticalStat();
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", true);
                break;

            // EMOJI
            case R.id.emoji_id:
                // The emoji panel is created and pushed once; later taps only show the kept
                // instance that onBackPressed hid. The dim background fades in in both cases.
                showDimBg();
                if (emojiWrapperFragment == null) {
                    emojiWrapperFragment = EmojiWrapperFragment.newInstance();
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, emojiWrapperFragment, "emojiWrapperFragment");
                    fragmentTransaction.addToBackStack("emojiWrapperFragment");
                } else {
                    fragmentTransaction.show(emojiWrapperFragment);
                }
                fragmentTransaction.commit();
                break;

            // The tag lookup decides whether to add a new picture panel or show the existing one.
            // The show path uses the pictureFragment field, which onCreate refills from the same
            // tag.
            case R.id.choose_img:
                String tagPF = "PictureFragment";
                PictureFragment myPictureFragment = (PictureFragment) mFragmentManager.findFragmentByTag(tagPF);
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
            // Same add-or-show rule as the picture panel, keyed on the portrait tag. The show path
            // uses the portraitWrapperFrag field.
            case R.id.portrait_id:
                String tagPFV = "PortraitWrapperFrag";
                PortraitWrapperFrag portraitFragment = (PortraitWrapperFrag) mFragmentManager.findFragmentByTag(tagPFV);
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                if (portraitFragment == null) {
                    portraitWrapperFrag = PortraitWrapperFrag.newInstance();
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, portraitWrapperFrag, tagPFV);
                    fragmentTransaction.addToBackStack(tagPFV);
                } else {
                    fragmentTransaction.show(portraitWrapperFrag);
                }
                fragmentTransaction.commit();
                break;
            // Like the emoji panel, the frame panel is created once, with this activity as its
            // listener, and re-shown afterwards.
            case R.id.frame_id:
                showDimBg();
                if (frameWrapperFragment == null) {
                    frameWrapperFragment = FrameWrapperFragment.newInstance(this);
                    fragmentTransaction.add(R.id.rootViewRelativeLayout, frameWrapperFragment, "FrameWrapperFragment");
                    fragmentTransaction.addToBackStack("FrameWrapperFragment");
                } else {
                    fragmentTransaction.show(frameWrapperFragment);
                }
                fragmentTransaction.commit();
                break;
            // A new timestamp panel is added on each tap. insertImgTxtFromTimestamp and
            // onBackPressed pop it again.
            case R.id.timestampBtn:
                String tagTMSF = "TimestampFragment";
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                TimestampFragment timestampFragment = TimestampFragment.newInstance() ;
                fragmentTransaction.add(R.id.rootViewRelativeLayout, timestampFragment, tagTMSF);
                fragmentTransaction.addToBackStack(tagTMSF);
                fragmentTransaction.commit();
                break;
            // setTapeStatusBlank records whether the tape is empty before the template folder
            // opens. WHERE_FROM_FRAGMENT 2 makes closeTemplate and closeItemTemplateFragment bring
            // the top screen back.
            case R.id.templateBtn:
                setTapeStatusBlank();
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.rootViewRelativeLayout, TemplateFolderFragment.newInstance(),
                        "TemplateFolderFragment");
                fragmentTransaction.addToBackStack("TemplateFolderFragment");
                fragmentTransaction.commit();
                break;


            // These top-screen tiles only hide the top screen, which reveals the editor
            // underneath.
            case R.id.textView12:
            case R.id.newView1:
            case R.id.textView11:
            case R.id.imageView10:
            case R.id.imageView7:
                showTopScreen(false);
                break;

            // The saved-file tiles open the file manager with origin 3 and set the status bar
            // colour to white.
            case R.id.tapAreaSaved:
            case R.id.imageView9:
            case R.id.imageView12:
            case R.id.textView9:
            case R.id.textView15:
                DefineClass.WHERE_FROM_FRAGMENT = 3;
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.rootViewRelativeLayout, FileManagerFrag.newInstance(),
                        "FilesWrapperFragment");
                fragmentTransaction.addToBackStack("FilesWrapperFragment");
                fragmentTransaction.commit();
                getWindow().setStatusBarColor(this.getColor(R.color.white));
                break;

            ///////////////////////////////////////////////////////////////////////////////
            //////////// TEXT VIEW FUNCTION ///////////////////////////////////////////////
            //////////////////////////////////////////////////////////////////////////////

            case R.id.boldBtn:
                // Each style button applies its style to the selected text through the same path
                // the decoration panel uses, so the panel stays in step when it is open.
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
            // Asks for confirmation first. On OK, the wipe runs 500 ms later through a Handler
            // rather than inside the dialog callback, and the blank-tape flag is refreshed after
            // it.
            case R.id.clearAndNew:
                AlertDialog.Builder dialogBuilder;
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.confirm).setMessage(R.string.clear_and_new)
                        .setCancelable(false).setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                        .setPositiveButton(R.string.clear_text_ok, (dialog, which) -> new Handler().postDelayed(() -> {
                            clearAndNew(); //remove all view
                            setTapeStatusBlank();
                        }, 500));
                dialogBuilder.create().show();
                break;
            // updateRuler is posted first so the ruler matches the current tape. A print goes
            // ahead only with shapes on the tape, on a real device, and with location and
            // Bluetooth on. If the printer is not yet connected, the popup opens in waiting mode;
            // onBleConnectedUi then prints once it sees the waiting flag.
            case R.id.print_start_btn:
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
                            // The scanning state is read before setScanFromHome marks this scan as
                            // started from the home screen. A scan that is already running is
                            // therefore joined, with only the service's isShowRetryPopup set,
                            // instead of being started again.
                            boolean isActivated = getScanningStat();
                            setScanFromHome(true);
                            if (isActivated) { // scanning but not connected yet

                                progressBarPrint.setProgress(0);
                                print_popup_wrapper.setVisibility(View.VISIBLE);
                                turnOnPls.setVisibility(View.VISIBLE);
                                setWaitingToPrint(true);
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
                        // Location or Bluetooth is off. statusCheckLocationService prompts for
                        // location settings, or asks to enable Bluetooth and binds the service
                        // once it is on.
                        statusCheckLocationService();
                    }
                }
                break;
            // Cancelling sets isCancelPrint so that later 5C and 5D printer replies are ignored,
            // clears the waiting flag and blocks new print taps until allowPrintClick runs.
            // ActivityPostTask code 9 is posted 4 s later.
            case R.id.printCancelBtn:
                // Allow the screen to turn off again
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                CustomTool.showToast(getResources().getString(R.string.cancel_print_msg));
                print_popup_wrapper.setVisibility(View.GONE);
                progressBarPrint.setProgress(0);
                isCancelPrint = true;
                setWaitingToPrint(false);
                isClickPrint = false;
                new Handler().postDelayed(new ActivityPostTask(this, 9), 4000);
                break;

            // Pans back to the tape head and resets the zoom to scale 1 with the slider at 50.
            case R.id.resetLabel:
                backPosition();
                break;

            // Tapping the gray backdrop behind the text input closes the keyboard and hides the
            // input block.
            case R.id.grayBg:
                closeKeyboard();
                break;

            //////////////////// Save Element ///////////////////////
            case R.id.saveLabel:

                // In developer mode the developer save popup opens instead of the normal checks.
                // Otherwise the empty-tape check and the saved-file limit run before the
                // confirmation dialog, whose OK button is handled by ProgressCancelListener code
                // 3.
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
                            setPositiveButton(getString(R.string.save_msg_ok), new ProgressCancelListener(this, 3));

                    dialogBuilder.create().show();
                }
                break;

           // Closes the printer info popup that showPrinterInfoPopup opened.
           case R.id.infoCancelBtn:
                info_popup_wrapper.setVisibility(View.GONE);
                break;

            // The home icon goes through backToFirstActivity, which closes panels in the way the
            // back key would and then shows the top screen.
            case R.id.homeBackImg:
                backToFirstActivity();
                break;
            case R.id.menu_btn:
                setTapeStatusBlank();
                // Close and open menu adjust
                if (isMenuBtnClose) {
                    // close
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                    Fragment currentFrag = getVisibleFragment();

                    Fragment topFragment = getTopFragment();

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
            // The template tiles on the top screen open the template folder with origin 2, like
            // templateBtn but without refreshing the blank-tape flag first.
            case R.id.imageView11:
            case R.id.imageView8:
            case R.id.tapAreaTemplate:
            case R.id.textView14:
            case R.id.textView13:
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.rootViewRelativeLayout, TemplateFolderFragment.newInstance(),
                        "TemplateFolderFragment");
                fragmentTransaction.addToBackStack("TemplateFolderFragment");
                fragmentTransaction.commit();
                break;
        }

        // Every tap that reaches this point hides the floating copy and style menus. Branches that
        // return early, including the double-tap guard, leave those menus as they are.
        hideAllCtxMenu();

    }
    /**
     * Bluetooth scan and connect permissions that Android 12 (API 31) and later require at
     * runtime. onCreate requests them with code 222 before any other permission.
     */
    private static final String[] ANDROID_12_BLE_PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    /**
     * Static loading spinner built in onCreate. resetData shows it and dismissProgressSpinner
     * hides it. Because it is static, it refers to the dialog of the activity instance created
     * last.
     */
    public static Dialog progress_spinner;
    private final Context context = this;
    WebView m_webView_licence_sumi;
    /**
     * The location-off dialog and the number of times buildAlertMessageNoGps has built one.
     * onResume dismisses the latest dialog once more than one has been built.
     */
    AlertDialog alertGPS;
    byte countAlertGPS = 0;
    /**
     * A new receiver is created and registered in each onStart and unregistered in onStop.
     */
    InAppBroadcastReceiver bluetoothReceiver;
    Guideline dottedLine2;//点線TOP
    Guideline dottedLine3;//点線BOTTOM
    Button horizolBtn;//横書きbtn
    Button verBtn;//縦書きbtn
    ImageView printIconID;
    View headTape, tailTape;
    private KeyboardProvider keyboardProvider;
    /**
     * Position where the white tape starts, in the same coordinates as wrapper0's margins: x is
     * the left margin plus the head space and y is the top margin. marginLeftPreviewAndWrapper0
     * sets it, and every placement and capture rectangle is built from it, so it must be refreshed
     * whenever wrapper0 is placed again.
     */
    Point originalWhiteTapePos;

    /**
     * Order matters in this method. Panel fields are recovered before any click can use them. The
     * Realm opened here is the one onDestroy closes. First-run and version checks may wipe and
     * reimport content before the views are wired. The global-layout listener is attached before
     * the first layout pass measures the tape.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panels the system restored (after a rotation or a process restart) are held again, as
        // when they were added, so showing and hiding them reaches them.
        pictureFragment = (PictureFragment) mFragmentManager.findFragmentByTag("PictureFragment");
        portraitWrapperFrag = (PortraitWrapperFrag) mFragmentManager.findFragmentByTag("PortraitWrapperFrag");
        emojiWrapperFragment = (EmojiWrapperFragment) mFragmentManager.findFragmentByTag("emojiWrapperFragment");
        frameWrapperFragment = (FrameWrapperFragment) mFragmentManager.findFragmentByTag("FrameWrapperFragment");
        textDecorWrapperFragment = (TextDecorWrapperFragment) mFragmentManager.findFragmentByTag("TextDecorWrapperFragment");
        setContentView(R.layout.activity_main);
        progress_spinner = CustomTool.LoadingSpinner(this);
        //获取Realm obj
        realm = Realm.getDefaultInstance();
        //获取下剩余内存
        getMemorySizeHumanized();
        // On the very first run, existing templates mean content is already present, so it is
        // wiped and reimported. The version code is written afterwards so the else branch does not
        // reset again. On later runs a reset happens only when the stored version code is lower
        // than the one in the code.
        if (CustomSharedPreference.getFirstRun(CustomTool.getDefaultContext(), "firstRun")) {
            if (DatabaseUtility.countTemplate() > 0) {
                resetData();
            }
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "firstRun", false);
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
            DefineClass.ALLOW_SNAP = true;
            //327: 現在のバージョンコード
            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", 327);
        } else {
            DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");
            //保存済みのバージョンコードが古い場合はデータをリセットする
            if (327 > CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code")) {
                resetData();
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
                DefineClass.ALLOW_SNAP = true;
            }
        }
        listeningAndInit();
        initOnLoadedListener();
        // realm update
        if (!CustomSharedPreference.getBooleanSharedPreference(this, "DBinstalled")) {
            if (realm.where(TemplateNew.class).findAll().size() < 66) {
                Resources res = getResources();
                RealmImporter.importEmojiFromJson(res);
                RealmImporter.importPartFromJson(res);
                RealmImporter.importImageFromJson(res);
                RealmImporter.importFrameFromJson(res);
                RealmImporter.importTemplateFromJsonNEW(res);
                CustomSharedPreference.setBooleanSharedPreference(this, "DBinstalled", true);
            }
        }
        // The font list and the session preferences are prepared by InitDataAsync.
        new InitDataAsync().execute();
        //アプリ外からのインポート
        Intent intent = getIntent();
        // A launch through a share or view intent imports the received file the same way
        // onNewIntent does.
        if ((intent.getAction() != null) && (!intent.getAction().equals(Intent.ACTION_MAIN))) {
            new LoadHeavySharingAsync(this).execute(new ImportFile(intent, DefineClass.ROOT_RECEIVED_PATH, "share"));
        }
        // ActivityPostTask code 8 runs 1.2 s after creation.
        new Handler().postDelayed(new ActivityPostTask(this, 8), 1200L);
        //中国語の場合は利用規約の同意をいただく。
        if (CustomTool.getLang() == 2 && !CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy")) {
            policyConfirm();
        }
        //日本語の場合は利用規約の同意をいただく。
        if (CustomTool.getLang() == 0 && !CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "japanese_policy")) {
            policyConfirmJpese();
        }
        // On Android 12 and later, a missing BLUETOOTH_SCAN grant stops onCreate here.
        // onRequestPermissionsResult with code 222 continues with check_normal_permission whatever
        // the answer was.
        if (isAndroid_S_Or_Above()) {
            //Android 12 permission
            if (ActivityCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, ANDROID_12_BLE_PERMISSIONS, 222);
                LogUtil.LogI("chua co quyen Android 12");
                return;
            }
        }
        // Otherwise the Bluetooth adapter, the location and storage permissions and the service
        // binding are set up directly.
        check_normal_permission();
    }

    /*=================================================================
    Name:        onResume
    Arguments:   None
    Return:      None
    Description: overide method

    ===============================================================*/

    @Override
    public void onResume() {
        // Brings the print icon and the menu indicator in line with the connection. The stored
        // connected flag counts only while the bound service also reports isConnected. The
        // keyboard observer removed in onPause is attached again.
        super.onResume();
        // Connectevitystate
        if (getBLEConnected()) {
            if (null != bluetoothLowEnergyService) {
                if (!bluetoothLowEnergyService.isConnected) {
                    disconnectedBLEStyle();
                    printIconID.setImageResource(R.drawable.tool10_print2);
                }
            }
            if (null != bluetoothLowEnergyService) {
                if (bluetoothLowEnergyService.isConnected) {
                    connectedBLEStyle();
                }
            }
        } else {
            disconnectedBLEStyle();
        }
        keyboardProvider.setKeyboardHeightObserver(this);
        closeKeyboard();

        // Once more than one location prompt has been built, coming back to the activity dismisses
        // the most recent one.
        if (countAlertGPS > 1) {
            alertGPS.dismiss();
        }
    }

    /*=================================================================
    Name:        onStart
    Arguments:   None
    Return:      None
    Description: overide method

    ===============================================================*/
    @Override
    public void onStart() {
        // Registers a fresh receiver for adapter state changes, ACL link events and the service's
        // data broadcast. It is registered as not exported, so only system broadcasts and this
        // app's own broadcasts reach it.
        super.onStart();
        //ブロードキャストレシーバーを登録
        bluetoothReceiver = new InAppBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//Bleの接続
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);//Ble切断中
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//Ble切断完了
        intentFilter.addAction("jp.co.lorletia.le.DATA_AVAILABLE");//情報受け取る
        ContextCompat.registerReceiver(this, bluetoothReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /*=================================================================
    Name:        openFragment
    Arguments:   type, title
    Return:      None
    Description: テンプレートを開く。

    ===============================================================*/
    @Override
    public void openFragment(int type, String title) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);//アニメーションセット
        // The fragment is added over rootViewRelativeLayout. Because it is on the back stack,
        // pressing back removes it again.
        transaction.add(R.id.rootViewRelativeLayout, TemplateItemFragment.newInstance(type, title), "TemplateItemFragment");
        transaction.addToBackStack("TemplateItemFragment");
        transaction.commit();
    }

    @Override
    public void showFontList(int currentSelected) {
        // Adds a new font list over everything, pushed under the name FontsFragment. onBackPressed
        // finds it again through getFontListFragmentIfVisible.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        FontsListFragment fontsListFragment = FontsListFragment.newInstance(currentSelected);
        transaction.add(R.id.rootViewRelativeLayout, fontsListFragment, "FontsFragment");
        transaction.addToBackStack("FontsFragment");
        transaction.commit();
    }

    /*=================================================================
    Name:        policyConfirmJpese
    Arguments:   None
    Return:      None
    Description: 日本語の場合は利用規約の同意をいただく。

    ===============================================================*/
    public void policyConfirmJpese() {
        // Shows the terms in a WebView loaded from the lic_sumi string resource. The dialog can be
        // dismissed without pressing the button, which leaves japanese_policy unset, so onCreate
        // asks again on the next launch.
        m_webView_licence_sumi = new WebView(this);
        m_webView_licence_sumi.loadUrl(getString(R.string.lic_sumi));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup parent = (ViewGroup) m_webView_licence_sumi.getParent();
        if (parent != null) {
            parent.removeView(m_webView_licence_sumi);
            m_webView_licence_sumi.scrollTo(0, 0);
        }
        TextView title = new TextView(context);
        title.setText("利用規約");

        title.setPadding(20, 30, 20, 30);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        builder.setCustomTitle(title);
        builder.setView(m_webView_licence_sumi);
        DialogInterface.OnClickListener positiveButtonClickListener = MainActivity::acceptJapanesePolicy;
        builder.setPositiveButton("同意", positiveButtonClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton returns the button only after show() has built the dialog, so the red colour
        // is applied afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.rgb(255, 0, 0));
    }

    /*=================================================================
    Name:        resetTheRotateBtnStatUI
    Arguments:   None
    Return:      None
    Description: 横書きの状態に戻す。

    ===============================================================*/
    public void resetTheRotateBtnStatUI() {

        // Unlike turnOnHorizolStat, this also stores rotate=false, so the next text or picture
        // defaults to horizontal.
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);
        horizolBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.home_text_horizontal_writing_on));
        verBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.home_text_vertical_writing_off));
    }

    /*=================================================================
    Name:        setAgainHeadTailWidthSpace
    Arguments:   None
    Return:      None
    Description: headtape tail width space

    ===============================================================*/
    public void setAgainHeadTailWidthSpace() {
        // Pins headTape and tailTape to HEAD_SPACE_PX on either side of whiteTape, between the two
        // dotted guidelines. The tape-length code treats wrapper1's width minus
        // HEAD_AND_TAIL_TOTAL_PX as the white part, so these widths must match that constant.
        ConstraintSet constraintSet = new ConstraintSet();
        //*** CONSTRAINT LAYOUT IS THE Rootviewwrapper(ConstraintLayout)
        constraintSet.clone(wrapper1);
        //headTape
        constraintSet.connect(headTape.getId(), ConstraintSet.TOP, dottedLine2.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(headTape.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(headTape.getId(), ConstraintSet.END, whiteTape.getId(), ConstraintSet.START, 0);
        constraintSet.connect(headTape.getId(), ConstraintSet.BOTTOM, dottedLine3.getId(), ConstraintSet.TOP, 0);
        int headTapeSpaceX = DefineClass.HEAD_SPACE_PX;
        constraintSet.constrainWidth(headTape.getId(), headTapeSpaceX);

        //tailTape
        constraintSet.connect(tailTape.getId(), ConstraintSet.TOP, dottedLine2.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(tailTape.getId(), ConstraintSet.START, whiteTape.getId(), ConstraintSet.END, 0);
        constraintSet.connect(tailTape.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(tailTape.getId(), ConstraintSet.BOTTOM, dottedLine3.getId(), ConstraintSet.TOP, 0);
        int tailTapeSpaceX = DefineClass.HEAD_SPACE_PX;
        constraintSet.constrainWidth(tailTape.getId(), tailTapeSpaceX);
        constraintSet.applyTo(wrapper1);
    }

    /*=================================================================
    Name:        shareCommon
    Arguments:   None
    Return:      None
    Description: 共有用のtepraファイルを送る。

    ===============================================================*/
    public void shareCommon() {
        // Shares the archive in the send folder, if it exists, through a content URI from this
        // app's FileProvider authority, which is the package name plus ".provider". Read and write
        // grants go to each package returned by the query before the chooser starts. If the file
        // is missing, nothing happens.
        String path = DefineClass.ROOT_SEND_PATH + "lorletia.tepra";
        File destFile = new File(path);
        if (destFile.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", destFile);
            // The VM policy is replaced with the policy of an empty builder, which drops any
            // StrictMode VM checks for the rest of the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/octet-stream");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_share_sub));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_share));
            Intent shareIntent = Intent.createChooser(sendIntent, "Share File");
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(shareIntent);

        }
    }


    /**
     * Non-cancellable prompt. The positive button starts a scan, passing retryPopup as the
     * write-mode flag, and shows the scanning spinner; the negative button only closes the prompt.
     */
    public void showConnectPopupToBle(String title, String message, boolean retryPopup) {
        // アラートダイアログ生成
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scanAndConnectBle(retryPopup);
                scanningPopup();
            }
        };
        builder.setPositiveButton("接続", positiveButtonClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /*=================================================================
    Name:        turnOnHorizolStat
    Arguments:   None
    Return:      None
    Description: 横書きボタンをONにする。

    ===============================================================*/
    public void turnOnHorizolStat() {

        // Only updates the two button backgrounds; unlike resetTheRotateBtnStatUI it leaves the
        // stored direction alone.
        horizolBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.home_text_horizontal_writing_on));
        verBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.home_text_vertical_writing_off));
    }

    /*=================================================================
    Name:        turnOnVerticalStat
    Arguments:   None
    Return:      None
    Description: 縦書きボタンをONにする。

    ===============================================================*/
    public void turnOnVerticalStat() {

        horizolBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.home_text_horizontal_writing_off));
        verBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.home_text_vertical_writing_on));
    }

    /**
     * Shared path for every image shape: choose the x position, apply the per-kind counters, add
     * the shape at the top of the white tape, select it, widen the tape and scroll to its end.
     */
    private void addImgToTape(Bitmap bitmap, boolean isParts, ObjTypeInAPP objType, String tag, SizeManager size) {
        int xPos = getLocationX();
        // When the image does not fit, auto mode caps the ruler at 400 mm through isReset400mm and
        // fixed mode shows a long warning. In both cases the image is still placed, but after the
        // rightmost shape on the whole tape rather than at the next free slot.
        if (!isAddableNew(bitmap.getWidth())) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
                isReset400mm = true;
            } else {
                CustomTool.showLongToast(getString(R.string.litmit_msg_fixmode_title) + " " + getString(R.string.litmit_msg_fixmode));
            }
            xPos = getLocationXWithoutLimit();
        }

        //emojiのとき10枚貼れる限り
        switch (objType) {
            case EMOJI:
            case ILLUSTRATION:
                // Emoji and illustrations share limitEmoji. A value above 9 refuses the image, so
                // at most 10 are added. In developer mode the cap is above 2000 and the counter is
                // not increased.
                if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev") == true) {
                    //開発モードでは上限を緩め、カウントしない
                    if (drawShapeView.limitEmoji > 2000) {
                        CustomTool.showToast(getResources().getString(R.string.limit_obj_emoji));
                        return;
                    }
                } else {
                    if (drawShapeView.limitEmoji > 9) {
                        CustomTool.showToast(getResources().getString(R.string.limit_obj_emoji));
                        return;
                    }
                    drawShapeView.limitEmoji++;
                }
                break;
            // Camera pictures and portraits each have their own counter with the same cap of 10.
            // resetAllLimit in resetPreviewArea sets the counters back to zero.
            case PICTURE_CAMERA:
                if (drawShapeView.limitPictureCamera > 9) {
                    CustomTool.showToast(getResources().getString(R.string.limit_obj_pict));
                    return;
                }
                drawShapeView.limitPictureCamera++;
                break;
            case PORTRAIT:
                if (drawShapeView.limitPortrait > 9) {
                    CustomTool.showToast(getResources().getString(R.string.limit_obj_portrait));
                    return;
                }
                drawShapeView.limitPortrait++;
                break;
        }

        clearSelectingText();
        // y is the top edge of the white tape, so every image starts flush with it.
        int yPos = originalWhiteTapePos.y + (int) whiteTape.getY();
        int gapPx = 0;
        // Images that are not parts are drawn as a square of the tape height. Parts keep the given
        // size, which copies take from their source shape, or are scaled by scaleBitmap with width
        // 0 and the tape height. gapPx takes the resulting width.
        if (!isParts) {
            drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, xPos, yPos, DefineClass.WHITE_HEIGHT_PX, DefineClass.WHITE_HEIGHT_PX, objType, null, tag);
            gapPx = DefineClass.WHITE_HEIGHT_PX;
        } else {
            if (size != null) {

                drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, xPos, yPos, (int) size.width, (int) size.height, objType, null, tag);
                gapPx = (int) size.width;
            } else {
                Bitmap drawBitmap = CustomTool.scaleBitmap(bitmap, 0, DefineClass.WHITE_HEIGHT_PX);
                drawShapeView.addImageObj(TextOrImgEnum.IMAGE, drawBitmap, xPos, yPos, drawBitmap.getWidth(), drawBitmap.getHeight(), objType, null,
                        tag);
                gapPx = drawBitmap.getWidth();
            }
        }
        // The new shape is the last entry of shapeArray. It becomes the active shape for dragging
        // and for the UI.
        DrawTextViewBorder.ResizeableShapeClass lastShape = drawShapeView.shapeArray.get(drawShapeView.shapeArray.size() - 1);
        moveViewTouchListener.activeNewShape(drawShapeView.shapeArray.size() - 1);
        updateUIAfterSelect(lastShape);
        // updateWrapper1TapeWidth receives the minimum tape length as its lower bound when this is
        // the only shape, and the new image's width otherwise.
        updateWrapper1TapeWidth(drawShapeView.shapeArray.size() <= 1 ? DefineClass.MIN_TAPE_LENGHT_PX : gapPx, false);
        lockRotateImg(objType);
        scrollToLastOfTape();
        updateRuler();
    }

    private void addSpaceBitmap(int aSpace, String tag) {
        //スペース1つ分の幅は80px
        int w = aSpace * 80;
        // Creates a transparent ARGB bitmap aSpace × 80 px wide and one tape height tall; for 3
        // spaces the shape is 240 px wide. Unlike text and images, a space that does not fit is
        // dropped rather than placed further right. The toast appears only in auto mode.
        Bitmap bitmap = Bitmap.createBitmap(w, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);
        if (!isAddableNew(bitmap.getWidth())) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
            }
            return;
        }
        clearSelectingText();
        int xPos = getLocationX();
        int yPos = originalWhiteTapePos.y + (int) whiteTape.getY();
        // The typed text is stored as the space shape's text, which touchNewEditArea later puts
        // back into the input box.
        drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, xPos, yPos, bitmap.getWidth(), DefineClass.WHITE_HEIGHT_PX, ObjTypeInAPP.SPACE, tag, "");
        int gapPx = bitmap.getWidth();
        DrawTextViewBorder.ResizeableShapeClass lastShape = drawShapeView.shapeArray.get(drawShapeView.shapeArray.size() - 1);
        moveViewTouchListener.activeNewShape(drawShapeView.shapeArray.size() - 1);
        updateUIAfterSelect(lastShape);
        updateWrapper1TapeWidth(gapPx, false);
        lockRotateImg(ObjTypeInAPP.SPACE);
        scrollToLastOfTape();

        updateRuler();
    }
    /**
     * Static flag set when the tape reaches its maximum in auto mode. While it is set,
     * updateWrapper1TapeWidth pins the width to MAX_PX, or to 380 mm for framed tapes, and
     * refreshRulerText shows 400 mm. The move, resize and removal handlers clear it again.
     */
    public static boolean isReset400mm = false;

    Button copyBtn;
    LinearLayoutCompat ctxBIU;
    int currentViewIndex;
    RelativeLayout previewAreaWrapper;
    TextView ruler;
    ConstraintLayout splashScreen;
    ConstraintLayout touchArea;

    /**
     * Gets the adapter from BluetoothManager. A device without Bluetooth returns null, and
     * check_normal_permission then stops before asking for any permission.
     */
    private boolean initBluetoothAdapter() {
        //init ble adapter
        BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapterObj = bluetoothManager.getAdapter();
        if (mBluetoothAdapterObj == null) { LogUtil.LogI("null ble adapter"); return false; }

        return true;
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if needed. serviceConnection stores
     * the service when the bind completes, and onDestroy unbinds it.
     */
    private void initBleService() {
        Intent gattServiceIntent = new Intent(getApplicationContext(), BluetoothLowEnergyService.class);
        this.bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Hands the bound service over to this activity and registers this activity for its
     * callbacks.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bluetoothLowEnergyService = ((BluetoothLowEnergyService.BleBinder) service).getServiceObj();
            bluetoothLowEnergyService.setCallbacks(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away unexpectedly; clearing the field makes
            // scanAndConnectBle do nothing until a new bind succeeds.
            bluetoothLowEnergyService = null;
        }
    };

    /**
     * The displayed values are cleared first so that an old, shorter array is never checked
     * against the new range while setMaxValue runs. The range becomes 0 to values.length - 1, one
     * index per label, and wrapping is turned off.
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

    /**
     * Set by initBluetoothAdapter; stays null on devices without Bluetooth.
     */
    public BluetoothAdapter mBluetoothAdapterObj = null;

    /**
     * Records whether Bluetooth is on. If it is off, the system is asked to enable it with request
     * code 11, and onActivityResult binds the service when the user agrees. The return value is
     * the state at call time, so callers bind at once only when Bluetooth was already on.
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
     * One-shot layout callback: it removes itself on its first call and then reads the measured
     * tape height into WHITE_HEIGHT_PX. Everything sized from that height, such as the frame side
     * widths, the first tape position and the drag centre line, is computed here. Code that
     * depends on these values must not run before this first layout.
     */
    private void initOnLoadedListener() {
        final View rootView = getWindow().getDecorView();
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setAgainHeadTailWidthSpace();

                        DefineClass.WHITE_HEIGHT_PX = whiteTape.getHeight();

                        // The frame side widths start from the left-image widths 36, 128 and 256
                        // that setNewFrame uses to tell frame types 1 to 3 apart.
                        // CustomTool.convertToFitHeight converts them against the tape height.
                        LEFT_FRAME_TYPE_1 = CustomTool.convertToFitHeight(36, DefineClass.WHITE_HEIGHT_PX);
                        LEFT_FRAME_TYPE_2 = CustomTool.convertToFitHeight(128, DefineClass.WHITE_HEIGHT_PX);
                        LEFT_FRAME_TYPE_3 = CustomTool.convertToFitHeight(256, DefineClass.WHITE_HEIGHT_PX);

                        FrameLayout frLimit = findViewById(R.id.frLimit);
                        frameLimitSize = new SizeManager(frLimit.getWidth(), frLimit.getHeight());

                        // originalPreviewSize keeps the preview size as first laid out, before
                        // previewAreaWrapper grows to 3.7 times the frLimit size.
                        // marginLeftPreviewAndWrapper0 uses the difference between the two. For
                        // example, a 300 × 200 px frLimit makes the wrapper 1110 × 740 px.
                        originalPreviewSize.set(previewAreaWrapper.getWidth(), previewAreaWrapper.getHeight());

                        FrameLayout.LayoutParams rllp = ((FrameLayout.LayoutParams) previewAreaWrapper.getLayoutParams());
                        rllp.width = (int) (frameLimitSize.getWidth() * 3.7f);
                        rllp.height = (int) (frameLimitSize.getHeight() * 3.7f);
                        previewAreaWrapper.setLayoutParams(rllp);

                        // originalWhiteTapePos must exist before resetPreviewArea runs, because
                        // its frame removal resizes the tape from it. marginLeftPreviewAndWrapper0
                        // then replaces it with the real position.
                        originalWhiteTapePos = new Point(0, 0);
                        resetPreviewArea();
                        marginLeftPreviewAndWrapper0();

                        // CENTER_TAPE_WHITE_Y is the vertical centre line of the white tape, which
                        // MoveViewTouchListener reads.
                        MoveViewTouchListener.CENTER_TAPE_WHITE_Y = whiteTape.getY() + originalWhiteTapePos.y + DefineClass.WHITE_HEIGHT_PX / 2.0f;

                        // The ruler starts at MIN_LENGHT_MM + 20, the same default length that
                        // resetPrintSetting and initDefine store.
                        ruler.setText((DefineClass.MIN_LENGHT_MM + 20) + "mm");

                        splashScreen.setVisibility(View.VISIBLE);
                        rootViewTopScreen.setVisibility(View.VISIBLE);

                        checkAndConfigArabic();
                    }
                });
    }

    /**
     * Double-tap state for onTouchAreaTouch: whether a first tap is pending, and when it happened.
     */
    boolean firstTouch = false;
    long timeTap;



    /**
     * Chooses the x where a new shape starts: the tape origin plus SPACE_FROM_LEFT_LABEL, then
     * more depending on the frame. Without a frame, the right edge of the last shape on the white
     * area is added. With a frame, the frame's left-side width is added when the white area is
     * empty, otherwise the shapes' right extent. getRightLastShapeToLeftWhite reports -1 for no
     * shape.
     */
    private int getLocationX() {
        int stringWidth = 0;

        stringWidth += originalWhiteTapePos.x + DefineClass.SPACE_FROM_LEFT_LABEL;

        int totalNumSparseArray = drawShapeView.getAllShape().size();

        // Example without a frame: origin x 100, SPACE_FROM_LEFT_LABEL 10 and a last shape ending
        // 250 px into the white area give 360.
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
     * Distance of the first shape's corner from the tape origin, minus the given wrapper left; 0
     * when there are no shapes.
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

    /**
     * Only the widest line, measured with the default text paint, decides whether the text fits.
     * On overflow the same fallback as for images applies. The shape is then added at the top of
     * the white tape, selected, and the tape widened to at least the minimum length.
     */
    private void addTextToTape(final String text, ObjTypeInAPP type, boolean isUpdateTemplate) {
        float textWidth = CustomTool.getStringWidth(DrawTextViewBorder.getWidestLine(text, drawShapeView.initDefaultTextPaint()));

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
        DrawTextViewBorder.ResizeableShapeClass newShape = drawShapeView.shapeArray.get(drawShapeView.shapeArray.size() - 1);

        moveViewTouchListener.activeNewShape(drawShapeView.shapeArray.size() - 1);
        updateUIAfterSelect(newShape);
        updateWrapper1TapeWidth(Math.max((int) drawShapeView.getActiveShape().maxLineWidth, DefineClass.MIN_TAPE_LENGHT_PX), false);
        updateRotateButton();
        updateRuler();

        // ActivityPostTask code 0 runs 1 ms later, after the shape and the size changes above have
        // been queued.
        new Handler().postDelayed(new ActivityPostTask(this, 0), 1);
    }

    /**
     * Opens the content URI read-only and decodes a resized bitmap with the arguments 500 and
     * 1000. A missing file or a failing close returns null, and the caller posts that null as it
     * is.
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
     * In auto mode the tape may grow until the wrapper reaches MAX_PX; a 700 px wrapper with
     * MAX_PX 1000 accepts a 300 px shape and refuses a 301 px one. In fixed mode the shape must
     * end strictly inside the white tape, counted from where getLocationX would place it.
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

    /**
     * Right extent of the shapes over getRectFromOriginal; -1 means there are none.
     */
    private int getWhiteHasShapes() {
        return drawShapeView.getRightLastShapeToLeftWhite(getRectFromOriginal());
    }

    /**
     * Same as newWhiteRect except that the right edge extends 3 × SPACE_FROM_LEFT_LABEL past the
     * end of the white tape.
     */
    private Rect getRectFromOriginal() {
        return new Rect(
                originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY(), originalWhiteTapePos.x + whiteTape.getWidth()
                        + DefineClass.SPACE_FROM_LEFT_LABEL * 3,
                originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX);
    }

    /**
     * Size of frLimit measured at first layout. It sets the enlarged preview size and the vertical
     * panning bounds in moveWhiteTape.
     */
    SizeManager frameLimitSize;
    SizeManager originalPreviewSize = new SizeManager();

    public static boolean isAndroid_S_Or_Above()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Recursively deletes the app's cache directory; any exception is only printed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete: children go before their directory. The first failure stops the walk and
     * returns false, leaving the remaining entries. A null path, or one that is neither a
     * directory nor a file, returns false.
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

    /**
     * Dialog callback that opens the system location settings from the location-off prompt.
     */
    void openLocationSettings(DialogInterface dialog, int which) {
        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    static void cancelGpsDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Posts ActivityPostTask code 13 to the UI thread, so it can be triggered from worker threads.
     */
    void saveLabelOnUiThread() {
        runOnUiThread(new ActivityPostTask(MainActivity.this, 13));
    }

    /**
     * Saves the tape with the name and description typed in the developer popup and the view index
     * chosen in its second picker.
     */
    void saveLabelToDB() {
        drawShapeView.saveToSavedFileDB(tapenamedev.getText().toString(), descdev.getText().toString(), genThumbnail(), currentViewIndex);
    }

    void allowPrintClick() {
        isClickPrint = true;
    }

    void resetDoubleBackToExit() {
        doubleBackToExitPressedOnce = false;
    }

    /**
     * Records the wrapper width and the white length as a multiple of the tape height; a 600 px
     * white tape on a 60 px high tape gives 10.0. ActivityPostTask code 5 then runs on a new
     * thread.
     */
    void onSaveLabelConfirmed(DialogInterface dialog, int which) {
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
        drawShapeView.templateInfo.tapewidth = (double) whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;

        new Thread(new ActivityPostTask(MainActivity.this, 5)).start();
    }

    /**
     * The radio choice sets the folder index, 0 to 2, and loads that folder's category names into
     * the first developer picker.
     */
    private void onFolderRadioCheckedChanged(RadioGroup group, int checkedId) {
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

    /**
     * Developer action: copies the app's Realm file from internal storage to a folder on external
     * storage and shows the resulting path. If the copy fails, the popup is only hidden.
     */
    void exportDatabaseFile(View view) {
        String folderTemplateFile = Environment.getExternalStorageDirectory() + File.separator + "LORLETIA_TEMPLATE" + File.separator;
        File result = null;
        try {
            result = CustomTool.exportFileInternalToExternal(new File(CustomTool.getDefaultContext().getFilesDir(), "lorletia.realm"), new File (folderTemplateFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        dev_popup_wrapper.setVisibility(View.GONE);
        if (result != null)
            Toast.makeText(CustomTool.getDefaultContext(), "保存したパーツ: " + result.getPath(), Toast.LENGTH_LONG).show();
    }

    /**
     * Developer save: stores the tape directly, without the confirmation, the empty check or the
     * saved-file limit of the normal save, and then tells where to find it.
     */
    void saveLabelFromDevPopup(View view) {
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();

        drawShapeView.saveToSavedFileDB(tapenamedev.getText().toString(), descdev.getText().toString(), genThumbnail(), currentViewIndex);
        dev_popup_wrapper.setVisibility(View.GONE);

        Toast.makeText(CustomTool.getDefaultContext(), "保存した場所: MENU　＞　保存ファイル/印刷履歴", Toast.LENGTH_LONG).show();
    }

    void closeDevPopup(View view) {
        dev_popup_wrapper.setVisibility(View.GONE);
    }
    EditText tapenamedev, descdev;
    NumberPicker number_picker_cate_template;
    int folder = 0;


    /**
     * Both refresh methods reset the width to the minimum-based size from the shapes and update
     * the ruler after a rotation has changed a shape's extent.
     */
    void refreshTapeAfterRotate() {
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    void addTimestampText(String text) {
        addTextToTape(text, ObjTypeInAPP.TIMESTAMP, false);
    }

    void refreshTapeAfterPictureRotate() {
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }



    void finishTemplateLoad() {

        // Templates store their white length as a ratio to the tape height, so the wrapper is
        // rebuilt as ratio × WHITE_HEIGHT_PX plus head and tail; a ratio of 5 on a 60 px tape
        // gives 300 px plus HEAD_AND_TAIL_TOTAL_PX. The width is then recalculated with the
        // template's last position as the extent.
        wrapper1.setLayoutParams(new FrameLayout.LayoutParams((int) (drawShapeView.templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX, wrapper1.getHeight()));

        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
        updateRuler();

        updateUIAfterSelect(drawShapeView.getActiveShape());
    }

    void finishHistoryLoad() {
        // A history entry longer than 400 mm turns on the 400 mm cap before the width is
        // recalculated with the template-style extent.
        if (CustomTool.convertPxToDpToMm(drawShapeView.templateInfo.fullTapeAreaWidth) > 400.f)
            isReset400mm = true;

        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
        updateRuler();
        updateUIAfterSelect(drawShapeView.getActiveShape());
    }

    void finishSavedFileLoad() {
        // A saved file whose stored width reaches MAX_PX turns on the cap. The width is then
        // recalculated from the shapes on the white area, not the template extent.
        if (drawShapeView.templateInfo.fullTapeAreaWidth >= DefineClass.MAX_PX)
            isReset400mm = true;

        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();

        updateUIAfterSelect(drawShapeView.getActiveShape());
    }

    /**
     * Detects a double tap on the touch area. The first down only records the time and hides the
     * menus. A second down within 200 ms shows the copy button for images, or the style bar for
     * text, near the finger. A later second tap starts a new count instead. For those first taps
     * false is returned, so the view's own touch handling gets them.
     */
    private boolean onTouchAreaTouch(View view, MotionEvent motionEvent) {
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

            DrawTextViewBorder.ResizeableShapeClass activeShape = drawShapeView.getActiveShape();
            if (activeShape == null)
                return false;

            float x = motionEvent.getX();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(touchArea);
            if (activeShape.currentTextOrImage == TextOrImgEnum.IMAGE) {
                // A menu that would run past the right screen edge is moved to end 50 px inside
                // it. x + width - screen is subtracted from x, which leaves screenWidth - width -
                // 50; on a 1080 px screen a 300 px menu starts at 730.
                if (x + copyBtn.getWidth() >= DefineClass.SCREEN_WIDTH) {
                    float newX = (x + copyBtn.getWidth() - DefineClass.SCREEN_WIDTH);
                    newX = x - newX - 50;

                    constraintSet.connect(copyBtn.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int) newX);
                } else
                    constraintSet.connect(copyBtn.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int) x);
                // The menu is placed 2.2 menu heights above the touch point.
                constraintSet.connect(copyBtn.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int) (motionEvent.getY() - copyBtn.getHeight() * 2.2f));
            } else {
                if (x + ctxBIU.getWidth() >= DefineClass.SCREEN_WIDTH) {
                    float newX = (x + ctxBIU.getWidth() - DefineClass.SCREEN_WIDTH);
                    newX = x - newX - 50;

                    constraintSet.connect(ctxBIU.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int) newX);
                } else
                    constraintSet.connect(ctxBIU.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int) x);
                constraintSet.connect(ctxBIU.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int) (motionEvent.getY() - ctxBIU.getHeight() * 2.2f));
            }

            constraintSet.applyTo(touchArea);

            // firstTouch is cleared so the next tap starts a new double-tap check.
            firstTouch = false;
            if (activeShape.currentTextOrImage == TextOrImgEnum.IMAGE) {
                copyBtn.setVisibility(View.VISIBLE);
                ctxBIU.setVisibility(View.INVISIBLE);
            } else {
                copyBtn.setVisibility(View.INVISIBLE);
                ctxBIU.setVisibility(View.VISIBLE);
            }

        }


        return true;
    }

    void startKeyboardProvider() {
        keyboardProvider.start();
    }
    FrameLayout wrapper0;
    RelativeLayout groupETAndBtn, groupETAndBtn2;
    SeekBar zoomInOut;
    EditText mainEditText2;
    Group tapToNewGroup;

    /**
     * Camera and storage permissions for photo access below API 33. The _33 variant replaces
     * external storage with READ_MEDIA_IMAGES. The sets ending in 2 add fine and coarse location;
     * check_normal_permission requests them before the Bluetooth setup.
     */
    public static String[] storage_permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] storage_permissions_33_2 = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES};
    public static String[] storage_permissions2 = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] storage_permissions_33 = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
    /**
     * Picks the photo permission set by SDK level; takePhotoCheck tests the same split.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    /**
     * Result of the latest photo permission check. requestMultiplePermissions sets it and
     * onRequestPermissionsResult code 114 updates it.
     */
    boolean canAccessToPhotoLibrary;
    public static String[] permissions2() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33_2;
        } else {
            p = storage_permissions2;
        }
        return p;
    }
    /**
     * Cleared when the device has no adapter or the user refuses to enable Bluetooth; set again
     * when enabling succeeds.
     */
    boolean isNeedBluetooth = true;

    private void resetTapeWidthAndRuler() {
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    void hideSplashScreen() {
        splashScreen.setVisibility(View.GONE);
    }

    /**
     * After a drag in auto mode, a wrapper at or beyond MAX_PX sets the cap, resets the width and
     * ruler and clears the text echo; otherwise the cap is lifted. Fixed mode leaves everything
     * unchanged.
     */
    void limitTapeWidthAfterMove() {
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

    /**
     * Same check after a resize. In every mode the font size is then recalculated from the shape's
     * new size.
     */
    void limitTapeWidthAfterResize() {
        if (isAutoMode()) {
            if (wrapper1.getWidth() >= DefineClass.MAX_PX) {
                isReset400mm = true;
                resetTapeWidthAndRuler();
                CustomTool.showToast(getString(R.string.litmit_msg));
                clearSelectingText();
            } else
                isReset400mm = false;
        }

        drawShapeView.saveFontSizeByShapeSize();
    }

    /**
     * Shows the connected state. If a print tap was waiting for the connection, the print starts
     * now and the waiting flag is cleared.
     */
    void onBleConnectedUi() {
        connectedBLEStyle();
        printIconID.setImageResource(R.drawable.tool10_print1);
        if (getWaitingToPrint()) {
            prepareToPrint();
            setWaitingToPrint(false);
        }
    }

    static void dismissPolicyDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Each accept callback stores its policy flag, so onCreate stops showing that language's
     * dialog.
     */
    static void acceptChinesePolicy(DialogInterface dialog, int which) {
        dialog.dismiss();
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy", true);
    }

    private static void acceptJapanesePolicy(DialogInterface dialog, int which) {
        dialog.dismiss();
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "japanese_policy", true);
    }

    /**
     * After a shape is removed in auto mode, the cap follows whether the wrapper still reaches
     * MAX_PX, and the width and ruler are recalculated.
     */
    void resetTapeAfterShapeRemoval() {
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

    /**
     * Static so that static callbacks can hide the spinner built in onCreate.
     */
    static void dismissProgressSpinner() {
        progress_spinner.dismiss();
    }


    /**
     * Cancel button of the scanning spinner: stops the scan and clears the scanning state.
     */
    void cancelScanning(DialogInterface dialog, int which) {
        dialog.dismiss();
        bluetoothLowEnergyService.stopScanBle();
        setScanningStat(false);
    }

    /**
     * Pans so the end of the tape comes into view. When wrapper1 is d px wider than the original
     * preview, the tape moves left by d plus 2 mm. scrollToLastOfTape calls it after bringing the
     * x offset back to zero.
     */
    private void scrollTapeToLast() {
        int movePixels = wrapper1.getWidth() - (int) originalPreviewSize.getWidth();
        if (movePixels > 0) {
            movePixels = -movePixels - (int) DefineClass.ONE_MM_TO_PX * 2;
        }
        Point moveTapeInfo = new Point(movePixels, 0);
        moveWhiteTape(moveTapeInfo);
    }

    static void cancelSettingsDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Opens this app's details page in system settings, where a permission denied for good can be
     * granted; request code 101.
     */
    void openAppSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 101);
    }

    /**
     * Ruler text by mode. Auto mode shows the wrapper width in mm, floored and at least 30; auto
     * mode under the cap shows 400; fixed mode shows the stored mm preference. For example, 42.7
     * mm in auto mode shows 42mm and 25.0 mm shows 30mm.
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
     * Places wrapper0 inside the enlarged previewAreaWrapper: centred vertically and starting 1 mm
     * right of where the original preview's left edge lands when centred. With a 1110 px wrapper,
     * a 300 px original width and 10 px per mm, leftMargin is 10 + 405 = 415. The tape origin then
     * sits HEAD_SPACE_PX further right.
     */
    private void marginLeftPreviewAndWrapper0() {
        FrameLayout.LayoutParams previewAreaWrapperParams = (FrameLayout.LayoutParams) previewAreaWrapper.getLayoutParams();
        RelativeLayout.LayoutParams wrapper0Params = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        FrameLayout.LayoutParams wrapper1Params = (FrameLayout.LayoutParams) wrapper1.getLayoutParams();

        wrapper0Params.leftMargin = (int) (DefineClass.ONE_MM_TO_PX + (previewAreaWrapperParams.width - originalPreviewSize.getWidth()) / 2);
        wrapper0Params.topMargin = (previewAreaWrapperParams.height - (wrapper1Params.height)) / 2;
        wrapper0.setLayoutParams(wrapper0Params);

        originalWhiteTapePos = new Point(wrapper0Params.leftMargin + DefineClass.HEAD_SPACE_PX, wrapper0Params.topMargin);
    }


    /**
     * Rectangle of exactly the white tape: from the origin across whiteTape's width and one tape
     * height down.
     */
    private Rect newWhiteRect() {
        int l = originalWhiteTapePos.x;
        int t = originalWhiteTapePos.y + (int) whiteTape.getY();
        int r = originalWhiteTapePos.x + whiteTape.getWidth();
        int b = originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX;

        return new Rect(l, t, r, b);
    }

    /**
     * Asks for the photo permissions with code 114 when any is missing and records that access is
     * not available yet; the answer arrives in onRequestPermissionsResult.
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
     * Empties the tape and restores the view state: counters and shapes cleared, zoom scale 1,
     * drag state reset, pan offset zero, frame removed, echo cleared, slider at 50 and horizontal
     * writing. It leaves wrapper0's margins alone, so callers follow it with
     * marginLeftPreviewAndWrapper0.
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
     * Does nothing until the service is bound. The adapter is handed to the service again on every
     * scan.
     */
    private void scanAndConnectBle(boolean isWriteMode) {
        if (bluetoothLowEnergyService != null) {
            bluetoothLowEnergyService.initializeBle(mBluetoothAdapterObj);
            bluetoothLowEnergyService.scanAndConnectBleRightNow(isWriteMode);
            setScanningStat(true);
        }
    }

    /**
     * Both branches give dx = -offset.x and dy = -offset.y, so the move brings the pan offset back
     * to zero; an offset of (-120, 30) moves by (120, -30). moveWhiteTape may still refuse the
     * vertical part.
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
     * Auto mode only, and only when the tape is wider than the preview. The x offset is first
     * brought back to zero without a layout request, then scrollTapeToLast is posted 1 ms later to
     * pan to the end.
     */
    void scrollToLastOfTape() {
        if (isAutoMode()) {
            int wrapper1Width = wrapper1.getWidth();
            if (wrapper1Width > (int) originalPreviewSize.getWidth()) {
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
        if (CustomTool.getISO3Country().equals("JOR")) {
            groupETAndBtn.setVisibility(View.GONE);
            groupETAndBtn2.setVisibility(View.VISIBLE);
            // After the swap, mainEditText refers to the second box, so every later read and write
            // of the input goes there.
            mainEditText = mainEditText2;
        }
    }


    /**
     * Stores in TAPE_IS_BLANK whether the tape currently has no shapes.
     */
    private void setTapeStatusBlank() {
        RealmApplication.TAPE_IS_BLANK = drawShapeView.getAllShape().size() == 0;
    }

    /**
     * Turns the active shape into a space of width × 80 px; 4 units give 320 px. A space that is
     * too long is refused with a toast in either mode, and the shape is left unchanged.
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
     * Unchanged text is ignored. The fit check uses only the growth of the widest line, and a
     * failed check shows a toast in auto mode only. The new text is applied anyway, and the tape
     * is widened to the widest line or the minimum length.
     */
    private void updateTextToTape(String text) {
        final DrawTextViewBorder.ResizeableShapeClass currentShape = drawShapeView.getActiveShape();
        if (text.equals(currentShape.textInfo.text)) {
            return;
        }
        String newText = DrawTextViewBorder.getWidestLine(text, currentShape.textShapePaint);
        String oldText = DrawTextViewBorder.getWidestLine(currentShape.textInfo.text, currentShape.textShapePaint);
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
     * Returns to the top screen from wherever the user is. The visible panel is closed roughly as
     * onBackPressed would close it, a menu screen and the menu are popped together, and
     * showTopScreen(true) runs at the end in every case.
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
                CopyrightFragment copyrightFragment = (CopyrightFragment) getSupportFragmentManager().findFragmentByTag("CopyrightFragment");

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
     * Asks the menu, if it is attached, to refresh; onScanBleEvent calls this after a failed scan.
     */
    public void cannotFoundMenuFrag() {
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("MenuFragmentStr");

        if (menuFragment != null) {
            menuFragment.updateFragment();
        }
    }

    /**
     * Stores the chosen font index as the working font, applies it to the selected shape, syncs
     * the style panel and resizes the tape.
     */
    @Override
    public void changeFontTv(int index) {
        DefineClass.WORKING_FONT = index;
        drawShapeView.updateFontFamily(index);

        updateBoldItalicUI();
        updateRuler();
    }

    /**
     * Requests permissions if needed but returns the state from before any answer arrives, so a
     * first call with permissions missing returns false.
     */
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

    /**
     * Opens the gallery picker; onActivityResult code 112 decodes the chosen image.
     */
    @Override
    public void choosePhoto() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 112);
    }

    /**
     * Wipes the tape and print settings back to defaults: working font unset, auto mode with the
     * default length and one copy, shapes and frame removed, tape placed again. In auto mode the
     * ruler text is set directly instead of waiting for updateRuler.
     */
    public void clearAndNew() {
        DefineClass.WORKING_FONT = -1;
        resetPrintSetting();
        resetPreviewArea();

        if (isAutoMode()) {
            isReset400mm = false;
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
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
        // templateInfo keeps its own copies of the frame URLs, which removeFrameFromTape does not
        // touch, so they are cleared here as well.
        drawShapeView.templateInfo.leftURL = "";
        drawShapeView.templateInfo.centerURL = "";
        drawShapeView.templateInfo.rightURL = "";

        zoomInOut.setProgress(50);
    }

    @Override
    public void clickBackupAll() {
        // Backs up only when at least one saved or printed file exists. An ExportTransfer with
        // both lists null and isShowToast true selects the full backup path in ExportHeavyAsync.
        if (DatabaseUtility.countSavedFiles() == 0 && DatabaseUtility.countHistoryFile() == 0) {
            CustomTool.showToast(getResources().getString(R.string.no_data_backup));
            return;
        }

        new ExportHeavyAsync(true).execute(new ExportTransfer(null, null, true));
    }

    /**
     * Shrinks the selected text by a fixed step through updateFontSize, which returns the
     * resulting size for the caller to display; the tape is then resized.
     */
    @Override
    public float clickMinus() {
        float newFontSize = drawShapeView.updateFontSize(-3.0555553F, false);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        return newFontSize;
    }

    /**
     * Start of the Bluetooth setup chain: adapter, then location and storage permissions through
     * Dexter, then the location service check, then enabling Bluetooth, then binding the service.
     * A missing adapter ends the chain early and turns off isNeedBluetooth.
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
                        // Only when every permission is granted, and Bluetooth is still wanted,
                        // does the chain continue to the location check.
                        if (report.areAllPermissionsGranted()) {
                            LogUtil.LogI("Da cho phep tat ca");
                            if (isNeedBluetooth) {
                                statusCheckLocationService();
                            }
                        }
                        // A permission denied for good opens the settings dialog; the denied names
                        // are only logged.
                        if (report.isAnyPermissionPermanentlyDenied()) {

                            showSettingsDialog();

                            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                                LogUtil.LogI("bi tu choi: " + response.getPermissionName());
                            }
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale is shown; the request simply continues.
                        token.continuePermissionRequest();
                    }


                }).check();
    }

    /**
     * Shown when a permission was denied for good; it offers the app settings or cancel.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.need_permission);
        builder.setMessage(R.string.need_permission_msg);
        builder.setPositiveButton(R.string.go_settings, new ProgressCancelListener(this, 1));
        builder.setNegativeButton(R.string.cancel, new PolicyDialogListener(1));
        builder.show();
    }
    NumberPicker number_picker_cate_template_2;
    Button export_template;
    ConstraintLayout textInputBLock;
    LinearLayout save1, save2, share_ios;
    RelativeLayout back_dim_layout;
    /**
     * Copies still to print. It is read from the copy preference when the data is ready and
     * counted down after each finished copy.
     */
    int tapeCopy;
    /**
     * Number of 16-byte chunks in the job, as a float; it is the 100% mark of the progress bar.
     */
    float sumTimes = 0f;
    // history
    byte[] lastDataToSend, forMultiTimes;
    /**
     * Chunks sent in the current copy; reset for each copy.
     */
    int sentChunkCount = 0;
    ProgressDialog progressBarBle = null;
    /**
     * Bytes of lastDataToSend already sent; sendDataToFW advances it by 16 bytes or to the end.
     */
    int sentBytesCount = 0;
    /**
     * True while the menu is open; the menu button's icon is kept in step with it.
     */
    boolean isMenuBtnClose = false;

    @Override
    public float clickPlus() {
        // Enlarges the selected text by the same fixed step clickMinus uses, then resizes the tape
        // and refreshes the ruler.
        float changedByScale = drawShapeView.updateFontSize(3.0555553f, true);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        return changedByScale;
    }

    @Override
    public void clickTextBold() {
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.BOLD);
        updateBoldItalicUI();
    }

    @Override
    public void clickTextItalic() {
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.ITALIC);
        updateBoldItalicUI();
    }

    /**
     * Underline is refused for vertical text. Otherwise the panel's underline toggle is synced
     * from the shape afterwards.
     */
    @Override
    public void clickTextUnderline() {
        if (drawShapeView.getActiveShape().textInfo.rotate)
            return;
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.UNDERLINE);
        updateUnderline();
    }

    /**
     * Stores the inverted-colour flag on the active shape and redraws it; the return value is
     * always 0.
     */
    @Override
    public float clickWhiteBlack(boolean isRevertColor) {
        drawShapeView.getActiveShape().isWhiteTextColor = isRevertColor;
        drawShapeView.updateWhiteBlack();
        return 0;
    }

    @Override
    public void closeFragmentEvent() {
        hideDimBg();
    }

    /**
     * Same as closeTemplate except that popBackStack() is called a second time. Origin 2 brings the top
     * screen back.
     */
    @Override
    public void closeItemTemplateFragment() {
        removeDoubleFromFragment(getTopFragment());
        if (DefineClass.WHERE_FROM_FRAGMENT == 2)
            showTopScreen(true);
        mFragmentManager.popBackStack();
        mFragmentManager.popBackStack();
    }

    /**
     * Hides the input block and asks the input method to hide the keyboard for the window's token,
     * whichever view has focus.
     */
    public void closeKeyboard() {
        textInputBLock.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    public void closeTemplate() {
        removeDoubleFromFragment(getTopFragment());
        if (DefineClass.WHERE_FROM_FRAGMENT == 2)
            showTopScreen(true);
        mFragmentManager.popBackStack();
    }


    /**
     * Both connection styles also clear the scanning state and refresh the menu indicator. The
     * disconnected style also stops the print pump.
     */
    public void connectedBLEStyle() {
        setBLEConnected(true);
        setScanningStat(false);
        updateIndicatorMenuFrag();
        printIconID.setImageResource(R.drawable.tool10_print1);
    }


    public void disconnectedBLEStyle() {
        stopTimer();
        setBLEConnected(false);
        setScanningStat(false);
        updateIndicatorMenuFrag();
        printIconID.setImageResource(R.drawable.tool10_print2);
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Receives the packed print image from GenerateImgToPrintAsync and starts the job. The data
     * becomes both the current job and the source for further copies, the counters reset, and
     * sumTimes becomes the chunk count; 1600 bytes give 100. When history is full the oldest entry
     * is deleted, a thumbnail is rendered in the background, and printTape sends the start
     * command.
     */
    public void genDoneImgData(byte[] data) {
        tapeCopy = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");
        byte[] onlyBleData = new byte[data.length];
        lastDataToSend = data;
        forMultiTimes = data;

        lastDataToSend = data;
        sentBytesCount = 0;
        sentChunkCount = 0;

        willSendBytesCount = data.length;
        sumTimes = willSendBytesCount / 16f;
        if (DatabaseUtility.isMaxHistoryFile())
            DatabaseUtility.deleteOldHistoryFile();

        // The thumbnail rectangle starts at wrapper0's position plus the border and the head
        // space. It ends after the white tape plus the head space and the border, and spans one
        // tape height below the white tape's top.
        int wrapper0X = (int) wrapper0.getX();
        int wrapper0Y = (int) wrapper0.getY();

        int wrapper1Y = (int) whiteTape.getY();
        // 2px vùng màu đen (trên dưới)
        int SPACE_TAPE_BORDER = (int) CustomTool.convertDpToPx(2);
        if (drawShapeView.frameType > 0) {
            SPACE_TAPE_BORDER = (int) CustomTool.convertDpToPx(2);
        }


        int _x = wrapper0X + SPACE_TAPE_BORDER;
        // space head
        int SPACE_HEAD = DefineClass.HEAD_SPACE_PX;
        int _y = wrapper0Y + wrapper1Y;
        float _w = whiteTape.getWidth();
        float __w = wrapper0.getX() + _w;

        int x = _x + SPACE_HEAD;
        int y = _y;
        int w = (int) __w + SPACE_HEAD + SPACE_TAPE_BORDER;
        int h = wrapper0Y + wrapper1Y + DefineClass.WHITE_HEIGHT_PX;
        Rect mRect = new Rect(x, y, w, h);
        GenerateThumbnailAsync asyncTask = new GenerateThumbnailAsync(this);
        asyncTask.execute(new RawTapeObj(previewAreaWrapper, mRect));

        printTape();
    }

    /**
     * Stores the printed thumbnail as a history file, labelled with a print prefix and the current
     * time, together with the current wrapper width.
     */
    public void genDoneThumbImg(Bitmap bmp) {
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
        drawShapeView.saveToHistoryFileDB("印刷 " + Calendar.getInstance().getTime(), "Print", bmp, 1);
    }


    /**
     * Chụp lại vùng vẽ thành ảnh
     *
     * @return bmThumb
     */
    public Bitmap genThumbnail() {
        // Draws previewAreaWrapper into a white bitmap cropped to the white tape, plus the head
        // space and a 2 dp border on the right. The active shape is disabled during the draw and
        // enabled again afterwards. The canvas is translated by the rectangle's top-left so that
        // point lands at (0,0).
        drawShapeView.disableActiveShape();
        int wrapper0X = (int) wrapper0.getX();
        int wrapper0Y = (int) wrapper0.getY();
        // 2px vùng màu đen (trên dưới)
        int SPACE_TAPE_BORDER = (int) CustomTool.convertDpToPx(2);
        int _x = wrapper0X + (int) whiteTape.getX();
        int _y = wrapper0Y + (int) whiteTape.getY();
        float _w = whiteTape.getWidth();
        float __w = wrapper0.getX() + _w;
        int _w2 = (int) __w + DefineClass.HEAD_SPACE_PX + SPACE_TAPE_BORDER;

        int x = _x;
        int y = _y;
        int w = _w2;
        int h = (int) wrapper0.getY() + whiteTape.getTop() + DefineClass.WHITE_HEIGHT_PX;
        Rect mRect = new Rect(x, y, w, h);
        Bitmap bmThumb = Bitmap.createBitmap(mRect.width(), mRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmThumb);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-mRect.left, -mRect.top);
        previewAreaWrapper.draw(canvas);
        drawShapeView.enableActiveShape();
        return bmThumb;
    }


    @Override
    public boolean getBleStatus() {
        return getBLEConnected();
    }

    @Override
    public int getCurrentFontFamily() {
        // -1 when no shape is selected.
        if (drawShapeView.getActiveShape() == null)
            return -1;

        return drawShapeView.getActiveShape().textInfo.fontName;
    }

    public double getLabelInMM() {
        return CustomTool.convertPxToDpToMm(wrapper1.getWidth());
    }

    /**
     * x after the right edge of the rightmost shape anywhere on the tape, not only on the white
     * area, but never left of the origin plus SPACE_FROM_LEFT_LABEL. Shapes ending at 300 and 450
     * with a floor of 110 give 450.
     */
    public int getLocationXWithoutLimit() {

        int x = originalWhiteTapePos.x + DefineClass.SPACE_FROM_LEFT_LABEL;
        if (drawShapeView.getAllShape().size() < 1)
            return x;

        for (DrawTextViewBorder.ResizeableShapeClass shape : drawShapeView.shapeArray) {
            int xInside = (int) (shape.cornerPoint0.x + shape.getSize().width);
            x = Math.max(x, xInside);
        }

        return x;
    }

    /**
     * Chooses CACHE_FACTOR from total device memory: less memory gives a larger factor, from 6
     * below 1000 MB down to 1 above 4000 MB. For example, 1800 MB falls in the band above 1500 and
     * up to 2000 MB and gives 5.3.
     */
    public void getMemorySizeHumanized() {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        double totalMemMegaByte = memInfo.totalMem / (1024.0 * 1024);
        if (totalMemMegaByte < 1000) {
            DefineClass.CACHE_FACTOR = 6f;
        } else if (totalMemMegaByte >= 1000 && totalMemMegaByte <= 1500) {
            DefineClass.CACHE_FACTOR = 5.5f;
        } else if (totalMemMegaByte > 1500 && totalMemMegaByte <= 2000) {
            DefineClass.CACHE_FACTOR = 5.3f;
        } else if (totalMemMegaByte > 2000 && totalMemMegaByte <= 2500) {
            DefineClass.CACHE_FACTOR = 5f;
        } else if (totalMemMegaByte > 2500 && totalMemMegaByte <= 3000) {
            DefineClass.CACHE_FACTOR = 4.9f;
        } else if (totalMemMegaByte > 3000 && totalMemMegaByte <= 3500) {
            DefineClass.CACHE_FACTOR = 3.5f;
        } else if (totalMemMegaByte > 3500 && totalMemMegaByte <= 4000) {
            DefineClass.CACHE_FACTOR = 2f;
        } else {
            DefineClass.CACHE_FACTOR = 1f;
        }
    }

    @Override
    public boolean getMenuBtnStat() {
        return isMenuBtnClose;
    }

    @Override
    public Point getOriginalWhiteTapePos() {
        return originalWhiteTapePos;
    }

    /**
     * Tape origin with whiteTape's own y added, which is the top-left of the white tape. The
     * loaders and importers place shapes from it.
     */
    public Point getOriginalXY() {
        return new Point(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY());
    }

    /**
     * Parses the ruler text back into an integer by removing "mm". It reflects the last text
     * written, and updateRuler writes 50 ms late.
     */
    @Override
    public int getRuler() {
        return Integer.parseInt(ruler.getText().toString().replace("mm", ""));
    }

    @Override
    public boolean getScanStatus() {
        return getScanningStat();
    }

    @Override
    public String getStringBe() {
        return "goooood";
    }

    public void hideAllCtxMenu() {
        copyBtn.setVisibility(View.INVISIBLE);
        ctxBIU.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the dim layer out only when it is not fully transparent. It is set to GONE at once,
     * while the animation still runs on it.
     */
    public void hideDimBg() {
        if (back_dim_layout.getAlpha() != 0) {
            Animation out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            back_dim_layout.startAnimation(out);
            back_dim_layout.setVisibility(View.GONE);
        }
    }

    public void hideProgressbarBle() {
        if (progressBarBle != null)
            progressBarBle.dismiss();
    }

    /**
     * Rewinds the send state to the start of the stored job for the next copy.
     */
    public void initDataToSendMultiTape() {
        lastDataToSend = forMultiTimes;
        willSendBytesCount = 0;
        sentBytesCount = 0;
        sentChunkCount = 0;
        willSendBytesCount = forMultiTimes.length;
    }

    /**
     * Init defined values
     */
    public void initDefine() {

        // Resets the per-session print defaults on every launch: one copy, horizontal writing,
        // auto tape mode and the default length. It also loads the snap and developer switches.
        // clockCheck defaults to true when it was never stored, and a date format of 0, which
        // means unset, becomes 1.
        DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");

        // number copy
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", 1);
        // hướng
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);

        // The default font sizes for one, two and three lines are converted from sp once here.
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1 = CustomTool.convertSpToPx(63);
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2 = CustomTool.convertSpToPx(30);
        // multi line 3
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3 = CustomTool.convertSpToPx(22);

        // dev
        DefineClass.DEV = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev");
        // bật lên xanh cho đồng hồ
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "clockCheck", CustomSharedPreference.getBooleanSharedPreferenceTrue(CustomTool.getDefaultContext(), "clockCheck"));
        // nếu chưa có định dạng thì để định dạng thứ 2
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat") == 0 ? 1 : CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat"));

        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);

        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", DefineClass.MIN_LENGHT_MM + 20);
    }

    /**
     * Wires the developer save popup: its buttons through ActionClickListener codes 0 to 2, both
     * pickers with this activity as value listener, and the folder radio group.
     */
    public void initDev() {
        tapenamedev = findViewById(R.id.tapenamedev);
        descdev = findViewById(R.id.descdev);
        number_picker_cate_template = findViewById(R.id.number_picker_cate_template);
        number_picker_cate_template_2 = findViewById(R.id.number_picker_cate_template_2);
        save1 = findViewById(R.id.save1);
        save2 = findViewById(R.id.save2);
        share_ios = findViewById(R.id.export_ios);
        export_template = findViewById(R.id.export_template);
        dev_popup_wrapper = findViewById(R.id.dev_popup_wrapper);

        View close_cancel = findViewById(R.id.close_cancel);

        close_cancel.setOnClickListener(new ActionClickListener(this, 0));
        save1.setOnClickListener(new ActionClickListener(this, 1));
        export_template.setOnClickListener(new ActionClickListener(this, 2));

        initNumberPicker(number_picker_cate_template, DefineClass.folderName1);
        initNumberPicker(number_picker_cate_template_2, DefineClass.viewIndex);

        number_picker_cate_template.setOnValueChangedListener(this);
        number_picker_cate_template_2.setOnValueChangedListener(this);

        RadioGroup nestedRadioGroup = findViewById(R.id.folderRadio);
        nestedRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onFolderRadioCheckedChanged(group, checkedId));
    }


    /**
     * Scan system font and add it to whole font directories
     */
    public void initSystemFont() {
        // Adds every file in /system/fonts that Typeface can load. Its display name is the file
        // name with the extension removed and dashes turned into spaces, so "Sample-Bold.ttf" is
        // listed as "Sample Bold". Files that fail to load are skipped with a log line.
        File fontFiles = new File("/system/fonts");
        File[] listFonts = fontFiles.listFiles();
        for (File file : listFonts) {
            final String fileName = file.getName().replace(".ttf", "").replace(".otf", "").replace(".ttc", "").replace("-", " ");

            try {
                Typeface testTypeface = Typeface.createFromFile("/system/fonts/" + file.getName());
                if (testTypeface != null)
                    DefineClass.FONT_DATA_ARR.add(new FontData(file.getName(), fileName, false));
            } catch (RuntimeException re) {
                LogUtil.LogI("Unable to create font: ");
            }
        }
    }

    /**
     * Adds the bundled Japanese font (assets/font). In Japanese it is listed under the short
     * name.
     */
    public void initJPFont(boolean isJpLang) {
        DefineClass.FONT_DATA_ARR.add(new FontData("jp_gothic.ttf", isJpLang ? "Gothic" : "Japanese Gothic", true));
    }

    public void initCNFont() {
        DefineClass.FONT_DATA_ARR.add(new FontData("cn_serif.ttf", "Chinese Serif", true));
    }

    public void initKrFont() {
        DefineClass.FONT_DATA_ARR.add(new FontData("kr_mono.ttf", "Korean Mono", true));
    }


    /**
     * Adds the chosen picture. When the stored writing direction is vertical, the new shape is
     * turned vertical and centred, and ActivityPostTask code 6 runs 5 ms later.
     */
    @Override
    public void insertImgFromPict(Bitmap bmp) {
        addImgToTape(bmp, true, ObjTypeInAPP.PICTURE_CAMERA, "", null);
        hideAPictureFragment();

        if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate")) {
            drawShapeView.setVerticalToShape(true);
            drawShapeView.centerAShape(drawShapeView.getActiveShape());
            new Handler().postDelayed(new ActivityPostTask(this, 6), 5);
        }
    }

    /**
     * Combines the timestamp panel's outputs: image and text, image only, or text only. With
     * neither, the panel just closes. At most 10 insertions are accepted, each counting once. The
     * text of a combined insertion follows 50 ms later through TimestampTextRunnable.
     */
    @Override
    public void insertImgTxtFromTimestamp(Bitmap bmp, String fullDate, boolean isCheckEdittextAndImage) {
        if (!isCheckEdittextAndImage && fullDate.length() == 0) {
            removeAFragment();
            return;
        }
        if (drawShapeView.limitTimestamp < 10) {
            drawShapeView.limitTimestamp++;
            if (isCheckEdittextAndImage && fullDate.length() >= 1) {
                addImgToTape(bmp, true, ObjTypeInAPP.TIMESTAMP, "", null);
                new Handler().postDelayed(new TimestampTextRunnable(this, fullDate, 2), 50);
            } else if (isCheckEdittextAndImage && fullDate.length() == 0) {
                addImgToTape(bmp, true, ObjTypeInAPP.TIMESTAMP, "", null);
            } else if (!isCheckEdittextAndImage && fullDate.length() >= 1)
                addTextToTape(fullDate, ObjTypeInAPP.TIMESTAMP, false);
        } else {
            CustomTool.showToast(getResources().getString(R.string.limit_obj_timestamp));
        }

        removeAFragment();
    }

    @Override
    public void insertPortraitImg(Bitmap bmp) {
        // The panel is hidden before the portrait is added, the reverse of the picture path.
        hideAPortraitFragment();
        addImgToTape(bmp, true, ObjTypeInAPP.PORTRAIT, "", null);
    }


    /**
     * tapemode 0 means automatic length; any other value means a fixed length taken from the mm
     * preference.
     */
    public boolean isAutoMode() {
        return CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0;
    }


    @Override
    public boolean isHasFrame() {
        return drawShapeView.frameType > 0;
    }
    LinearLayout edittext_btn;
    View grayBg;
    LinearLayout printCancelBtn, print_start_btn;
    ImageView resetLabel;
    static int wrapper1Padding = 0;
    TextView countLabel, lbl1, contentMsg, errorExplainer;
    /**
     * Length of the current job in bytes; sending is complete when sentBytesCount reaches it.
     */
    int willSendBytesCount = 0;
    ConstraintLayout rootViewRelativeLayout;
    Button copyBtn2;
    /**
     * Copy number shown as counter/total in countLabel; printTape starts it at 1.
     */
    int tapeCopyCounter = 1;
    /**
     * Flow control for the print pump, which sends only while this is true. Ready replies from the
     * printer set it; busy, error, cancel and end-of-data paths clear it.
     */
    boolean isNextSend = true;
    /**
     * Ensures the end-of-data command goes out only once per copy.
     */
    boolean isLastSendData;
    /**
     * Packets the pump may still send before the next printer reply. Each ready reply refills it
     * to 6, so at most 6 chunks go out between replies.
     */
    int sentPack = 6;

    float originalPreviewX;
    float originalPreviewY;
    Button boldBtn, italicBtn, underlineBtn;

    @SuppressLint("ClickableViewAccessibility")
    public void listeningAndInit() {
        // Finds and wires the views. This activity is the click listener for most buttons, so
        // onClick dispatches by view id. previewAreaWrapper gets MoveViewTouchListener for
        // dragging, and the drawing view reports back through customViewListener.
        drawShapeView = findViewById(R.id.subDrawView);
        rootViewRelativeLayout = findViewById(R.id.rootViewRelativeLayout);
        print_popup_wrapper = findViewById(R.id.print_popup_wrapper);
        printStatusLabel = findViewById(R.id.printStatusLabel);
        lbl1 = findViewById(R.id.label1);
        info_popup_wrapper = findViewById(R.id.info_popup_wrapper);
        contentMsg = findViewById(R.id.contentMsg);
        errorExplainer = findViewById(R.id.errorExplainer);
        progressBarPrint = findViewById(R.id.progressBarPrint);
        printCancelBtn = findViewById(R.id.printCancelBtn);
        printCancelBtn.setOnClickListener(this);
        turnOnPls = findViewById(R.id.turnOnPls); turnOnPls.setOnClickListener(this);
        countLabel = findViewById(R.id.countLabel);
        findViewById(R.id.infoCancelBtn).setOnClickListener(this);

        previewAreaWrapper = findViewById(R.id.previewAreaWrapper);

        // These are read before the first layout pass, when the view has not been positioned yet.
        originalPreviewX = previewAreaWrapper.getX();
        originalPreviewY = previewAreaWrapper.getY();

        moveViewTouchListener = new MoveViewTouchListener(previewAreaWrapper, this);
        previewAreaWrapper.setOnTouchListener(moveViewTouchListener);

        drawShapeView.customViewListener = this;
        groupETAndBtn = findViewById(R.id.groupETAndBtn);

        groupETAndBtn2 = findViewById(R.id.groupETAndBtn2);
        mainEditText = findViewById(R.id.mainEditText);
        mainEditText2 = findViewById(R.id.mainEditText2);
        wrapper1 = findViewById(R.id.wrapper1);

        wrapper0 = findViewById(R.id.wrapper0);
        wrapper1Padding = (int) CustomTool.convertDpToPx(10);
        whiteTape = findViewById(R.id.whiteTape);
        back_dim_layout = findViewById(R.id.bac_dim_layout);

        grayBg = findViewById(R.id.grayBg);
        grayBg.setOnClickListener(this);

        printIconID = findViewById(R.id.printIconID);
        edittext_btn = findViewById(R.id.edittext_btn);
        edittext_btn.setOnClickListener(this);

        tapToNewGroup = findViewById(R.id.tapToNewGroup);

        selectingText = findViewById(R.id.selectingText);
        ruler = findViewById(R.id.ruler);
        splashScreen = findViewById(R.id.splashScreen);
        findViewById(R.id.emoji_id).setOnClickListener(this);
        findViewById(R.id.frame_id).setOnClickListener(this);
        findViewById(R.id.portrait_id).setOnClickListener(this);
        findViewById(R.id.choose_img).setOnClickListener(this);
        horizolBtn = findViewById(R.id.horizolBtn);
        horizolBtn.setOnClickListener(this);
        verBtn = findViewById(R.id.verBtn);
        verBtn.setOnClickListener(this);
        menuBtn = findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        print_start_btn = findViewById(R.id.print_start_btn);
        print_start_btn.setOnClickListener(this);
        findViewById(R.id.clearAndNew).setOnClickListener(this);
        findViewById(R.id.templateBtn).setOnClickListener(this);
        findViewById(R.id.timestampBtn).setOnClickListener(this);
        findViewById(R.id.saveLabel).setOnClickListener(this);
        homeBackBtn = findViewById(R.id.homeBackImg);
        homeBackBtn.setOnClickListener(this);
        findViewById(R.id.confirm_input).setOnClickListener(this);
        findViewById(R.id.confirm_input2).setOnClickListener(this);
        findViewById(R.id.touchNewEditArea).setOnClickListener(this);
        textInputBLock = findViewById(R.id.textInputBLock);

        keyboardProvider = new KeyboardProvider(this);
        // ActivityPostTask code 16 is posted on the root view, so it runs once that view is
        // attached.
        rootViewRelativeLayout.post(new ActivityPostTask(this, 16));

        dottedLine2 = findViewById(R.id.dottedLine2);
        headTape = findViewById(R.id.headTape);
        tailTape = findViewById(R.id.tailTape);
        dottedLine3 = findViewById(R.id.dottedLine3);
        zoomInOut = findViewById(R.id.zoomInOut);
        zoomInOut.setOnSeekBarChangeListener(this);
        resetLabel = findViewById(R.id.resetLabel);
        rootViewTopScreen = findViewById(R.id.rootViewTopScreen);
        resetLabel.setOnClickListener(this);
        findViewById(R.id.imageView7).setOnClickListener(this);
        findViewById(R.id.imageView8).setOnClickListener(this);
        findViewById(R.id.imageView9).setOnClickListener(this);
        findViewById(R.id.newView1).setOnClickListener(this);
        findViewById(R.id.tapAreaTemplate).setOnClickListener(this);
        findViewById(R.id.tapAreaSaved).setOnClickListener(this);
        findViewById(R.id.textView11).setOnClickListener(this);
        findViewById(R.id.textView12).setOnClickListener(this);
        findViewById(R.id.imageView10).setOnClickListener(this);
        findViewById(R.id.textView13).setOnClickListener(this);
        findViewById(R.id.textView14).setOnClickListener(this);
        findViewById(R.id.imageView11).setOnClickListener(this);
        findViewById(R.id.textView9).setOnClickListener(this);
        findViewById(R.id.textView15).setOnClickListener(this);
        findViewById(R.id.imageView12).setOnClickListener(this);

        touchArea = findViewById(R.id.touchArea);

        ctxBIU = findViewById(R.id.ctxBIU);

        copyBtn = findViewById(R.id.copyBtn);
        copyBtn2 = findViewById(R.id.copyBtn2);
        copyBtn.setOnClickListener(this);
        copyBtn2.setOnClickListener(this);

        boldBtn = findViewById(R.id.boldBtn);
        boldBtn.setOnClickListener(this);
        italicBtn = findViewById(R.id.italicBtn);
        italicBtn.setOnClickListener(this);
        underlineBtn = findViewById(R.id.underlineBtn);
        underlineBtn.setOnClickListener(this);

        // The touch area's listener handles the double tap that brings up the floating menus.
        touchArea.setOnTouchListener((view, event) -> onTouchAreaTouch(view, event));
    }

    @Override
    public void lockRotateImg(ObjTypeInAPP currentObj) {
        // Illustrations and spaces cannot rotate, so adding or selecting one resets the buttons
        // and the stored direction to horizontal.
        switch (currentObj) {
            case ILLUSTRATION:
            case SPACE:
                resetTheRotateBtnStatUI();
                break;
            default:
                break;
        }
    }

    /**
     * Parses a printer notification carried by the service broadcast. READ_DATA_CONTENT is a
     * string of space-separated hex bytes. Replies that start with F1 are handled, and the second
     * byte selects the case. It drives the send pump through isNextSend and sentPack and decides
     * when a copy is finished.
     */
    public void mainSequence(Intent intent) {
        String header = intent.getStringExtra("BROADCAST_DATA_HEADER");
        if (header.equals("tepra.receive")) {
            String readData = intent.getStringExtra("READ_DATA_CONTENT");
            LogUtil.LogI("<----------------------------------------------------");
            LogUtil.LogI(readData);
            String[] responseContent = readData.split("\\s+");
            if (responseContent[0].equals("F1")) {
                switch (responseContent[1]) {
                    case "5A":
                        // 5A reply: bytes 2 to 4 become the three parts of FW_VER, written as
                        // A.B.C.
                        int versA = CustomTool.convertStringHexToInt(responseContent[2]);
                        int versB = CustomTool.convertStringHexToInt(responseContent[3]);
                        int versC = CustomTool.convertStringHexToInt(responseContent[4]);
                        CustomTool.convertStringHexToASCII(responseContent[5]);
                        CustomTool.convertStringHexToASCII(responseContent[6]);
                        CustomTool.convertStringHexToASCII(responseContent[7]);
                        CustomTool.convertStringHexToASCII(responseContent[8]);
                        CustomTool.convertStringHexToASCII(responseContent[9]);
                        DefineClass.FW_VER = "FW: " + versA + "." + versB + "." + versC;
                        LogUtil.LogI("fw: " + DefineClass.FW_VER);
                        break;
                    case "5B": //start data sent
                        switch (responseContent[2]) {
                            // Ready: the window is refilled, the cancel flag cleared and the 20 ms
                            // pump started.
                            case "00":
                                isNextSend = true;
                                sentPack = 6;
                                isCancelPrint = false;
                                startTimer();
                                break;
                            case "01": // busy
                                isNextSend = false;
                                LogUtil.LogI("Printer busy");
                                String busyCommand = "0xF0 0x5E";
                                sendDataToPeripheral(busyCommand);
                                break;
                            case "12":
                                LogUtil.LogI("Low battery");
                                CustomTool.showLongToast("Low battery");
                                break;
                            case "22":
                                LogUtil.LogI("heat hot error");
                                CustomTool.showLongToast("Heat hot error");
                                break;
                        }
                        break;
                    // 5C replies are dropped after a cancel. Status 00 with 02 stops the pump, and
                    // any other 00 reply refills the window. Status 01 with 01 pauses and sends F0
                    // 5E; any other 01 reply stops sending.
                    case "5C":
                        if (isCancelPrint)
                            return;
                        switch (responseContent[2]) {
                            case "00":
                                if (responseContent[3].equals("02")) {
                                    LogUtil.LogI("Printer error");
                                    isNextSend = false;
                                    stopTimer();
                                } else {
                                    isNextSend = true;
                                    sentPack = 6;
                                }
                                break;
                            case "01":
                                if (responseContent[3].equals("01")) {
                                    isNextSend = false;
                                    LogUtil.LogI("Printer busy");
                                    sendDataToPeripheral("0xF0 0x5E");
                                } else {
                                    isNextSend = false;
                                    stopTimer();
                                    String s = "Printer error or cancel in F1 5C";
                                    LogUtil.LogI(s);
                                }
                        }
                        break;
                    // 5D: unless printing was cancelled, sending pauses and F0 5E is sent.
                    case "5D":
                        if (isCancelPrint)
                            return;
                        isNextSend = false;
                        String statusQuery = "0xF0 0x5E";
                        sendDataToPeripheral(statusQuery);
                        break;
                    // 5E with a ready status (00, or 01 followed by 00) finishes the copy once
                    // every byte has been sent, and otherwise refills the window. When finished
                    // with status 00 00 and tapeCopy at 2 or more, the next copy starts: for 3
                    // copies the label shows 2/3, the data is rewound and the start command is
                    // sent again. The last copy closes the popup and lets the screen sleep.
                    case "5E":
                        if (responseContent[2].equals("00")
                                || (responseContent[2].equals("01") && responseContent[3].equals("00"))) {
                            LogUtil.LogI("------------" + sentBytesCount + "---" + willSendBytesCount);
                            if (sentBytesCount >= willSendBytesCount) {
                                LogUtil.LogI("SENT DONE");
                                stopTimer();
                                isNextSend = false;
                                if (responseContent[2].equals("00") && responseContent[3].equals("00")) {
                                    LogUtil.LogI("PRINTER IS IDLE");
                                    if (tapeCopy >= 2 && !isCancelPrint) {
                                        tapeCopy--;
                                        tapeCopyCounter++;
                                        isLastSendData = false;
                                        sentPack = 6;
                                        isNextSend = false;
                                        progressBarPrint.setProgress(0);
                                        initDataToSendMultiTape();
                                        String s = "0xF0 0x5B "  + CustomTool.prepareDensityToprint()  + " 0x06";
                                        sendDataToPeripheral(s);
                                        s = tapeCopyCounter + "/" + CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");

                                        countLabel.setText(s);
                                        break;
                                    }
                                    print_popup_wrapper.setVisibility(View.GONE);
                                    drawShapeView.enableActiveShape();
                                    printStatusLabel.setText(R.string.connectingStatus);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                } else {
                                    statusQuery = "0xF0 0x5E";
                                    sendDataToPeripheral(statusQuery);
                                }
                            } else {
                                isNextSend = true;
                                sentPack = 6;
                            }
                        } else if (responseContent[2].equals("01") && responseContent[3].equals("01")) {
                            isNextSend = false;
                            sendDataToPeripheral("0xF0 0x5E");
                        } else if (responseContent[2].equals("12")) {
                            LogUtil.LogI("battery");
                            isNextSend = false;
                            print_popup_wrapper.setVisibility(View.GONE);
                            drawShapeView.enableActiveShape();
                            showPrinterInfoPopup("Low battery");
                            stopTimer();
                        } else if (responseContent[2].equals("22")) {
                            stopTimer();
                            LogUtil.LogI("Heat hot error");
                            isNextSend = false;
                            print_popup_wrapper.setVisibility(View.GONE);
                            drawShapeView.enableActiveShape();
                            showPrinterInfoPopup("Heat hot error");
                        }
                        break;
                }

            }

        }
    }


    @Override
    public void moveWhiteTape(Point point) {
        // Pans the tape by point. x is always applied. y is applied only while the new vertical
        // offset stays between minus half of frLimit's width and half of its height. The offset in
        // drawShapeView moves by the same amounts as the margins. Layout and redraw are requested.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        boolean willOut = (drawShapeView.offset.y + point.y) < (-frameLimitSize.getWidth() / 2f) || (drawShapeView.offset.y + point.y) > frameLimitSize.getHeight() / 2f;
        layoutParams.leftMargin += point.x;
        if (!willOut)
            layoutParams.topMargin += point.y;
        drawShapeView.offset.x += point.x;
        if (!willOut)
            drawShapeView.offset.y += point.y;
        wrapper0.requestLayout();
        drawShapeView.invalidate();
    }

    /**
     * Same bookkeeping without requestLayout or invalidate. The changed margins take effect at the
     * next layout, which scrollToLastOfTape relies on before its posted scroll.
     */
    public void moveWhiteTapeNoInvalidate(Point point) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        boolean willOut = (drawShapeView.offset.y + point.y) < (-frameLimitSize.getWidth() / 2f) || (drawShapeView.offset.y + point.y) > frameLimitSize.getHeight() / 2f;
        layoutParams.leftMargin += point.x;
        if (!willOut)
            layoutParams.topMargin += point.y;
        drawShapeView.offset.x += point.x;
        if (!willOut)
            drawShapeView.offset.y += point.y;
    }
	
	/**
	 * Index chosen in the first developer picker.
	 */
	int currentCatename;
	
	/**
	 * Fallback y for the input block. It is stored once a keyboard height below a third of the
	 * screen is reported, and from then on every non-zero height uses it.
	 */
	float oldDeviceKeyboardHeight;

	/**
	 * Path of the file handed to the camera in takePhoto; read back for request code 113.
	 */
	private String imageFilePath = "";

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Handles the requests made directly: 114 for photo access, checking only the first
		// result; 115 for location, which continues to the Bluetooth check and the bind when
		// granted; and 222 for Android 12 Bluetooth, which resumes the normal permission chain
		// whatever the answer.
		switch (requestCode) {
			case 114:
				canAccessToPhotoLibrary = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				break;
			case 115:

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LogUtil.LogI("Location enabled");
					isLocationEnabled = true;

					if (confirmAndroidBluetoothStatus())
						initBleService();
				}
				else{
					isLocationEnabled = false;
					LogUtil.LogI("Location disabled");

				}
				break;
			case 222:
				LogUtil.LogI("ANDROID_12_REQUEST_PERMISSIONS OK");
				check_normal_permission();
				break;
		}
	}

	@Override
	public void onStop() {
		// Pairs with the registration in onStart.
		if (bluetoothReceiver != null) {
			unregisterReceiver(bluetoothReceiver);
		}

		super.onStop();
	}

	@Override
	public void onPause() {
		// The keyboard observer is removed so height callbacks stop while the activity is paused;
		// onResume sets it again.
		super.onPause();
		closeKeyboard();
		keyboardProvider.setKeyboardHeightObserver(null);
	}

	@Override
	public void onDestroy() {
		// Releases what onCreate opened: the UI-thread Realm, the keyboard provider and, after
		// stopping any scan, the service binding. If NEED_RESTART is still set, the activity is
		// relaunched through triggerRebirth.
		super.onDestroy();
		realm.close();
		keyboardProvider.close();

		if (bluetoothLowEnergyService != null) {

			bluetoothLowEnergyService.stopScanBle();

			unbindService(serviceConnection);
		}

		if (DefineClass.NEED_RESTART) {
			CustomTool.triggerRebirth(this, MainActivity.class);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the Bluetooth enable prompt (11), a gallery pick (112) and a camera capture
		// (113); any other request code is only logged.
		LogUtil.LogI("onActivityResult requestCode: " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED) {
			LogUtil.LogI("onActivityResult quit");
		}

		// BLE enable Alert
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				isNeedBluetooth = true;
				setBluetoothOfDevice(true);
				initBleService();

			} else if (resultCode == RESULT_CANCELED) {
				isNeedBluetooth = false;
				setBluetoothOfDevice(false);
			}

		}

		// image picked from the gallery
		if (requestCode == 112 && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			Bitmap bitmap;

			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(Objects.requireNonNull(selectedImage), filePathColumn, null, null, null);
			String imagePath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0) {
					imagePath = cursor.getString(columnIndex);
				}
				cursor.close();
			}

			// When the provider gives no cursor or no file path, the bitmap is decoded from the Uri
			// itself; otherwise it is loaded resized from the path with the arguments 500 and 1000.
			if (imagePath == null) {
				bitmap = getBitmapFromUri(selectedImage);
			}
			else {
				bitmap = CustomTool.getResizedBitmap(500, 1000, imagePath);
			}
			// The decoded bitmap, which may be null, reaches the picture panel through EventBus;
			// false marks a gallery image, and the camera path passes true.
			EventBus.getDefault().post(new PictureResultEvent(bitmap, false));
		}

		// photo taken with the camera
		if (requestCode == 113 && resultCode == RESULT_OK) {
			File f = new File(imageFilePath);
			try {
				Uri selectedImage = Uri.fromFile(f);
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);

				ExifInterface ei;
				Bitmap rotatedBitmap;

				// The camera image is rotated by the degrees CustomTool.exifToDegrees returns for
				// its EXIF orientation, and the temporary file is deleted afterwards. An
				// IOException drops the photo with only a printed trace.
				ei = new ExifInterface(selectedImage.getPath());
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int rotation = CustomTool.exifToDegrees(orientation);
				LogUtil.LogI("int rotation: " + rotation);
				Matrix matrix = new Matrix();
				if (orientation != ExifInterface.ORIENTATION_UNDEFINED)
					matrix.preRotate(rotation);
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				EventBus.getDefault().post(new PictureResultEvent(rotatedBitmap, true));
				boolean isDeleted = f.delete();
				LogUtil.LogI((isDeleted) ? "deleted" : "can not delete");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// scale = 0.3 + 0.012 × progress on both axes, so 0 gives 0.3, 50 gives 0.9 and 100 gives
		// 1.5.
		float scale = 0.3F + 0.012F * progress;
		previewAreaWrapper.setScaleX(scale);
		previewAreaWrapper.setScaleY(scale);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBleStatusEvent(BleStatusEvent event) {
		event.getStatus();
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		// Places the input block above the soft keyboard; height 0 hides it. A height of at least
		// a third of the screen puts the block at screenHeight - height - title bar - input
		// height, for example 2000 - 800 - 60 - 140 = 1000. A smaller height sends it to the top
		// guideline and stores that y for later calls.
		if (height == 0) {
			textInputBLock.setVisibility(View.INVISIBLE);
		} else if (oldDeviceKeyboardHeight > 0.0F) {
			groupETAndBtn.setY(oldDeviceKeyboardHeight);
		} else if (height >= 0 && height >= DefineClass.SCREEN_HEIGHT / 3) {
			// place the input block just above the keyboard
			groupETAndBtn.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
			if (CustomTool.getISO3Country().equals("JOR")) {
				groupETAndBtn2.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
			}
		} else {
			// keyboard height unusable: fall back to the top guideline and remember it
			Guideline topGuideline = (Guideline) findViewById(R.id.top_guideline1);
			groupETAndBtn.setY(topGuideline.getY());
			oldDeviceKeyboardHeight = topGuideline.getY();
			if (CustomTool.getISO3Country().equals("JOR")) {
				groupETAndBtn2.setY(topGuideline.getY());
			}
		}
	}

	@Override
	public void removeShapeCallback(int index) {
		// Removes the shape the drawing view reported, clears the selection UI, lifts the cap,
		// recalculates width and ruler, and posts ActivityPostTask code 18 20 ms later.
		isReset400mm = false;
		drawShapeView.removeShapeAt(index);
		updateUIAfterSelect(null);
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
		updateRuler();
		new Handler().postDelayed(new ActivityPostTask(this, 18), 20);
	}

	@Override
	public void removeFrameFromTape() {
		// Clears the frame, restores a plain white tape and resizes the tape as if there were no
		// frame. templateInfo's frame URLs stay; clearAndNew clears them separately.
		drawShapeView.frameType = 0;
		drawShapeView.leftURL = "";
		drawShapeView.centerURL = "";
		drawShapeView.rightURL = "";
		drawShapeView.setFrameBitmap(null, null, null);
		whiteTape.setBackgroundColor(getResources().getColor(R.color.white));
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
	}

	@Override
	public void removeAFragment() {
		// Pops the newest back-stack entry. The pop is asynchronous, so two calls in a row remove
		// two entries once the manager runs them.
		mFragmentManager.popBackStack();
	}

	public void removeDoubleFromFragment(Fragment fragment) {
		// Given the top fragment, pops just the menu, or a screen opened from the menu together
		// with the menu under it. The menu button is reset in every case; other fragments pop
		// nothing.
		if (fragment instanceof MenuFragment) {
			removeAFragment();
		} else if (fragment instanceof CopyrightFragment || fragment instanceof FileManagerFrag
				|| fragment instanceof PrintSettingFragment || fragment instanceof ManualFragment) {
			removeAFragment();
			removeAFragment();
		}
		isMenuBtnClose = false;
		menuBtn.setImageResource(R.drawable.home_menu_open);
	}

	@Override
	public void onCopy(DrawTextViewBorder.ResizeableShapeClass shape) {
		// Duplicates a shape by adding a new one with the same content. Images keep their kind,
		// asset link and size. Text is added again as plain TEXT with isUpdateTemplate true.
		if (shape.currentTextOrImage == TextOrImgEnum.IMAGE) {
			addImgToTape(shape.insertImg, true, shape.currentTypeInApp, shape.insertImgLink, shape.size);

		}else {
			addTextToTape(shape.textInfo.text, ObjTypeInAPP.TEXT, true);
		}
	}

	@Override
	public void onTapNewEmojiEvent(String path, int category) {
		// Category slots 15 and 16 of EMOJI_CATEGORY add the asset through addImgToTape's parts
		// path, 15 as an illustration and 16 as an emoji. Every other category adds a square emoji
		// of the tape height.
		int[] categories = CateData.EMOJI_CATEGORY;
		if (category == categories[15]) {
			addImgToTape(CustomTool.loadBitmapFromAssets(path), true, ObjTypeInAPP.ILLUSTRATION, path, null);
		} else if (category == categories[16]) {
			addImgToTape(CustomTool.loadBitmapFromAssets(path), true, ObjTypeInAPP.EMOJI, path, null);
		} else {
			addImgToTape(CustomTool.loadBitmapFromAssets(path), false, ObjTypeInAPP.EMOJI, path, null);
		}
	}

	@Override
	public void policyConfirm() {
		// Non-cancellable policy dialog with the Chinese text from resources. Its buttons go to
		// PolicyDialogListener codes 6 and 7.
		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("\u9690\u79c1\u58f0\u660e");
		alertDialogBuilder.setMessage(getString(R.string.chinese_policy));
		alertDialogBuilder.setNegativeButton("\u53d6\u6d88", new PolicyDialogListener(6));
		alertDialogBuilder.setPositiveButton("OK", new PolicyDialogListener(7));
		alertDialogBuilder.setCancelable(false);
		android.app.AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Stores the picked index of whichever developer picker changed.
		if (picker == number_picker_cate_template) {
			currentCatename = picker.getValue();
		}
		if (picker == number_picker_cate_template_2 ){
			currentViewIndex = picker.getValue();
		}

	}

	@Override
	public void resetPrintSetting() {
		// Restores auto mode, the default length MIN_LENGHT_MM + 20 and one copy.
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", DefineClass.MIN_LENGHT_MM + 20);
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", 1);
	}


	public void resetData() {
		// Shows the spinner, wipes the cache and the bundled part, emoji, template and image
		// records, and imports them again from the bundled JSON. It then records the current
		// version code so onCreate does not repeat the reset, and posts ResetDataRunnable.
		progress_spinner.show();
		deleteCache(this);
		DatabaseUtility.deletePartEmojiTemplateIMG();
		// Import data
		Resources res = getResources();
		RealmImporter.importEmojiFromJson(res);
		RealmImporter.importPartFromJson(res);
		RealmImporter.importImageFromJson(res);
		RealmImporter.importTemplateFromJsonNEW(res);
		RealmImporter.importFrameFromJson(res);
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", 327);
		new Handler().postDelayed(new ResetDataRunnable(), 0);

	}


	@SuppressWarnings("deprecation")
	public void scanningPopup() {
		// Blocking spinner shown during scan and connect. Its cancel button goes to
		// ProgressCancelListener code 0, and hideProgressbarBle dismisses it.
		progressBarBle = new ProgressDialog(this);
		progressBarBle.setCancelable(false);
		progressBarBle.setMessage(getString(R.string.scanconnect));
		progressBarBle.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBarBle.setIndeterminate(true);

		progressBarBle.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new ProgressCancelListener(this, 0));
		progressBarBle.show();

	}


	@Override
	public boolean scanBleForFragment() {

		// Scan request from a panel. The permission chain starts, the scan is marked as not
		// started from home so a timeout uses the menu wording, and a scan begins only when
		// Bluetooth is already recorded as on. Returns whether a scan was started.
		check_normal_permission();
		boolean prepairResult = false;
		setScanFromHome(false);
		if (getBluetoothOfDevice()) {
			prepairResult = true;
			scanAndConnectBle(true);
		}

		return prepairResult;
	}

    public void printTape() {

		// Sends the start command with the print density and a final 0x06, and shows 1/N in the
		// counter, with N at least 1. The pump stays paused until the printer's 5B reply starts
		// it.
		printStatusLabel.setText(R.string.printingStatus);
		tapeCopyCounter = 1;
		String counterStr = "1/" + (tapeCopy > 0 ? tapeCopy : 1);
		countLabel.setText(counterStr);


		String strPrint = "0xF0 0x5B " + (CustomTool.prepareDensityToprint()) + " 0x06";

		sendDataToPeripheral(strPrint);

		sentPack = 6;
		isNextSend = false;
		isLastSendData = false;
		setWaitingToPrint(false);

	}

	public void prepareToPrint() {
		// Keeps the screen on, shows the progress popup, starts a fresh log and renders the white
		// tape with the active shape disabled. The rectangle covers the white tape, the head space
		// and a 2 dp border on the right, down to the bottom of the tape.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		print_popup_wrapper.setVisibility(View.VISIBLE);
		turnOnPls.setVisibility(View.GONE);

		progressBarPrint.setProgress(0);
		DefineClass.LOGS = new StringBuilder();

		drawShapeView.disableActiveShape();

		int mX0 = (int) (wrapper0.getX());
		int mY0 = (int) (wrapper0.getY());

		int paddingDP = (int) CustomTool.convertDpToPx(2.0F);

		Rect rect = new Rect((int) (whiteTape.getX() + mX0), mY0 + (int) whiteTape.getY(), (int) (whiteTape.getWidth() + wrapper0.getX()) + DefineClass.HEAD_SPACE_PX + paddingDP, (int) (wrapper0.getY() + DefineClass.WHITE_HEIGHT_PX + whiteTape.getTop()));

		new GenerateImgToPrintAsync(this).execute(new RawTapeObj(previewAreaWrapper, rect));

	}

	@Override
	public void onNewIntent(Intent intent) {
		// A share intent that arrives while the activity is running is imported the same way as at
		// launch.
		super.onNewIntent(intent);
		if (getBLEConnected()) {
			printIconID.setImageResource(R.drawable.tool10_print1);
		}
		LogUtil.LogI("sharetest da vao onNewIntent----------------------" + intent.getAction());
		// not MAIN Intent
		if (intent.getAction() != null && !intent.getAction().equals("android.intent.action.MAIN")) {
			new LoadHeavySharingAsync(this).execute(new ImportFile(intent, DefineClass.ROOT_RECEIVED_PATH, "share"));
		}
	}

	@Override
	public void onAlignText(int whichAlign) {
		// Alignment is applied only to text with more than one line.
		DrawTextViewBorder.ResizeableShapeClass shape = drawShapeView.getActiveShape();
		if (shape != null) {
			int lines = CustomTool.countLines(shape.textInfo.text);
			if (lines > 1) {
				drawShapeView.updateAlign(whichAlign);
				updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
			}
		}
	}

	@Override
	public void onUnderline() {
		clickTextUnderline();

	}

	@Override
	public void onBold() {
		clickTextBold();

	}

	@Override
	public void onItalic() {
		clickTextItalic();

	}

	@Override
	public void onResizeRelease() {
		// After a resize or a move ends, the cap is lifted, width and ruler are recalculated, and
		// ActivityPostTask code 7 (resize) or 17 (move) runs 20 ms later.
		isReset400mm = false;
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
		updateRuler();
		new Handler().postDelayed(new ActivityPostTask(this, 7), 20);

	}

	@Override
	public void onMoveRelease() {
		isReset400mm = false;
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
		updateRuler();
		new Handler().postDelayed(new ActivityPostTask(this, 17), 20);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanBleEvent(ScanBleEvent event) {

		// Scan result from the service. A failed scan that should report a retry shows a timeout
		// message worded for where the scan started. Success posts ActivityPostTask code 12 after
		// 1.5 s and sends F0 5A after 200 ms from a Timer thread; mainSequence turns the F1 5A
		// reply into FW_VER. Failure clears the connected flag and refreshes the menu.
		setScanningStat(event.isScan());
		if (event.isRetryPopup() && !event.isScan() && !event.isSuccess()) {
			printIconID.setImageResource(R.drawable.tool10_print2);
			print_popup_wrapper.setVisibility(View.GONE);

			if (getIsScanFromHome()) {
				SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, getString(R.string.info_timeout), getString(R.string.home_print_timeout_ok), false);
			} else {
				SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, getString(R.string.info_timeout_menu), getString(R.string.menu_print_timeout_ok), false);
			}

		}


		if (event.isSuccess()) {
			new Handler().postDelayed(new ActivityPostTask(this, 12), 1500);

			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					sendDataToPeripheral("0xF0 0x5A");
				}
			}, 200);

		} else {
			setBLEConnected(false);

			cannotFoundMenuFrag();
		}
		setScanningStat(false);
	}
    /**
     * Working state of sendDataToFW: the position in 16-byte units for the progress bar, plus the
     * chunk, the command and the 18-byte packet being built. A new zeroed packet is made for each
     * chunk, so a short last chunk is padded with zeros.
     */
    float sentTimes = 0;
    byte[] chunkData;
    byte[] chunkPacket = new byte[18];
    byte[] chunkCommand;

    /**
     * Sends the next chunk, 16 bytes or the remainder, appended to TRANSFER_DATA_CMD and copied
     * into an 18-byte packet. Progress is computed before the chunk is counted; 800 of 1600 bytes
     * gives 50%. Once every byte is sent, the end-of-data command goes out once and the bar is set
     * to 100.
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
            chunkData = null;
            chunkCommand = null;
            chunkPacket = new byte[18];

            sentTimes = ((float) sentBytesCount / (float) 16);
            int percent = Math.round((sentTimes / sumTimes) * 100f);
            progressBarPrint.setProgress(percent);
            if (willSendBytesCount - sentBytesCount <= 16) { //16 trở xuống
                chunkData = Arrays.copyOfRange(lastDataToSend, sentBytesCount, willSendBytesCount);
                sentBytesCount = willSendBytesCount;
                chunkCommand = CustomTool.join2Arrays(DefineClass.TRANSFER_DATA_CMD, chunkData);
                System.arraycopy(chunkCommand, 0, chunkPacket, 0, chunkCommand.length);
                boolean isPrinting = false;
                // sendDataToGatt is called again and again until it returns true, so the tick does
                // not end until the write is accepted.
                while (!isPrinting) {
                    isPrinting = bluetoothLowEnergyService.sendDataToGatt(chunkPacket);
                    isNextSend = false;
                }
                stopTimer();

                sentChunkCount++;
                isNextSend = true;
            } else {
                chunkData = Arrays.copyOfRange(lastDataToSend, sentBytesCount, sentBytesCount + 16);
                sentBytesCount += 16;
                chunkCommand = CustomTool.join2Arrays(DefineClass.TRANSFER_DATA_CMD, chunkData);
                System.arraycopy(chunkCommand, 0, chunkPacket, 0, chunkCommand.length);
                boolean isPrinting = false;
                while (!isPrinting) {
                    isPrinting = bluetoothLowEnergyService.sendDataToGatt(chunkPacket);
                    isNextSend = false;
                }
                isNextSend = true;
                sentChunkCount++;

            }
        }

    }


    /**
     * Converts a command string such as "0xF0 0x5E" to bytes and writes it once; unlike
     * sendDataToFW it does not retry.
     */
    public void sendDataToPeripheral(String strCommand) {
        byte[] data = CustomTool.ConvertStringToCommand(strCommand);
        bluetoothLowEnergyService.sendDataToGatt(data);
    }

    /**
     * Puts a three-part frame (left, centre and right asset images) on the white tape, or removes
     * it when needClear is set. The frame type 1, 2 or 3 comes from the unscaled left image width
     * 36, 128 or 256. The new white length depends on the previous frame type. Shapes are shifted
     * right by getOffsetChanges, and the wrapper takes the built background's width plus head and
     * tail.
     */
    @Override
    public void setNewFrame(String leftFrame, String CenterFrame, String rightFrame
            , boolean needClear) {

        Drawable backgroundWhiteTape = null;
        int newWidth_of_wrapper1;

        // Removing: when shapes exist they are shifted left so the leftmost starts
        // SPACE_FROM_LEFT_LABEL from the tape origin, and the wrapper is sized to their right
        // extent. An empty tape gets the minimum length. onMoveRelease then recalculates the size.
        if (needClear) {
            drawShapeView.frameType = 0;
            drawShapeView.leftURL = "";
            drawShapeView.centerURL = "";
            drawShapeView.rightURL = "";

            drawShapeView.setFrameBitmap(null, null, null);
            whiteTape.setBackground(null);
            whiteTape.setBackgroundColor(getResources().getColor(R.color.white, null));

            if (getWhiteHasShapes() == -1) {
                newWidth_of_wrapper1 = DefineClass.HEAD_AND_TAIL_TOTAL_PX + DefineClass.MIN_TAPE_LENGHT_PX;
            } else {
                Rect newWhiteRect = newWhiteRect();
                int left = drawShapeView.find_X_Most_Left_Shape(newWhiteRect);
                int spaceinHeadTape = getSpaceFromOriginalX(left)
                        - DefineClass.SPACE_FROM_LEFT_LABEL;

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

        // All three parts must load; if one is missing, the current frame stays untouched.
        if (bmpLeft == null || bmpCenter == null || bmpRight == null) {
            CustomTool.showToast(getResources().getString(R.string.not_found_frame));
            return;
        }

        // Only the scaled copies are installed; the unscaled left width is kept to tell the frame
        // types apart.
        Bitmap scaledLeft = CustomTool.scaleToFitHeight(bmpLeft, DefineClass.WHITE_HEIGHT_PX);
        Bitmap scaledCenter = CustomTool.scaleToFitHeight(bmpCenter, DefineClass.WHITE_HEIGHT_PX);
        Bitmap scaledRight = CustomTool.scaleToFitHeight(bmpRight, DefineClass.WHITE_HEIGHT_PX);


        drawShapeView.setFrameURL(leftFrame, CenterFrame, rightFrame);

        int expand;
        int backgroundFrameWidth;
        int previousWhite_width = whiteTape.getWidth();
        int previousWhite_has_shapes = getWhiteHasShapes();
        int previousFrameType = drawShapeView.frameType;

        // the frame type is told apart by the width of the unscaled left image
        int newDesignFrameWidth = bmpLeft.getWidth();
        drawShapeView.setFrameBitmap(scaledLeft, scaledCenter, scaledRight);
        // Type 1 coming from no frame keeps the white width and adds 1 mm when shapes exist.
        // Coming from type 2 or 3, the width shrinks by twice the difference between the side
        // widths; with sides of 20 and 70 px, a 600 px tape coming from type 2 becomes 500.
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

            switch (previousFrameType) {
                case 1:
                    //đổi khung sang khung hiện tại (type 1)
                    backgroundFrameWidth = expand;
                    backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
                    break;

                // Coming from another type with shapes present, the built background's real width
                // sets the check area, and shapes that the new sides would cover are pushed right
                // by getOffsetChanges.
                case 0:
                case 2:
                case 3:
                    //đổi khung sang khung type 1
                    if (previousWhite_has_shapes >= 0) {
                        backgroundFrameWidth = expand;
                        backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);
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

        // Type 2 coming from no frame or type 1 with shapes: three side widths when the shapes
        // extend less than one side width, otherwise two side widths plus their extent. An empty
        // tape gets two sides plus the minimum length. With 70 px sides and shapes reaching 300
        // px, the result is 440.
        if (newDesignFrameWidth == 128) {
            drawShapeView.frameType = 2;


            switch (previousFrameType) {
                case 0:
                case 1:
                    expand = previousWhite_width;
                    if (previousWhite_has_shapes >= 0) {
                        int expendToWidth;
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
                    if (previousWhite_has_shapes < 0) {
                        expand = LEFT_FRAME_TYPE_2 * 2 + DefineClass.MIN_TAPE_LENGHT_PX;
                        backgroundWhiteTape = drawShapeView.buildFrameBackground(expand);
                    }
                    break;


                case 2:
                    expand = previousWhite_width;

                    break;

                // Coming from type 3, the width shrinks by twice the difference between the type 3
                // and type 2 side widths.
                case 3:
                    expand = previousWhite_width
                            - (LEFT_FRAME_TYPE_3 - LEFT_FRAME_TYPE_2) * 2;
                    break;

                default:
                    expand = previousWhite_width;
                    break;

            }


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

        // Type 3 follows the same rules as type 2, using the type-3 side width.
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


            switch (previousFrameType) {

                case 3:
                    backgroundFrameWidth = expand;
                    backgroundWhiteTape = drawShapeView.buildFrameBackground(backgroundFrameWidth);

                    break;

            }


        }

        // The wrapper takes the background's intrinsic width plus head and tail.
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
        // Applies the current mode's length. Auto mode recalculates from the shapes with the
        // template-style extent; fixed mode uses the stored mm.
        if (isAutoMode()) {
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
            updateRuler();
        } else {
            setTapeLengthDefaultFixed();
        }
    }

    public void setTapeLengthDefaultFixed() {
        // The fixed length in mm is converted to px with 1 mm added, the same extra millimetre
        // that updateWrapper1TapeWidth adds in fixed mode.
        int defaultMM = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
        int droidPixel = (int) CustomTool.convertMmToDpToPx(defaultMM) + (int) DefineClass.ONE_MM_TO_PX;

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(droidPixel, wrapper1.getHeight());
        wrapper1.setLayoutParams(layoutParams);
        ruler.setText(defaultMM + "mm");
    }

    @Override
    public void takePhoto() {
        // When a permission is missing, it is requested with code 114 and this call ends without
        // opening the camera. Otherwise the camera writes into a new temporary file shared through
        // the app's FileProvider, and onActivityResult code 113 reads it.
        boolean needRequestCamera = takePhotoCheck();

        if (needRequestCamera) {
            ActivityCompat.requestPermissions(MainActivity.this, permissions(), 114);
            return;
        }


        Intent imageTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no app handles the capture intent; then nothing
        // happens.
        if (imageTakeIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            Uri uri = FileProvider.getUriForFile(MainActivity.this,
                    getPackageName() + ".provider", photoFile);
            imageTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(imageTakeIntent, 113);
        }
    }

    /**
     * Makes the empty file the camera writes into and remembers its path for onActivityResult.
     */
    private File createImageFile() throws IOException {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", storageDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }


    public boolean takePhotoCheck() {
        // True when something is missing: only the camera grant on API 33 and later; the camera or
        // external-storage write grant below that.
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
        // Posted 50 ms later so the width set through setLayoutParams has been laid out before it
        // is read. For example, a 520 px wrapper with 100 px of head and tail at 10 px per mm
        // shows 42mm.
        new Handler().postDelayed(() -> {
            // show the current tape length in mm
            String length = Math.round((wrapper1.getWidth() - DefineClass.HEAD_AND_TAIL_TOTAL_PX)
                    / DefineClass.ONE_MM_TO_PX) + "mm";
            ruler.setText(length);
        }, 50);
    }

    public void statusCheckLocationService() {
        // With the GPS provider off, this prompts for the location settings and records location
        // as disabled. Otherwise it checks Bluetooth and binds the service at once when Bluetooth
        // is already on.
        boolean needToAskBluettoth = true;
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            needToAskBluettoth = false;
        }
        if (needToAskBluettoth) {
            if (confirmAndroidBluetoothStatus())
                initBleService();
        }
        isLocationEnabled = needToAskBluettoth;

    }

    /**
     * Asks to turn on location (settings or cancel). Every call counts in countAlertGPS.
     */
    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gps_off_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.go_settings, new ProgressCancelListener(this, 2));
        builder.setNegativeButton(R.string.cancel, new PolicyDialogListener(0));
        alertGPS = builder.create();
        alertGPS.show();
        countAlertGPS++;
    }

    @Override
    public void showTopScreen(boolean value) {
        // The top screen fades in when it is shown; hiding is immediate.
        int gone = value ? View.VISIBLE : View.GONE;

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
        // is null. The export's worker thread gets unmanaged copies.
        new ExportHeavyAsync(false).execute(new ExportTransfer(null, new ArrayList<>(realm.copyFromRealm(items)), false));
    }

    @Override
    public void shareSavedTab(ArrayList<SavedFile> items) {
        // Same as sharePrintedTab, with the saved files in the first slot.
        new ExportHeavyAsync(false).execute(new ExportTransfer(new ArrayList<>(realm.copyFromRealm(items)), null, false));
    }

    public void updateRotateButton() {
        // Syncs the direction buttons with the active shape.
        if (drawShapeView.getRotateOfShape()) {
            turnOnVerticalStat();
        } else {
            turnOnHorizolStat();
        }
    }

    @Override
    public void updateBoldItalicUI() {
        // Refreshes the decoration panel's bold and italic state from the active shape if the
        // panel is attached, then resizes the tape and refreshes the ruler.
        TextDecorWrapperFragment textDecorWrapperFragment = (TextDecorWrapperFragment)
                getSupportFragmentManager().findFragmentByTag("TextDecorWrapperFragment");
        if (textDecorWrapperFragment != null) {
            textDecorWrapperFragment.updateFragmentBold(drawShapeView.getActiveShape());
        }
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    @Override
    public void showMenuScreen() {
        // Toggles the menu by running the menu button's click path, including its 500 ms
        // double-tap guard.
        onClick(menuBtn);
    }


    public void showKeyboard(EditText et) {
        // Shows the input block and forces the soft keyboard open before focusing the box.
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
        // Posts the first tick of the 20 ms print pump; stopTimer removes a pending tick.
        runnableStarted = true;
        handler.postDelayed(runnable, 20);
    }

    public void stopTimer() {
        runnableStarted = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * Created during construction on the UI thread, so the pump's ticks and the GATT writes they
     * make run there.
     */
    private Handler handler = new Handler();
    private boolean runnableStarted = false;

    /**
     * The print pump. While the printer lets data through (isNextSend) and the current window of
     * sentPack packets is not used up, each tick sends one packet. It posts itself again every
     * 20 ms, so the closing command still goes out on the tick after the last chunk; stopTimer
     * ends it when called between ticks.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isNextSend && sentPack > 0) {
                sentPack--;
                sendDataToFW();
            }
            handler.postDelayed(this, 20);
        }
    };

    public void showPrinterInfoPopup(String printerResponse) {
        // Replaces the progress popup with the info popup showing the printer's message, and
        // re-enables the active shape.
        print_popup_wrapper.setVisibility(View.GONE);
        drawShapeView.enableActiveShape();
        info_popup_wrapper.setVisibility(View.VISIBLE);
        errorExplainer.setText(printerResponse);
    }


    public void showMsgTheBtnAndRotate() {
        String warning = getString(R.string.have_choose);
        CustomTool.showToast(warning);
    }

    //Variables
    int LEFT_FRAME_TYPE_1, LEFT_FRAME_TYPE_2, LEFT_FRAME_TYPE_3;

    @Override
    public void updateUIAfterSelect(DrawTextViewBorder.ResizeableShapeClass shapeSelected) {
        // Resets the echo and shows the new-label hint. For text it then shows the shape's text;
        // for spaces it shows an empty echo; for the image kinds the hint stays. Null, or a kind
        // not listed, returns before the direction buttons are synced.
        selectingText.setVisibility(View.GONE);
        tapToNewGroup.setVisibility(View.VISIBLE);
        clearSelectingText();
        if(shapeSelected == null) return;

        if(shapeSelected.currentTextOrImage == TextOrImgEnum.TEXT) {
            selectingText.setText(shapeSelected.textInfo.text);
            selectingText.setVisibility(View.VISIBLE);
            tapToNewGroup.setVisibility(View.GONE);
        } else {
            switch (shapeSelected.currentTypeInApp) {
                case PORTRAIT:
                case EMOJI:
                case TIMESTAMP:
                case PICTURE_CAMERA:
                case ILLUSTRATION:
                    break;
                case SPACE:
                    selectingText.setText("");
                    selectingText.setVisibility(View.VISIBLE);
                    tapToNewGroup.setVisibility(View.GONE);
                    break;
                default:
                    return;
            }
        }
        if(drawShapeView.getRotateOfShape()) {
            turnOnVerticalStat();
        } else {
            turnOnHorizolStat();
        }
        if (drawShapeView.getActiveShape() != null) {
            lockRotateImg(drawShapeView.getActiveShape().currentTypeInApp);
        }
    }

    @Override
    public void updateUnderline() {
        if(drawShapeView.getActiveShape() == null) return;
        TextDecorWrapperFragment fragment = (TextDecorWrapperFragment) getSupportFragmentManager()
                .findFragmentByTag("TextDecorWrapperFragment");
        if (fragment != null) {
            fragment.updateFragmentUnderLine(drawShapeView.getActiveShape().textInfo.underline);
        }
    }

    /**
     * Central tape sizing. The extent comes from the shapes on the white area, or from
     * getLastPositionForTemplate when isFrameHeight is set. In fixed mode the shapes are ignored
     * and the mm preference plus 1 mm is used.
     */
    public void updateWrapper1TapeWidth(int minTapeWidth, boolean isFrameHeight) {
        int frameMaxWidth;
        if(isFrameHeight) {
            frameMaxWidth = drawShapeView.getLastPositionForTemplate(getRectFromOriginal());
        } else {
            frameMaxWidth = getWhiteHasShapes();
        }

        int newFrameType = drawShapeView.frameType;
        int widthMinusLeftFrameWidth;
        int spaceToAddOfWrapper = 0;
        Drawable d;
        int relativeLeftWidth = 0;

        if (isAutoMode()) {
            if (newFrameType == 0) {
                // Auto mode without a frame: an empty tape first gets the minimum plus head and
                // tail. frameMaxWidth then becomes minTapeWidth, so the next test adds 1 mm. With
                // shapes, extent 300, minimum 200, 10 px per mm and 100 px of head and tail give
                // 410. Under the cap the width is MAX_PX.
                if (frameMaxWidth < 0) {
                    relativeLeftWidth = DefineClass.HEAD_AND_TAIL_TOTAL_PX + minTapeWidth;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(relativeLeftWidth, wrapper1.getHeight()));
                    frameMaxWidth = minTapeWidth;
                }

                if (frameMaxWidth > 0 && !isReset400mm) {
                    frameMaxWidth = Math.max(frameMaxWidth, minTapeWidth);
                    relativeLeftWidth = frameMaxWidth + (int) DefineClass.ONE_MM_TO_PX + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(relativeLeftWidth, wrapper1.getHeight()));
                }
                if ((frameMaxWidth > 0) && isReset400mm) {
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(
                            DefineClass.MAX_PX, wrapper1.getHeight()));
                }
            }

            // Framed: an empty tape's content width is the minimum plus the sides (both sides for
            // type 1, one side for types 2 and 3), and its background is built at once. Then the
            // white width is the larger of extent and minimum, or 380 mm under the cap, plus one
            // side for types 2 and 3. The wrapper gets the background width plus head, tail and
            // SPACE_FROM_LEFT_LABEL.
            if (newFrameType > 0) {
                if (frameMaxWidth < 0) {
                    switch (newFrameType) {
                        case 1:
                            frameMaxWidth = minTapeWidth + 2 * LEFT_FRAME_TYPE_1;
                            break;
                        case 2:
                            frameMaxWidth = minTapeWidth + LEFT_FRAME_TYPE_2;
                            break;
                        case 3:
                            frameMaxWidth = minTapeWidth + LEFT_FRAME_TYPE_3;
                            break;
                        default:
                            frameMaxWidth = minTapeWidth;
                            break;
                    }

                    d = drawShapeView.buildFrameBackground(frameMaxWidth);
                    whiteTape.setBackground(d);
                    spaceToAddOfWrapper = d.getIntrinsicWidth() + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(spaceToAddOfWrapper, wrapper1.getHeight()));
                }

                if(frameMaxWidth >= 0) {
                    if (!isReset400mm) {
                        widthMinusLeftFrameWidth = Math.max(frameMaxWidth, minTapeWidth);
                    } else {
                        widthMinusLeftFrameWidth = (int) CustomTool.convertMmToDpToPx(380.0F);
                    }

                    switch (newFrameType) {
                        case 1:
                            LogUtil.LogI("LEFT_FRAME_TYPE_1");
                            break;
                        case 2:
                            widthMinusLeftFrameWidth += LEFT_FRAME_TYPE_2;
                            LogUtil.LogI("LEFT_FRAME_TYPE_2");
                            break;
                        case 3:
                            widthMinusLeftFrameWidth += LEFT_FRAME_TYPE_3;
                            LogUtil.LogI("LEFT_FRAME_TYPE_3");
                            break;
                    }

                    d = drawShapeView.buildFrameBackground(widthMinusLeftFrameWidth);
                    spaceToAddOfWrapper = d.getIntrinsicWidth() + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    whiteTape.setBackground(d);
                }

                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(spaceToAddOfWrapper+DefineClass.SPACE_FROM_LEFT_LABEL, wrapper1.getHeight()));
            }
        } else {
            relativeLeftWidth = (int) CustomTool.convertMmToDpToPx(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm"));
            wrapper1.setLayoutParams(new FrameLayout.LayoutParams(relativeLeftWidth+ (int)DefineClass.ONE_MM_TO_PX, wrapper1.getHeight()));
        }
    }

    public class InitDataAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Fills FONT_DATA_ARR in an order that depends on the language code. The language's own
         * font comes first: Japanese Gothic, Chinese serif, or a sans-serif entry with an empty
         * file name. System fonts and the other bundled fonts follow. Korean mono is added last
         * for every code except 3, which adds it second and returns early. initDev and initDefine
         * also run here, before the fonts.
         */
        private InitDataAsync() {}

        @Override
        public Void doInBackground(Void... params) {
            initDev();
            initDefine();
            LogUtil.LogI("--getLang NEW: " + CustomTool.getLang());
            LogUtil.LogI("--getDisplayCountry: " + CustomTool.getDisplayCountry());

            switch (CustomTool.getLang()) {
                case 0:
                    initJPFont(true);
                    initSystemFont();
                    initCNFont();
                    break;

                case 1:
                    String f = "";
                    String mf = "SANS SERIF";
                    boolean isKrLang = false;
                    DefineClass.FONT_DATA_ARR.add(new FontData(f, mf, isKrLang));
                    initSystemFont();
                    initJPFont(false);
                    initCNFont();
                    break;

                case 2:
                    initCNFont();
                    initSystemFont();
                    initJPFont(false);
                    break;

                case 3:
                    f = "";
                    mf = "SANS SERIF";
                    isKrLang = false;
                    DefineClass.FONT_DATA_ARR.add(new FontData(f, mf, isKrLang));
                    initKrFont();
                    initSystemFont();
                    initJPFont(false);
                    initCNFont();
                    return null;
                default:
                    f = "";
                    mf = "SANS SERIF";
                    isKrLang = false;
                    DefineClass.FONT_DATA_ARR.add(new FontData(f, mf, isKrLang));
                    initSystemFont();
                    initJPFont(false);
                    initCNFont();
            }
            initKrFont();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    private class ImportSharedRunnable implements Runnable {
        /**
         * Carries the import arguments to the main thread, where LoadHeavySharingAsync's import
         * method runs.
         */
        private final ImportFile[] importFiles;
        private final LoadHeavySharingAsync task;

        public ImportSharedRunnable(LoadHeavySharingAsync loadHeavySharingAsync, ImportFile importFiles[]) {
            task = loadHeavySharingAsync;
            this.importFiles = importFiles;
        }

        @Override
        public void run() {
            task.runImportSharedFile(importFiles);
        }
    }

    public class LoadHeavySharingAsync extends AsyncTask<ImportFile, Void, Integer> {
        /**
         * Imports a shared archive. onPreExecute shows a progress dialog, doInBackground only
         * queues the import on the main looper, and onPostExecute reports isImportOK: 1 for
         * success, 0 for over the saved-file limit, -1 for a wrong extension and null for any
         * other failure. The import was queued on the main looper before this task's result, so it
         * runs first.
         */
        private WeakReference<MainActivity> activityReference;
        Integer isImportOK;
        TransactionTime transactionTime;

        private void runResetFragmentsAndShowSaved(DialogInterface dialog, int which) {
            // Closes every visible panel in one transaction, clears the emoji and frame fields so
            // those panels are built again, and opens the saved files as the top-screen tile does.
            // Failures in the transaction are only printed.
            hideDimBg();
            List<Fragment> fragments = mFragmentManager.getFragments();
            if (fragments.size() > 0) {
                try {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    for (Fragment f : fragments) {
                        if (f != null) {
                            if (f.isVisible()) {
                                transaction.remove(f);
                            }
                        }
                    }

                    emojiWrapperFragment = null;
                    frameWrapperFragment = null;
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            onClick(findViewById(R.id.tapAreaSaved));
        }

        public LoadHeavySharingAsync(Context context) {
            isImportOK = 0;
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProgressDialogManager.getInstance().show(activityReference.get(), getResources().getString(R.string.loadingShareFile));
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }

        @Override
        public Integer doInBackground(ImportFile... intentSharingArr) {
            new Handler(Looper.getMainLooper()).post(new ImportSharedRunnable(this, intentSharingArr));
            return null;
        }

        private void runImportSharedFile(ImportFile importFiles[]) {
            // Handles only ACTION_VIEW. The name comes from the file path or from the content
            // provider and must carry the expected extension. The data is copied into a freshly
            // emptied received folder, its entries checked, unzipped and imported through
            // importSavedTAB. Any exception leaves isImportOK null.
            Intent receivedIntent = importFiles[0].intent;
            String action = receivedIntent.getAction();
            if (action == null) return;

            if (!action.equals(Intent.ACTION_MAIN)) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    File file;
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    Uri uri = receivedIntent.getData();
                    String uriString = null;
                    try {
                        String scheme = uri.getScheme();
                        String fileName = null;
                        if (scheme.equals("file")) {
                            List<String> paths = uri.getPathSegments();
                            if (paths.size() > 0) {
                                fileName = paths.get(paths.size() - 1);
                            }
                        } else if (scheme.equals("content")) {
                            ContentResolver contentResolver = getContentResolver();
                            String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
                            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                            if (columnIndex >= 0) {
                                fileName = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        } else {
                            LogUtil.LogI("error 1");
                            isImportOK = null;
                        }

                        if (fileName == null) {
                            LogUtil.LogI("error 2");
                            isImportOK = null;
                        }

                        // The extension is everything from the last dot. No dot sets null, and any
                        // other extension sets -1.
                        int dotIndex = fileName.lastIndexOf(".");
                        if (dotIndex == -1) {
                            LogUtil.LogI("error");
                            isImportOK = null;
                            return;
                        } else {
                            String ext = fileName.substring(dotIndex);
                            if (!ext.equals(".tepra")) {
                                LogUtil.LogI("error ext");
                                isImportOK = -1;
                                return;
                            }
                        }

                        // The received folder is deleted and created again so files from an
                        // earlier import cannot mix in.
                        file = new File(DefineClass.ROOT_RECEIVED_PATH);
                        if (file.exists()) {
                            deleteDir(file);
                        }

                        file.mkdir();
                        uriString = DefineClass.ROOT_RECEIVED_PATH + "lorletia.zip";
                        inputStream = getContentResolver().openInputStream(uri);
                        fileOutputStream = new FileOutputStream(uriString);
                        int length;
                        byte[] buffer = new byte[4096];
                        // 4 KB copy loop; read returns -1 at the end of the stream, and the > 0
                        // test also stops on a zero-length read.
                        while ((length = inputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                        fileOutputStream.close();
                        inputStream.close();
                        LogUtil.LogI("sharetest unzip path: " + uriString);
                        // The entries are checked before unzipping, so a bad entry aborts the
                        // import with nothing extracted.
                        checkZipEntries(new File(uriString), new File(DefineClass.ROOT_RECEIVED_PATH));
                        ZipManager.unzipFolder(new File(uriString), new File(DefineClass.ROOT_RECEIVED_PATH));
                        isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), DefineClass.ROOT_RECEIVED_PATH);
                        transactionTime.setEnd(System.currentTimeMillis());
                    } catch (Exception e) {
                        isImportOK = null;
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ex) {
                            }
                        }

                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Integer integer) {
            // Nothing is shown if the activity is gone. On success the dialog's button depends on
            // where the user is: inside the file manager it only closes; over the bare menu it
            // opens the file manager; anywhere else it closes every panel and shows the saved
            // files. A RefreshFileEvent asks open lists to reload.
            MainActivity activity = activityReference.get();
            if (activity != null) {
                if (isImportOK != null && isImportOK == 1) {
                    ProgressDialogManager.getInstance().dismiss();
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    String msg = getResources().getString(R.string.loadingShareFileOK) + "\n" + getString(R.string.go_file);
                    builder.setMessage(msg);
                    Fragment topFragment = getVisibleFragment();
                    Fragment secondFragment = getTopFragment();
                    if (secondFragment instanceof FileManagerFrag) {
                        builder.setNegativeButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> dialog.dismiss());
                    } else if (topFragment instanceof MenuFragment && secondFragment instanceof MenuFragment) {
                        builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                            clickSaveFile();
                        });
                    } else {
                        builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                            runResetFragmentsAndShowSaved(dialog, which);
                        });
                    }

                    builder.setCancelable(false);
                    builder.create().show();

                    RefreshFileEvent refreshFileEvent = new RefreshFileEvent(true);
                    EventBus.getDefault().post(refreshFileEvent);
                } else {
                    // The over-limit message counts the entries unpacked under the received
                    // "lorletia" folder.
                    if ((isImportOK != null) && (isImportOK == 0)) {
                        // something went wrong
                        LogUtil.LogI("something went wrong");
                        String msg;
                        File f = new File(DefineClass.ROOT_RECEIVED_PATH + "lorletia");
                        List<String> filePaths = new ArrayList<>(Arrays.asList(f.list()));
                        int currentCount = DatabaseUtility.countSavedFiles();
                        // Overflow count: 30 unpacked entries with 80 saved files gives 30 + 80 -
                        // 100 = 10 in the message.
                        int totalOver = (filePaths.size() + currentCount) - 100;
                        ProgressDialogManager.getInstance().dismiss();
                        msg = getString(R.string.loadingShareFileNG, String.valueOf(totalOver));
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setMessage(msg + "\n" + getString(R.string.go_file));
                        Fragment topFragment = getVisibleFragment();
                        Fragment secondFragment = getTopFragment();
                        if (secondFragment instanceof FileManagerFrag) {
                            builder.setNegativeButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                                dialog.dismiss();
                            });
                        } else if (topFragment instanceof MenuFragment) {
                            if (secondFragment instanceof MenuFragment) {
                                builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                                    clickSaveFile();
                                });
                            }
                        } else {
                            builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                                runShowSavedArea(dialog, which);
                            });
                        }

                        builder.setCancelable(false);
                        builder.create().show();
                    } else if ((isImportOK != null) && (isImportOK == -1)) {
                        ProgressDialogManager.getInstance().dismiss();
                        SingleTonAlertDialog.getInstance().AlertDialogWithBtn(activity.context, getString(R.string.no_support_ext), getString(R.string.no_support_ext_btn), false);
                    } else {
                        // fail import
                        ProgressDialogManager.getInstance().dismiss();
                        LogUtil.LogI("fail import");
                    }
                }
            }
        }

        private void runShowSavedArea(DialogInterface dialog, int which) {
            onClick(findViewById(R.id.tapAreaSaved));
        }

        private void checkZipEntries(File zip, File dest) throws IOException {
            // Resolves each entry against the destination with getCanonicalPath and throws when
            // the result is neither the folder itself nor inside it; an entry named ../x resolves
            // outside and stops the import. The trailing separator stops a sibling folder whose
            // name merely starts with the same text from passing.
            String basePath = dest.getCanonicalPath();
            String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            try (ZipFile zipFile = new ZipFile(zip)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    String path = new File(dest, name).getCanonicalPath();
                    if (!path.equals(basePath) && !path.startsWith(base)) {
                        throw new IOException("Invalid zip entry: " + name);
                    }
                }
            }
        }
    }

    /**
     * The ExportTransfer decides the mode: a list of selected saved files, a list of selected
     * printed files, or neither, which backs up everything.
     */
    public class ExportHeavyAsync extends AsyncTask<ExportTransfer, Void, Boolean> {
        ExportTransfer exportTransfer = null;
        private TransactionTime transactionTime;
        boolean isBackup;
        public ExportHeavyAsync(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }

        @Override
        public Boolean doInBackground(ExportTransfer... exportTransfers) {
            // The export runs on the AsyncTask worker; it draws no view. The null result is never
            // read.
            runExportInBackground(exportTransfers);
            return null;
        }

        private void runExportInBackground(ExportTransfer[] exportTransfers) {
            // Selected saved files go to the send folder through exportiOS, and selected history
            // through exportHistory. Otherwise every saved file, newest first, goes to the first
            // backup folder and all history to the second, using a Realm opened and closed on this
            // worker.
            exportTransfer = exportTransfers[0];
            if (exportTransfer.checkedFileArr != null && exportTransfer.checkedFileArr.size() > 0) {
                drawShapeView.exportiOS(getOriginalXY(), exportTransfer.checkedFileArr, DefineClass.ROOT_SEND_PATH);
            } else if (exportTransfer.historyFileArr != null && exportTransfer.historyFileArr.size() > 0) {
                drawShapeView.exportHistory(getOriginalXY(), exportTransfer.historyFileArr, DefineClass.ROOT_SEND_PATH);
            } else {
                // Nothing selected: back up every saved and printed file
                Realm backupRealm = Realm.getDefaultInstance();
                ArrayList<SavedFile> allSavedFileArr = new ArrayList<>(backupRealm.where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING));
                if (allSavedFileArr.size() > 0) {
                    drawShapeView.exportiOS(getOriginalXY(), allSavedFileArr, DefineClass.ROOT_BACKUP_PATH);
                }
                ArrayList<HistoryFile> allHistoryFileArr = new ArrayList<>(backupRealm.where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING));
                if (allHistoryFileArr.size() > 0) {
                    drawShapeView.exportHistory(getOriginalXY(), allHistoryFileArr, DefineClass.ROOT_BACKUP_PATH2);
                }
                backupRealm.close();
            }
        }

        /**
         * exportTransfer is set in doInBackground, which has returned before this callback.
         */
        @Override
        public void onPostExecute(Boolean result) {
            // Short exports dismiss the dialog after a fixed delay
            if (transactionTime.getDuration() <= 2000) {
                // A backup ends with a done toast, 2 s later for short runs. A share ends with
                // shareCommon opening the chooser once the dialog is dismissed.
                if (exportTransfer.isShowToast) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAndShowBackupDone();
                        }
                    }, 2000);
                    return;
                }else{
                    ProgressDialogManager.getInstance().dismiss();
                }
            } else {
                ProgressDialogManager.getInstance().dismiss();
                if (exportTransfer.isShowToast) {
                    CustomTool.showToast(getString(R.string.done_backup));
                    return;
                }
            }

            shareCommon();
        }

        private void dismissAndShowBackupDone() {
            ProgressDialogManager.getInstance().dismiss();
            CustomTool.showToast(getString(R.string.done_backup));
        }

    }

    /**
     * Restores the backups that clickBackupAll writes. onPreExecute shows the dialog, the worker
     * unzips and imports, and onPostExecute reports the value stored in isImportOK.
     */
    public class LoadHeavyRestoreAsync extends AsyncTask<ImportFile, Void, Integer> {

        private WeakReference<MainActivity> activityReference;
        TransactionTime transactionTime;
        Integer isImportOK = 0;

        public LoadHeavyRestoreAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground
            ProgressDialogManager.getInstance().show(activityReference.get(), getResources().getString(R.string.restoreLoading));
            transactionTime = new TransactionTime(System.currentTimeMillis());

        }

        @Override
        public Integer doInBackground(ImportFile... importFiles) {
            // The restore runs on the worker like the export. This task always returns 1, and the
            // real outcome goes only to isImportOK.
            runRestoreInBackground();
            return 1;
        }

        private void runRestoreInBackground() {
            File srcFile = new File(DefineClass.ROOT_BACKUP_PATH+"lorletia.tepra");
            File srcFile2 = new File(DefineClass.ROOT_BACKUP_PATH2+"lorletia.tepra");
            String destUnzip = DefineClass.ROOT_BACKUP_PATH;
            String destUnzip2 = DefineClass.ROOT_BACKUP_PATH2;
            File destU = new File(destUnzip);
            File destU2 = new File(destUnzip2);
            // Each lorletia.tepra archive is unzipped into the folder that holds it. With neither
            // archive present nothing is imported and isImportOK stays 0.
            if(srcFile.exists() && !srcFile2.exists()) {
                ZipManager.unzipFolder(srcFile, destU);
                isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), destUnzip);
            }
            else if(!srcFile.exists() && srcFile2.exists()) {
                ZipManager.unzipFolder(srcFile2, destU2);
                isImportOK = drawShapeView.importPrintedTAB(getOriginalXY(), destUnzip2);
            }else if(srcFile.exists() && srcFile2.exists()){
                ZipManager.unzipFolder(srcFile, destU);
                ZipManager.unzipFolder(srcFile2, destU2);
                // & on the two Integer results unboxes them and takes the bitwise AND, so 1 and 1
                // give 1 while 1 and 0 give 0. Both imports run regardless.
                isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), destUnzip) & drawShapeView.importPrintedTAB(getOriginalXY(), destUnzip2);
            }
            transactionTime.setEnd(System.currentTimeMillis());

        }

        @Override
        public void onPostExecute(Integer result) {

            // The done toast shows only when every archive was imported; otherwise the 100-file
            // limit refused it.
            ProgressDialogManager.getInstance().dismiss();

            CustomTool.showToast(getString(isImportOK == 1 ? R.string.done_restore : R.string.max_saved));
        }
    }

    /////////// BACKGROUND TASK GENERATE IMG & THUMB
    public static class GenerateImgToPrintAsync extends AsyncTask<RawTapeObj, Void, byte[]> {
        private WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        public GenerateImgToPrintAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);

        }

        /**
         * Renders the white tape for the printer. The view is drawn into a bitmap of the
         * rectangle, resized to 64 px high, converted to grayscale and then to black and white,
         * and packed column by column at 8 bytes per column. A 500 px wide image gives 4000 bytes.
         * onPostExecute hands them to genDoneImgData if the activity still exists.
         */
        @Override
        public byte[] doInBackground(RawTapeObj... rawTapeObjs) {
            RawTapeObj inputRawTapeObj = rawTapeObjs[0];
            View previewAreaWrapper = inputRawTapeObj.previewAreaWrapper;
            Rect whiteAreaRect = inputRawTapeObj.whiteAreaRect;

            Bitmap sampledBitmap = null;
            // A rectangle no wider than MIN_TAPE_PRINT is drawn centred on a canvas of that width,
            // shifted left by 3 dp, so the printout never falls below that width.
            if (whiteAreaRect.width() <= DefineClass.MIN_TAPE_PRINT) {
                // Narrow labels are centred on a canvas of the minimum print width
                sampledBitmap = Bitmap.createBitmap((int) (DefineClass.MIN_TAPE_PRINT), whiteAreaRect.height(), Bitmap.Config.ARGB_8888);
                Canvas whiteCanvas = new Canvas(sampledBitmap);
                whiteCanvas.drawColor(Color.WHITE);
                whiteCanvas.translate(-whiteAreaRect.left + ((DefineClass.MIN_TAPE_PRINT) / 2.0F - whiteAreaRect.width() / 2.0F) - (DefineClass.ONE_DP_TO_PX * 3.0F), -whiteAreaRect.top);
                previewAreaWrapper.draw(whiteCanvas);
            } else {
                sampledBitmap = Bitmap.createBitmap(whiteAreaRect.width(), whiteAreaRect.height(), Bitmap.Config.ARGB_8888);
                Canvas whiteCanvas = new Canvas(sampledBitmap);
                whiteCanvas.drawColor(Color.WHITE);
                whiteCanvas.translate(-whiteAreaRect.left, -whiteAreaRect.top);
                previewAreaWrapper.draw(whiteCanvas);
            }

            sampledBitmap = CustomTool.resizeBitmap(sampledBitmap, sampledBitmap.getWidth(), 64);
            sampledBitmap = CustomTool.convertToGrayScale(sampledBitmap);
            sampledBitmap = CustomTool.filterBlackWhite(sampledBitmap, false, null);

            ArrayList<Byte> imageDataArrayList = new ArrayList<>();
            byte printIconData_1 = 0;
            ArrayList<Byte> byteList = null;
            byteList = new ArrayList<Byte>();
            int eightPixelCounter = 0; //to collect 8 pixel
            // Each column of 64 pixels is packed into 8 bytes, first pixel in the lowest bit
            for (int widthIndex = 0; widthIndex < sampledBitmap.getWidth(); widthIndex++) {
                for (int heightMatrixIndex = 0; heightMatrixIndex < 64; heightMatrixIndex++) {
                    int color = sampledBitmap.getPixel(widthIndex, heightMatrixIndex);
                    int grayscale = Color.red(color);
                    eightPixelCounter++; // collect 8 pixel to save to 1 byte

                    // Pixel k of each group of eight, for k from 1 to 8, sets bit k-1 when its red
                    // channel is 0, which is black after filterBlackWhite. The eighth pixel
                    // completes the byte; a group with only pixels 1 and 8 black gives 0x81.
                    if (eightPixelCounter == 1 && grayscale == 0) printIconData_1 |= 0x1;
                    if (eightPixelCounter == 2 && grayscale == 0) printIconData_1 |= 0x2;
                    if (eightPixelCounter == 3 && grayscale == 0) printIconData_1 |= 0x4;
                    if (eightPixelCounter == 4 && grayscale == 0) printIconData_1 |= 0x8;
                    if (eightPixelCounter == 5 && grayscale == 0) printIconData_1 |= 0x10;
                    if (eightPixelCounter == 6 && grayscale == 0) printIconData_1 |= 0x20;
                    if (eightPixelCounter == 7 && grayscale == 0) printIconData_1 |= 0x40;
                    if (eightPixelCounter == 8) {
                        if (grayscale == 0) printIconData_1 |= 0x80;
                        eightPixelCounter = 0;

                        byteList.add(printIconData_1);
                        printIconData_1 = 0;

                    }
                    // At the end of a column, store its 8 bytes with each pair swapped
                    if (heightMatrixIndex == (64 - 1)) {
                        // For bytes b0 to b7, the column is stored as b1 b0 b3 b2 b5 b4 b7 b6.
                        imageDataArrayList.add(byteList.get(1));
                        imageDataArrayList.add(byteList.get(0));
                        imageDataArrayList.add(byteList.get(3));
                        imageDataArrayList.add(byteList.get(2));
                        imageDataArrayList.add(byteList.get(5));
                        imageDataArrayList.add(byteList.get(4));
                        imageDataArrayList.add(byteList.get(7));
                        imageDataArrayList.add(byteList.get(6));
                        byteList.clear();
                    }
                }
            }
            return CustomTool.convertArraylistToByteArray(imageDataArrayList);
        }

        @Override
        public void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            // get a reference to the activity if it is still there
            MainActivity activity = activityReference.get();
            if (activity != null) {
                activity.genDoneImgData(result);
            }
        }
    }

    /**
     * Draws the preview into a white bitmap cropped to the given rectangle and passes it to
     * genDoneThumbImg, which saves it with the history entry.
     */
    public static class GenerateThumbnailAsync extends AsyncTask<RawTapeObj, Void, Bitmap> {
        private WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        public GenerateThumbnailAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public Bitmap doInBackground(RawTapeObj... rawTapeObjs) {
            RawTapeObj inputRawTapeObj = rawTapeObjs[0];
            View previewAreaWrapper = inputRawTapeObj.previewAreaWrapper;

            Bitmap bitmap;
            Rect whiteAreaRect = inputRawTapeObj.whiteAreaRect;
            bitmap = Bitmap.createBitmap(whiteAreaRect.width(), whiteAreaRect.height(), Bitmap.Config.ARGB_8888);
            Canvas whitecanvas = new Canvas(bitmap);
            whitecanvas.drawColor(Color.WHITE);

            whitecanvas.translate(-whiteAreaRect.left, -whiteAreaRect.top);

            // draw view to bitmap
            previewAreaWrapper.draw(whitecanvas);


            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // get a reference to the activity if it is still there
            MainActivity activity = activityReference.get();
            if (activity != null) {
                activity.genDoneThumbImg(result);
            }
        }
    }


    /**
     * Turns Bluetooth broadcasts into UI state. Adapter off resets the connection, the scan and
     * the firmware version; adapter on only records it. The service's data broadcast goes to
     * mainSequence. A lost link resets the connection and, with no panel visible, explains it in
     * the info popup: as a timeout when the print popup was showing, otherwise as a disconnect.
     */
    public class InAppBroadcastReceiver extends BroadcastReceiver  {

        public InAppBroadcastReceiver(){
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();


            if (action != null && action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: // 10:STATE_OFF
                        Toast.makeText(MainActivity.this, "Bluetooth OFF", Toast.LENGTH_SHORT).show();
                        disconnectedBLEStyle();
                        setBluetoothOfDevice(false);
                        // A running scan is stopped through the service before the scanning state
                        // is cleared.
                        if (getScanningStat()) {
                            bluetoothLowEnergyService.stopScanBle();
                        }
                        setScanningStat(false);
                        DefineClass.FW_VER = "x";
                        break;
                    case BluetoothAdapter.STATE_ON: // 12:STATE_ON
                        Toast.makeText(MainActivity.this, "Bluetooth ON", Toast.LENGTH_SHORT).show();
                        setBluetoothOfDevice(true);
                        break;
                }

            }
            else if (action != null && "jp.co.lorletia.le.DATA_AVAILABLE".equals(action)) {
                mainSequence(intent);
            }
            else if (action != null && BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                LogUtil.LogI("ACTION_ACL_CONNECTED - TEPRA POWER ON");
            }
            else if (action != null && BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                LogUtil.LogI( "ACTION_ACL_DISCONNECTED - TEPRA power off");
                // The log is saved through CustomTool.saveStringBuilderLog before the connection
                // state is reset.
                CustomTool.saveStringBuilderLog();
                disconnectedBLEStyle();
                if (getVisibleFragment() == null) {
                    showPrinterInfoPopup(print_popup_wrapper.getVisibility() == View.VISIBLE ? getString(R.string.timeout_connect) : getString(R.string.disconnect_connect));
                }
                printIconID.setImageResource(R.drawable.tool10_print2);

                DefineClass.FW_VER = "x"; // reset version
            }
            else if (action != null && BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                disconnectedBLEStyle();
                LogUtil.LogI("ACTION_ACL_DISCONNECT_REQUESTED");
                CustomTool.saveStringBuilderLog();
                printIconID.setImageResource(R.drawable.tool10_print2);
            }
        }
    }
}
