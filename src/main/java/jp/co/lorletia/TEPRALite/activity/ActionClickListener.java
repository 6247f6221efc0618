package jp.co.lorletia.TEPRALite.activity;

import android.view.View;

/**
 * Click handler for the developer popup's buttons: 0 closes it, 1 saves the label, and any other
 * type exports the database file.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int type;
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                activity.closeDevPopup(view);
                break;
            case 1:
                activity.saveLabelFromDevPopup(view);
                break;
            default:
                activity.exportDatabaseFile(view);
                break;
        }
    }
}
