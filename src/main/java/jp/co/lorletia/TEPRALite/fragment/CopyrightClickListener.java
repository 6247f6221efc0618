package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

/**
 * Type 0 goes to countDeveloperModeTap and type 1 to openJpeseTerms. Any other value falls
 * through to onPolicyClick.
 */
public final class CopyrightClickListener implements View.OnClickListener {

    public final int type;
    public final CopyrightFragment fragment;

    public CopyrightClickListener(CopyrightFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                CopyrightFragment.countDeveloperModeTap(fragment, view);
                break;
            case 1:
                CopyrightFragment.openJpeseTerms(fragment, view);
                break;
            default:
                CopyrightFragment.onPolicyClick(fragment, view);
                break;
        }
    }
}
