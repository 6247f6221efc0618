package jp.co.lorletia.TEPRALite.fragment;

/**
 * Types 0 and 1 cast frag to FileManagerFrag, and any other type casts it to PortraitWrapperFrag.
 * A mismatched fragment throws ClassCastException only when run.
 */
public final class BaseFragRunnable implements Runnable {

    public final int type;
    public final BaseFrag frag;

    public BaseFragRunnable(BaseFrag baseFrag, int i) {
        this.type = i;
        this.frag = baseFrag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        BaseFrag baseFrag = this.frag;
        switch (i) {
            case 0:
                ((FileManagerFrag) baseFrag).refreshSaved();
                break;
            case 1:
                ((FileManagerFrag) baseFrag).notifyAdapter();
                break;
            default:
                ((PortraitWrapperFrag) baseFrag).captureInitialPositions();
                break;
        }
    }
}
