/*
 * Realm write-transaction body that stores a DrawTextViewBorder. Mode 0 goes through
 * DrawTextViewBorder.insertSavedFile and any other mode through insertHistoryFile, each given the
 * realm that runs the transaction.
 */
package jp.co.lorletia.TEPRALite.view;

import io.realm.Realm;

public final class BorderTransaction implements Realm.Transaction {
    public final int mode;
    public final DrawTextViewBorder border;

    public BorderTransaction(DrawTextViewBorder border, int mode) {
        this.mode = mode;
        this.border = border;
    }

    @Override
    public final void execute(Realm realm) {
        switch (mode) {
            case 0:
                DrawTextViewBorder.insertSavedFile(border, realm);
                break;
            default:
                DrawTextViewBorder.insertHistoryFile(border, realm);
                break;
        }
    }
}
