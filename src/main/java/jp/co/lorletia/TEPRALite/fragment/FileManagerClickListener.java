package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

/**
 * Type 0 returns home and type 1 goes back a fragment. Any other value toggles select mode on the
 * given FileManagerFrag.
 */
public final class FileManagerClickListener implements View.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;

    public FileManagerClickListener(FileManagerFrag fileManagerFrag, int i) {
        this.type = i;
        this.frag = fileManagerFrag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        FileManagerFrag fileManagerFrag = this.frag;
        switch (i) {
            case 0:
                fileManagerFrag.onBackHomeClick(view);
                break;
            case 1:
                fileManagerFrag.onBackFragmentClick(view);
                break;
            default:
                fileManagerFrag.toggleSelectMode(view);
                break;
        }
    }
}
