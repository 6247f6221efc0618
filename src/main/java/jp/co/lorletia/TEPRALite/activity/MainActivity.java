package jp.co.lorletia.TEPRALite.activity;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.internal.q_2;
import io.realm.r_2;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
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
import jp.co.lorletia.TEPRALite.misc.FileType;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.model.ImportFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener,
        View.OnClickListener,MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver,CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {

    private DrawTextViewBorder drawShapeView;
    EmojiWrapperFragment emojiWrapperFragment;
    FrameWrapperFragment frameWrapperFragment;
    boolean isMenuBtnClose;
    MoveViewTouchListener moveViewTouchListener;
    PictureFragment pictureFragment;
    PortraitWrapperFrag portraitWrapperFrag;
    Realm realm;
    ConstraintLayout rootViewTopScreen;
    TextDecorWrapperFragment textDecorWrapperFragment;
    View whiteTape;
    ConstraintLayout wrapper1;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    public boolean doubleBackToExitPressedOnce = false;


    @Override
    public void clickRestore() {
        File file1 = new File(DefineClass.ROOT_BACKUP_PATH + "examplecorp.tepra");
        File file2 = new File(DefineClass.ROOT_BACKUP_PATH2 + "examplecorp.tepra");
        // Restore goes ahead if either of the two backup locations holds the file. The toast shows
        // only when both are missing.
        if(!file1.exists() && !file2.exists()){
            CustomTool.showToast(getString(R.string.no_data));
            return;
        }
        LoadHeavyRestoreAsync loadHeavyRestoreAsync = new LoadHeavyRestoreAsync(this);
        loadHeavyRestoreAsync.execute(new ImportFile(null,null,"all"));
    }

    @Override
    public void clickSaveFile() {
        DefineClass.WHERE_FROM_FRAGMENT = 1;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        // The tag and the back-stack name must stay identical so that getTopFragment can find this
        // fragment.
        transaction.add(R.id.rootViewRelativeLayout, FileManagerFrag.newInstance(), "FilesWrapperFragment");
        transaction.addToBackStack("FilesWrapperFragment");
        transaction.h();
    }

    @Override
    public void clickSetting() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        transaction.add(R.id.rootViewRelativeLayout, PrintSettingFragment.newInstance(), "PrintSettingFragment");
        transaction.addToBackStack("PrintSettingFragment");
        transaction.h();
    }

    @Override
    public void closeAllFragmentEvent() {
        hideDimBg();

        // A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack.
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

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

    public Fragment getTopFragment(){
        // Index of the newest back-stack entry. It is -1 when the stack is empty, and then null is
        // returned.
        int count = mFragmentManager.getBackStackEntryCount() - 1;
        if (count >= 0) {
            FragmentManager.BackStackEntry tag = mFragmentManager.getBackStackEntryAt(count);
            String name = tag.getName();
            // The lookup only works when the fragment was added with a tag equal to its back-stack
            // name, as clickSaveFile and clickSetting do.
            return mFragmentManager.findFragmentByTag(name);
        }else{
            return null;
        }
    }

    /**
     * Returns the first visible fragment in the manager's list order and skips null entries. If
     * several are visible, onBackPressed acts on that first one.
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

    @Override
    public void hideAPictureFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.m(pictureFragment);
        transaction.h();
    }

    @Override
    public void hideAPortraitFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        transaction.m(portraitWrapperFrag);
        transaction.h();
    }

    /**
     * Returns one more than the largest saved file ID, as a string. Every stored ID must parse as
     * an int or Integer.parseInt throws NumberFormatException. IDs "0", "3" and "7" give "8".
     */
    @Override
    public String incrementSavedID(){
        RealmResults<SavedFile> results = realm.q(SavedFile.class).c();
        q_2<SavedFile> iterator = new r_2<>(results);
        // Starting at -1 makes an empty table yield "0". An ID of Integer.MAX_VALUE would wrap the
        // result to a negative number.
        int max = -1;
        while (iterator.hasNext()) {
            SavedFile temp = iterator.next();
            LogUtil.LogI("temp.savedFileID: " + temp.realmGet$savedFileID());
            max = Math.max(max, Integer.parseInt(temp.realmGet$savedFileID()));
        }
        max = max + 1;
        LogUtil.LogI("max: " + max);
        return Integer.toString(max);
    }

    @Override
    public void loadCommonFile(String itemName, boolean isReload, FileType fileType) {
        mFragmentManager.M();
        mFragmentManager.M();
        // Each pop is inclusive, so the named entry and everything above it are removed.
        mFragmentManager.popBackStack("TemplateFolderFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFragmentManager.popBackStack("TemplateItemFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showTopScreen(false);
        isMenuBtnClose = false;
        menuBtn.setImageResource(R.drawable.home_menu_open);

        // The current design is saved under a time-stamped name before the preview is reset. The
        // widths are read from the views before resetPreviewArea and marginLeftPreviewAndWrapper0
        // run.
        if (isReload) {
            drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
            // The cast to double keeps the fraction. A 300 px tape over a divisor of 200 gives 1.5
            // rather than 1.
            drawShapeView.templateInfo.tapewidth = (double) whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;
            drawShapeView.saveToSavedFileDB("file " + Calendar.getInstance().getTime(), "", genThumbnail(), 1);
        }
        resetPreviewArea();
        marginLeftPreviewAndWrapper0();

        switch (fileType) {
            case SAVE:
                drawShapeView.loadSavedFileFromDB(itemName);
                moveViewTouchListener.reset();
                // Saved and history files resize wrapper1 to their stored tape width and keep its
                // current height. Templates do not resize it.
                FrameLayout.LayoutParams layoutParams_save = new FrameLayout.LayoutParams(drawShapeView.templateInfo.fullTapeAreaWidth, wrapper1.getHeight());
                wrapper1.setLayoutParams(layoutParams_save);
                // In tape mode 0 the follow-up work goes to a task posted 100 ms later on this
                // thread's looper, so it runs after this method returns. Other modes update the
                // ruler at once.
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
            transaction.m(emojiWrapperFragment);
            transaction.h();
        } else if (fragment instanceof FrameWrapperFragment) {
            hideDimBg();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.m(frameWrapperFragment);
            transaction.h();
        } else if (fragment instanceof TextDecorWrapperFragment) {
            // An open font list closes first, and the text decoration panel closes on a later
            // press.
            Fragment ff = getFontListFragmentIfVisible();
            if (ff != null) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.n(ff);
                transaction.h();
            } else {
                hideDimBg();
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.n(textDecorWrapperFragment);
                transaction.h();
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
                // NEED_RESTART is cleared only on this exit path.
                DefineClass.NEED_RESTART = false;
                return;
            }
            // The flag is set before the delayed task is posted, so a press within the 2000 ms
            // window takes the exit branch.
            this.doubleBackToExitPressedOnce = true;
            CustomTool.showToast(getString(R.string.exiit));
            new Handler().postDelayed(new ActivityPostTask(MainActivity.this, 15), 2000);
        } else if (!(getVisibleFragment() instanceof Fragment)) {
            showTopScreen(true);
        }
    }
}
