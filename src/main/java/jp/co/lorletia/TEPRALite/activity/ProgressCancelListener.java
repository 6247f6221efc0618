package jp.co.lorletia.TEPRALite.activity;

import android.content.DialogInterface;

/**
 * Routes a dialog button by type to a MainActivity handler: 0 cancels the scan, 1 opens the app
 * settings, 2 opens the location settings, and any other type saves the label.
 */
public final class ProgressCancelListener implements DialogInterface.OnClickListener {

    public final int type;
    public final MainActivity activity;

    public ProgressCancelListener(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0:
                mainActivity.cancelScanning(dialogInterface, i);
                break;
            case 1:
                mainActivity.openAppSettings(dialogInterface, i);
                break;
            case 2:
                mainActivity._lambda$buildAlertMessageNoGps$1(dialogInterface, i);
                break;
            default:
                mainActivity._lambda$onClick$20(dialogInterface, i);
                break;
        }
    }
}
