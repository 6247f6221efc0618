package jp.co.lorletia.TEPRALite.interfaces;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.misc.FileType;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;

/**
 * Callbacks from fragments to their host. The unnamed boolean parameters in showTopScreen,
 * setNewFrame, insertImgTxtFromTimestamp and loadCommonFile take their meaning from the
 * implementing class.
 */
public interface CustomFragmentListener {


    boolean isHasFrame();

    void removeAFragment();

    void setTapeLenght();

    int getRuler();

    void changeFontTv(int checkedId);

    boolean scanBleForFragment();


    void hideAPictureFragment();

    void showFontList(int checkedId);

    boolean getBleStatus();

    void updateBoldItalicUI();

    boolean getScanStatus();


    int getCurrentFontFamily();

    void showMenuScreen();

    void clickSaveFile();

    void clickBackupAll();

    void clickRestore();

    void policyConfirm();

    void onAlignText(int id);

    void clickTextBold();

    void clickTextItalic();

    void hideAPortraitFragment();

    void clickTextUnderline();

    void updateUnderline();

    /**
     * These return a float, and showCurrentFontSize reads one back, so implementations should
     * agree on what that value holds.
     */
    float clickPlus();

    float clickMinus();

    float clickWhiteBlack(boolean b);

    void clickManual();

    void clickCopyright();

    void removeFrameFromTape();

    void clickSetting();

    void showTopScreen(boolean b);

    void closeFragmentEvent();

    void closeAllFragmentEvent();

    void setNewFrame(String frameName, String macAddress, String idImage, boolean b);

    void takePhoto();

    void choosePhoto();

    void insertImgFromPict(Bitmap b);

    void insertPortraitImg(Bitmap cropedBitmap);

    void insertImgTxtFromTimestamp(Bitmap addClockImg, String frameImage, boolean b);

    float showCurrentFontSize();

    boolean showCurrentWhiteBlack();

    Point getOriginalWhiteTapePos();

    boolean getMenuBtnStat();

    boolean checkPermissionToSave();

    void loadCommonFile(String s, boolean b, FileType EBatch);

    void sharePrintedTab(ArrayList<HistoryFile> fileSelectLists);

    void shareSavedTab(ArrayList<SavedFile> fileNameLists);
}
