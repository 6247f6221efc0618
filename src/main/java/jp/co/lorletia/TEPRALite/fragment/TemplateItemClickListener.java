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
                TemplateItemFragment.closeFragment(templateItemFragment, view);
                break;
            case 1:
                TemplateItemFragment.toggleMenu(templateItemFragment, view);
                break;
            case 2:
                TemplateItemFragment.removeFragment(templateItemFragment, view);
                break;
            default:
                TemplateItemFragment.hideMoreImages(templateItemFragment, view);
                break;
        }
    }
}
