/*
 * Wraps one fragment call as a Runnable chosen by type: 0 and 1 cast frag to FileManagerFrag and
 * any other value casts it to PortraitWrapperFrag, so frag must match its type or the cast throws.
 */
package jp.co.lorletia.TEPRALite.fragment;

public final class BaseFragRunnable implements Runnable {

    public final int type;
    public final BaseFrag frag;

    public BaseFragRunnable(BaseFrag frag, int type) {
        this.type = type;
        this.frag = frag;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((FileManagerFrag) frag).refreshSaved();
                break;
            case 1:
                ((FileManagerFrag) frag).notifyAdapter();
                break;
            default:
                ((PortraitWrapperFrag) frag).captureInitialPositions();
                break;
        }
    }
}
