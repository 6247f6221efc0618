/*
 * Forwards each menu button click to one MenuFragment action chosen by type, from 0 for saveFile
 * through 5 for openCopyright, passing the clicked view along.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {

    public final int type;
    public final MenuFragment fragment;

    public MenuClickListener(MenuFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                fragment.saveFile(view);
                break;
            case 1:
                fragment.backupAll(view);
                break;
            case 2:
                fragment.restore(view);
                break;
            case 3:
                fragment.openSetting(view);
                break;
            case 4:
                fragment.openManual(view);
                break;
            case 5:
                fragment.openCopyright(view);
                break;
            // Type 6, and any value outside 0 to 5 including negatives, calls startBleScan, so an
            // unexpected type starts a scan rather than doing nothing.
            default:
                fragment.startBleScan(view);
                break;
        }
    }
}
