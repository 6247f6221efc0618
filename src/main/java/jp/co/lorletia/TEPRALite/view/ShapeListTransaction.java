/*
 * Realm transaction body that imports a whole list through DrawTextViewBorder: mode 0 calls
 * importPrintedFileList and any other mode calls importSavedFileList. The list is a raw ArrayList,
 * so its element type is not checked here.
 */
package jp.co.lorletia.TEPRALite.view;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * realmへのShapeListインポート.
 */
public final class ShapeListTransaction implements Realm.Transaction {

    public final int mode;
    public final ArrayList list;

    public ShapeListTransaction(ArrayList list, int mode) {
        this.mode = mode;
        this.list = list;
    }

    @Override
    public final void execute(Realm realm) {
        switch (mode) {
            case 0:
                DrawTextViewBorder.importPrintedFileList(list, realm);
                break;
            default:
                DrawTextViewBorder.importSavedFileList(list, realm);
                break;
        }
    }
}
