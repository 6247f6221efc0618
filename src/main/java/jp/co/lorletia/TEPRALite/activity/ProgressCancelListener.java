package jp.co.lorletia.TEPRALite.activity;

import android.content.DialogInterface;

/**
 * Routes a dialog button by type to a MainActivity handler: 0 cancels the scan, 1 opens the app
 * settings, 2 opens the location settings, and any other type saves the label.
 */
public final class ProgressCancelListener implements DialogInterface.OnClickListener {

    public final int type;
    public final MainActivity activity;

    public ProgressCancelListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                activity.cancelScanning(dialog, which);
                break;
            case 1:
                activity.openAppSettings(dialog, which);
                break;
            case 2:
                activity.openLocationSettings(dialog, which);
                break;
            default:
                activity.onSaveLabelConfirmed(dialog, which);
                break;
        }
    }
}
