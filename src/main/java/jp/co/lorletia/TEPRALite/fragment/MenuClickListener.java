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
                menuFragment.saveFile(view);
                break;
            case 1:
                menuFragment.backupAll(view);
                break;
            case 2:
                menuFragment.restore(view);
                break;
            case 3:
                menuFragment.openSetting(view);
                break;
            case 4:
                menuFragment.openManual(view);
                break;
            case 5:
                menuFragment.openCopyright(view);
                break;
            default:
                menuFragment.startBleScan(view);
                break;
        }
    }
}
