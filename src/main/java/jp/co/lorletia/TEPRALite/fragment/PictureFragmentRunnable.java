package jp.co.lorletia.TEPRALite.fragment;

/**
 * Type 0 dismisses the spinner and refreshes. Any other value caches the small image width.
 */
public final class PictureFragmentRunnable implements Runnable {

    public final int type;
    public final PictureFragment fragment;

    public PictureFragmentRunnable(PictureFragment pictureFragment, int i) {
        this.type = i;
        this.fragment = pictureFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        PictureFragment pictureFragment = this.fragment;
        switch (i) {
            case 0:
                PictureFragment.dismissSpinnerAndRefresh(pictureFragment);
                break;
            default:
                pictureFragment.widthAndHeight = pictureFragment.smallImg.getWidth();
                break;
        }
    }
}
