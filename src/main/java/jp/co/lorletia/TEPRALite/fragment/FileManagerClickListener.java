/*
 * Forwards view clicks to one FileManagerFrag method chosen once by type: 0 calls onBackHomeClick,
 * 1 calls onBackFragmentClick and any other value calls toggleSelectMode, each given the clicked
 * view.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

public final class FileManagerClickListener implements View.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;

    public FileManagerClickListener(FileManagerFrag frag, int type) {
        this.type = type;
        this.frag = frag;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                frag.onBackHomeClick(view);
                break;
            case 1:
                frag.onBackFragmentClick(view);
                break;
            default:
                frag.toggleSelectMode(view);
                break;
        }
    }
}
