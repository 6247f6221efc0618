package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

/**
 * Type 0 confirms deletion of saved files, and any other type confirms deletion of history. The
 * pressed button index goes through as which.
 */
public final class FileManagerDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;

    public FileManagerDialogListener(FileManagerFrag frag, int type) {
        this.type = type;
        this.frag = frag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                frag.confirmDeleteSaved(dialogInterface, which);
                break;
            default:
                frag.confirmDeleteHistory(dialogInterface, which);
                break;
        }
    }
}
