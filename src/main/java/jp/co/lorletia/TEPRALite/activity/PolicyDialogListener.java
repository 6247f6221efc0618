package jp.co.lorletia.TEPRALite.activity;

import android.content.DialogInterface;

/**
 * Routes by type to MainActivity's static dialog handlers. Codes 0, 1 and 6 are fixed, and any
 * other value goes to acceptChinesePolicy. The button index is passed through unchanged.
 */
public final class PolicyDialogListener implements DialogInterface.OnClickListener {

    public final int type;

    public PolicyDialogListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                MainActivity.cancelGpsDialog(dialog, which);
                break;
            case 1:
                MainActivity.cancelSettingsDialog(dialog, which);
                break;
            case 6:
                MainActivity.dismissPolicyDialog(dialog, which);
                break;
            default:
                MainActivity.acceptChinesePolicy(dialog, which);
                break;
        }
    }
}
