/*
 * Input of the export task: the saved files or the printed files to share. With both null every
 * file is backed up.
 */
package jp.co.lorletia.TEPRALite.model;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;

public class ExportTransfer {

    public ArrayList<SavedFile> checkedFileArr;
    public ArrayList<HistoryFile> historyFileArr;
    public boolean isShowToast;

    public ExportTransfer(ArrayList<SavedFile> checkedFileArr, ArrayList<HistoryFile> historyFileArr, boolean isShowToast) {
        this.checkedFileArr = checkedFileArr;
        this.historyFileArr = historyFileArr;
        this.isShowToast = isShowToast;
    }
}
