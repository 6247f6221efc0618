package jp.co.lorletia.TEPRALite.activity;

import android.view.View;

/**
 * Click handler for the developer popup's buttons: 0 closes it, 1 saves the label, and any other
 * type exports the database file.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int type;
    public final MainActivity activity;

    public ActionClickListener(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0:
                mainActivity._lambda$initDev$27(view);
                break;
            case 1:
                mainActivity._lambda$initDev$28(view);
                break;
            default:
                mainActivity._lambda$initDev$29(view);
                break;
        }
    }
}
