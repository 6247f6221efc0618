/*
 * Runs a PictureFragment step as a Runnable: type 0 calls dismissSpinnerAndRefresh, and other
 * types record smallImg's width.
 */
package jp.co.lorletia.TEPRALite.fragment;

public final class PictureFragmentRunnable implements Runnable {

    public final int type;
    public final PictureFragment fragment;

    public PictureFragmentRunnable(PictureFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                PictureFragment.dismissSpinnerAndRefresh(fragment);
                break;
            default:
                // getWidth returns 0 until smallImg has been laid out, so this must run after
                // layout to store a real width.
                fragment.widthAndHeight = fragment.smallImg.getWidth();
                break;
        }
    }
}
