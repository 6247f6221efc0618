/*
 * Forwards clicks on the template folder screen to TemplateFolderFragment, with the method fixed
 * by type: 0 calls acceptWarning, 1 calls backToHome and any other value calls toggleMenu, each
 * given the clicked view.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

public final class TemplateFolderClickListener implements View.OnClickListener {

    public final int type;
    public final TemplateFolderFragment fragment;

    public TemplateFolderClickListener(TemplateFolderFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                fragment.acceptWarning(view);
                break;
            case 1:
                fragment.backToHome(view);
                break;
            default:
                fragment.toggleMenu(view);
                break;
        }
    }
}
