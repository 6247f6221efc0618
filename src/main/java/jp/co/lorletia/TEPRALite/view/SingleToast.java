/*
 * Shows toasts through one shared instance and cancels the last toast shown before showing the
 * next, so rapid messages replace each other instead of queueing.
 */
package jp.co.lorletia.TEPRALite.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toastの立て線発生を防ぐ。
 */
public class SingleToast {
    private static SingleToast ourInstance = new SingleToast();
    /**
     * Static, so the last toast is remembered across all callers; it is only replaced, never reset
     * to null.
     */
    private static Toast toast;

    public static synchronized SingleToast getInstance() {
        if (ourInstance == null) {
            ourInstance = new SingleToast();
        }
        return ourInstance;
    }

    public void showLongToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showShortToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
