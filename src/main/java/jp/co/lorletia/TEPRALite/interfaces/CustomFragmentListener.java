/*
 * Host-side contract reached from fragments: it groups text styling and font actions, frame and
 * image insertion, file save, restore, load and share, Bluetooth scan and status queries, and
 * screen navigation. Several methods return the current UI value (font size, colour choice, tape
 * position) so a fragment can refresh its controls after calling an action.
 */
package jp.co.lorletia.TEPRALite.interfaces;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.misc.FileType;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;

/**
 * Callbacks from fragments to their host.
 */
public interface CustomFragmentListener {


    boolean isHasFrame();

    void removeAFragment();

    void setTapeLenght();

    int getRuler();

    void changeFontTv(int fontIndex);

    boolean scanBleForFragment();


    void hideAPictureFragment();

    void showFontList(int currentSelected);

    boolean getBleStatus();

    void updateBoldItalicUI();

    boolean getScanStatus();


    int getCurrentFontFamily();

    void showMenuScreen();

    void clickSaveFile();

    void clickBackupAll();

    void clickRestore();

    void policyConfirm();

    void onAlignText(int whichAlign);

    void clickTextBold();

    void clickTextItalic();

    void hideAPortraitFragment();

    void clickTextUnderline();

    void updateUnderline();

    /**
     * clickPlus, clickMinus and clickWhiteBlack each return a float to the calling fragment rather
     * than nothing.
     */
    float clickPlus();

    float clickMinus();

    float clickWhiteBlack(boolean isWhiteTextColor);

    void clickManual();

    void clickCopyright();

    void removeFrameFromTape();

    void clickSetting();

    void showTopScreen(boolean show);

    void closeFragmentEvent();

    void closeAllFragmentEvent();

    /**
     * Passes three frame names at once plus a needClear flag chosen by the caller.
     */
    void setNewFrame(String leftFrame, String centerFrame, String rightFrame, boolean needClear);

    void takePhoto();

    void choosePhoto();

    /**
     * The three insertion entry points each hand a ready Bitmap to the host; the timestamp one
     * also passes the date text and a withImage flag.
     */
    void insertImgFromPict(Bitmap bmp);

    void insertPortraitImg(Bitmap cropedBitmap);

    void insertImgTxtFromTimestamp(Bitmap addClockImg, String fullDate, boolean withImage);

    float showCurrentFontSize();

    boolean showCurrentWhiteBlack();

    Point getOriginalWhiteTapePos();

    boolean getMenuBtnStat();

    boolean checkPermissionToSave();

    /**
     * The file to load is picked by ID together with a FileType.
     */
    void loadCommonFile(String fileID, boolean isSaveCurrent, FileType fileType);

    /**
     * Sharing has one method per tab, each taking its own list type of stored records.
     */
    void sharePrintedTab(ArrayList<HistoryFile> fileSelectLists);

    void shareSavedTab(ArrayList<SavedFile> fileNameLists);
}
