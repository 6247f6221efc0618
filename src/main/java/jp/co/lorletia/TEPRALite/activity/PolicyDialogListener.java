package jp.co.lorletia.TEPRALite.activity;

import android.content.DialogInterface;

/**
 * Routes by type to MainActivity's static dialog handlers. Codes 0, 1 and 6 are fixed, and any
 * other value goes to acceptChinesePolicy. The button index is passed through unchanged.
 */
public final class PolicyDialogListener implements DialogInterface.OnClickListener {

    public final int type;

    public PolicyDialogListener(int i) {
        this.type = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                MainActivity._lambda$buildAlertMessageNoGps$2(dialogInterface, i);
                break;
            case 1:
                MainActivity.cancelSettingsDialog(dialogInterface, i);
                break;
            case 6:
                MainActivity.dismissPolicyDialog(dialogInterface, i);
                break;
            default:
                MainActivity.acceptChinesePolicy(dialogInterface, i);
                break;
        }
    }
}
