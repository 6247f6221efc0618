/*
 * Realm transaction body that imports one stored file item, with a name and shape, through
 * DrawTextViewBorder. Mode 0 treats file as a HistoryFile and calls importPrintedHistoryItem. Any
 * other mode treats it as a SavedFile and calls importSavedFileItem.
 */
package jp.co.lorletia.TEPRALite.view;

import io.realm.Realm;
import io.realm.RealmModel;

import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;

/**
 * ファイル保存用realmトランザクション.
 */
public final class FileRealmTransaction implements Realm.Transaction {
    public final int mode;
    public final RealmModel file;
    public final String name;
    public final DrawTextViewBorder.ResizeableShapeClass shape;

    public FileRealmTransaction(RealmModel file, String name, DrawTextViewBorder.ResizeableShapeClass shape, int mode) {
        this.mode = mode;
        this.file = file;
        this.name = name;
        this.shape = shape;
    }

    @Override
    public final void execute(Realm realm) {
        switch (mode) {
            case 0:
                // The casts need file's runtime type to match mode; a mismatch throws
                // ClassCastException inside execute.
                DrawTextViewBorder.importPrintedHistoryItem((HistoryFile)file, name, shape, realm);
                break;
            default:
                DrawTextViewBorder.importSavedFileItem((SavedFile)file, name, shape, realm);
                break;
        }
    }
}
