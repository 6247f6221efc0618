/*
 * Handles the picture panel's two buttons: type 0 inserts the shown image, and any other type
 * hides the panel through the host listener.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public final class PictureClickListener implements View.OnClickListener {

    public final int type;
    public final PictureFragment fragment;

    public PictureClickListener(PictureFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // Nothing happens while isDisable is set. Otherwise smallImg must hold a
                // BitmapDrawable, because its bitmap is read through a cast at click time.
                if (!fragment.isDisable) fragment.customFragmentListener.insertImgFromPict(((BitmapDrawable) fragment.smallImg.getDrawable()).getBitmap());
                break;
            default:
                fragment.customFragmentListener.hideAPictureFragment();
                break;
        }
    }
}
