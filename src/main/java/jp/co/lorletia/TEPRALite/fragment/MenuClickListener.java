package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {

    public final int type;
    public final MenuFragment fragment;

    public MenuClickListener(MenuFragment menuFragment, int i) {
        this.type = i;
        this.fragment = menuFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        MenuFragment menuFragment = this.fragment;
        switch (i) {
            case 0:
                MenuFragment.onSaveFileClick(menuFragment, view);
                break;
            case 1:
                MenuFragment.onBackupAllClick(menuFragment, view);
                break;
            case 2:
                MenuFragment.onRestoreClick(menuFragment, view);
                break;
            case 3:
                MenuFragment.onSettingClick(menuFragment, view);
                break;
            case 4:
                MenuFragment.onManualClick(menuFragment, view);
                break;
            case 5:
                MenuFragment.onCopyrightClick(menuFragment, view);
                break;
            default:
                MenuFragment.onBleScanClick(menuFragment, view);
                break;
        }
    }
}
