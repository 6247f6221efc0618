/*
 * Forwards clicks on the template item screen to one of four TemplateItemFragment methods, fixed
 * by type at construction and each given the clicked view.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

public final class TemplateItemClickListener implements View.OnClickListener {

    public final int type;
    public final TemplateItemFragment fragment;

    public TemplateItemClickListener(TemplateItemFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                fragment.closeItemTemplate(view);
                break;
            case 1:
                fragment.toggleMenuButton(view);
                break;
            case 2:
                fragment.backToPrevious(view);
                break;
            // Type 3 and any value outside 0 to 2 call hideMoreGroup, so an unexpected type still
            // triggers an action.
            default:
                fragment.hideMoreGroup(view);
                break;
        }
    }
}
