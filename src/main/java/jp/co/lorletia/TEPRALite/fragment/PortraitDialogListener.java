/*
 * Passes a dialog button press to the portrait fragment: type 0 goes to clearPortrait and any
 * other value goes to savePortrait. Each receives the dialog and the pressed button index.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

public final class PortraitDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final PortraitWrapperFrag frag;

    public PortraitDialogListener(PortraitWrapperFrag frag, int type) {
        this.type = type;
        this.frag = frag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                frag.clearPortrait(dialogInterface, which);
                break;
            default:
                frag.savePortrait(dialogInterface, which);
                break;
        }
    }
}
