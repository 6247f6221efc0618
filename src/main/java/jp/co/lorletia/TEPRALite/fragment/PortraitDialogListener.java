package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

/**
 * Type 0 confirms clearing and any other value confirms saving. The pressed button index goes
 * through unchanged.
 */
public final class PortraitDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final PortraitWrapperFrag frag;

    public PortraitDialogListener(PortraitWrapperFrag portraitWrapperFrag, int i) {
        this.type = i;
        this.frag = portraitWrapperFrag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.type;
        PortraitWrapperFrag portraitWrapperFrag = this.frag;
        switch (i2) {
            case 0:
                portraitWrapperFrag.clearPortrait(dialogInterface, i);
                break;
            default:
                portraitWrapperFrag.savePortrait(dialogInterface, i);
                break;
        }
    }
}
