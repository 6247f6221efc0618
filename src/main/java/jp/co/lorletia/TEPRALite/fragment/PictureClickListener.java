package jp.co.lorletia.TEPRALite.fragment;

import android.graphics.drawable.BitmapDrawable;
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
                if (!pictureFragment.isDisable) pictureFragment.customFragmentListener.insertImgFromPict(((BitmapDrawable) pictureFragment.smallImg.getDrawable()).getBitmap());
                break;
            default:
                pictureFragment.customFragmentListener.hideAPictureFragment();
                break;
        }
    }
}
