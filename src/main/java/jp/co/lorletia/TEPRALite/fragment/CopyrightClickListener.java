package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

/**
 * Type 0 goes to onHihiViewClick and type 1 to onRuleJpeseClick. Any other value falls through to
 * onPolicyClick.
 */
public final class CopyrightClickListener implements View.OnClickListener {

    public final int type;
    public final CopyrightFragment fragment;

    public CopyrightClickListener(CopyrightFragment copyrightFragment, int i) {
        this.type = i;
        this.fragment = copyrightFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        CopyrightFragment copyrightFragment = this.fragment;
        switch (i) {
            case 0:
                CopyrightFragment.onHihiViewClick(copyrightFragment, view);
                break;
            case 1:
                CopyrightFragment.onRuleJpeseClick(copyrightFragment, view);
                break;
            default:
                CopyrightFragment.onPolicyClick(copyrightFragment, view);
                break;
        }
    }
}
