package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

/**
 * Type 0 accepts the warning and type 1 goes back home. Any other value opens the menu.
 */
public final class TemplateFolderClickListener implements View.OnClickListener {

    public final int type;
    public final TemplateFolderFragment fragment;

    public TemplateFolderClickListener(TemplateFolderFragment templateFolderFragment, int i) {
        this.type = i;
        this.fragment = templateFolderFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        TemplateFolderFragment templateFolderFragment = this.fragment;
        switch (i) {
            case 0:
                templateFolderFragment.acceptWarning(view);
                break;
            case 1:
                templateFolderFragment.backToHome(view);
                break;
            default:
                templateFolderFragment.toggleMenu(view);
                break;
        }
    }
}
