/*
 * Keeps one process-wide pair of spinner progress dialogs, a plain one and one with a single
 * button, so callers anywhere can show and dismiss them without stacking copies. getInstance
 * creates the shared manager lazily under the class lock. Each show call returns early while its
 * dialog is still showing; otherwise it builds a new non-cancelable, indeterminate dialog for the
 * given context. Each dismiss call acts only on a dialog that is showing.
 */
package jp.co.lorletia.TEPRALite.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * ProgressDialogを複数回表示しないように制御するクラス。
 */
public class ProgressDialogManager {
    private static ProgressDialogManager mInstance = null;
    private ProgressDialog dialog;
    private ProgressDialog dialogWithBtn;

    private ProgressDialogManager() {
    }

    public static synchronized ProgressDialogManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressDialogManager();
        }
        return mInstance;
    }

    /**
     * 通常のProgressDialogを閉じる。
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 前のボタン付きのProgressDialogを閉じる。
     */
    public void dismissDialogWith1Button() {
        if (dialogWithBtn != null && dialogWithBtn.isShowing()) {
            dialogWithBtn.dismiss();
        }
    }

    /**
     * 通常のProgressDialogが表示されていなかったら表示する。
     * @param context
     * @param message
     */
    public void show(Context context, String message) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // Any earlier dialog object is replaced here, so a later dismiss reaches only the newest
        // one.
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.show();
    }

    /**
     * ボタン付きのProgressDialogがまだ表示されていなかったら表示する。
     * @param context
     * @param message
     * @param button
     */
    public void showDialogWith1Button(Context context, String message, String button) {
        if (dialogWithBtn != null && dialogWithBtn.isShowing()) {
            return;
        }

        dialogWithBtn = new ProgressDialog(context);
        dialogWithBtn.setCancelable(false);
        dialogWithBtn.setMessage(message);

        dialogWithBtn.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogWithBtn.setIndeterminate(true);
        // With cancel disabled, back presses and outside touches are ignored, so this negative
        // button is how the user closes the dialog.
        dialogWithBtn.setButton(DialogInterface.BUTTON_NEGATIVE, button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialogWithBtn.show();
    }
}
