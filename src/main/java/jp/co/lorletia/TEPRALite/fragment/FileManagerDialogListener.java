package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

/**
 * Type 0 confirms deletion of saved files, and any other type confirms deletion of history. The
 * pressed button index goes through as i.
 */
public final class FileManagerDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;

    public FileManagerDialogListener(FileManagerFrag fileManagerFrag, int i) {
        this.type = i;
        this.frag = fileManagerFrag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.type;
        FileManagerFrag fileManagerFrag = this.frag;
        switch (i2) {
            case 0:
                fileManagerFrag.confirmDeleteSaved(dialogInterface, i);
                break;
            default:
                fileManagerFrag.confirmDeleteHistory(dialogInterface, i);
                break;
        }
    }
}
