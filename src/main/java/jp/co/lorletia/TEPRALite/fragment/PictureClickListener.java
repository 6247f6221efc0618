package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

/**
 * Type 0 inserts the picture, and any other value closes the fragment.
 */
public final class PictureClickListener implements View.OnClickListener {

    public final int type;
    public final PictureFragment fragment;

    public PictureClickListener(PictureFragment pictureFragment, int i) {
        this.type = i;
        this.fragment = pictureFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        PictureFragment pictureFragment = this.fragment;
        switch (i) {
            case 0:
                PictureFragment.onInsertClicked(pictureFragment, view);
                break;
            default:
                PictureFragment.onCloseClicked(pictureFragment, view);
                break;
        }
    }
}
