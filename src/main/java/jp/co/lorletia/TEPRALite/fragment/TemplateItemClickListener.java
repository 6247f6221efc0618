package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

/**
 * Types 0 to 2 close, toggle the menu and remove the fragment. Any other value hides the extra
 * images.
 */
public final class TemplateItemClickListener implements View.OnClickListener {

    public final int type;
    public final TemplateItemFragment fragment;

    public TemplateItemClickListener(TemplateItemFragment templateItemFragment, int i) {
        this.type = i;
        this.fragment = templateItemFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        TemplateItemFragment templateItemFragment = this.fragment;
        switch (i) {
            case 0:
                templateItemFragment.closeItemTemplate(view);
                break;
            case 1:
                templateItemFragment.toggleMenuButton(view);
                break;
            case 2:
                templateItemFragment.backToPrevious(view);
                break;
            default:
                templateItemFragment.hideMoreGroup(view);
                break;
        }
    }
}
