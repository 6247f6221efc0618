/*
 * Builds and shows one-off alert dialogs on request through a shared instance. Three of the four
 * variants attach a single negative button, and each passes a different number to the
 * DialogClickDispatcher that receives its clicks. The static onDismiss methods each just dismiss
 * the dialog they are given. Each call creates a fresh dialog, so repeated calls can put several
 * dialogs on screen at once.
 */
package jp.co.lorletia.TEPRALite.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.fragment.DialogClickDispatcher;

/**
 * ダイアログ表示用のシングルトン。
 */
public class SingleTonAlertDialog {
    private static SingleTonAlertDialog ourInstance = new SingleTonAlertDialog();

    public static synchronized SingleTonAlertDialog getInstance() {
        if (ourInstance == null) {
            ourInstance = new SingleTonAlertDialog();
        }
        return ourInstance;
    }

    /**
     * Each of these three entry points forwards to a private helper that dismisses the dialog and
     * ignores which button was pressed.
     */
    public static void onDismissWithBtnClick(DialogInterface dialog, int which) {
        dismissWithButton(dialog, which);
    }

    public static void onDismissAlertClick(DialogInterface dialog, int which) {
        dismissAlert(dialog, which);
    }

    public static void onDismissMsgTitleClick(DialogInterface dialog, int which) {
        dismissMsgTitle(dialog, which);
    }

    private static void dismissWithButton(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissMsgTitle(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * ダイアログを表示する。
     *
     * @param context カレントのactivity.
     * @param message 本文
     * @param button  ボタンのテキスト
     */
    public void AlertDialogWithBtn(Context context, String message, String button, boolean cancelable) {
        // Uses the framework AlertDialog with caller-supplied button text; cancelable decides
        // whether back presses and outside touches close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(button, new DialogClickDispatcher(11));
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    /**
     * ダイアログを表示する。
     *
     * @param context カレントのactivity.
     * @param message 本文
     * @param title   タイトル
     */
    public void DialogMsgTitleBtn(Context context, String message, String title, boolean cancelable) {
        // This variant uses the androidx AppCompat builder and takes its button label from a
        // string resource rather than from the caller.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setNegativeButton(R.string.litmit_msg_fixmode_ok, new DialogClickDispatcher(10));

        builder.create().show();
    }

    /**
     * ダイアログを表示する。
     *
     * @param context カレントのactivity.
     * @param message 本文
     */
    public void AlertDialogWithBtn(Context context, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // The button label is the fixed text "OK".
        builder.setNegativeButton("OK", new DialogClickDispatcher(9));
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    /**
     * ダイアログを表示する。
     *
     * @param context カレントのactivity.
     * @param message 本文
     */
    public void AlertDialogOnlyMsg(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // With no button and cancel disabled, the user cannot close this dialog from the dialog
        // itself.
        builder.setCancelable(false);
        builder.create().show();
    }

}
