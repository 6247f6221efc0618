/*
 * Loads one file-manager row when a dialog button is pressed. It looks up the row's file ID at
 * click time and passes it to the host listener's loadCommonFile, along with a flag and the list's
 * FileType.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

import jp.co.lorletia.TEPRALite.misc.FileType;

public final class FileManagerIndexedDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;
    public final int position;

    public FileManagerIndexedDialogListener(FileManagerFrag frag, int position, int type) {
        this.type = type;
        this.frag = frag;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                // Types 0 and 2 pass false, and types 1 and above pass true. Types 0 and 1 read
                // savedManagerArr with SAVE and the rest read historyManagerArr with HISTORY, so
                // position must still index that list when the button is pressed.
                frag.customFragmentListener.loadCommonFile(frag.savedManagerArr.get(position).getFileID(), false, FileType.SAVE);
                break;
            case 1:
                frag.customFragmentListener.loadCommonFile(frag.savedManagerArr.get(position).getFileID(), true, FileType.SAVE);
                break;
            case 2:
                frag.customFragmentListener.loadCommonFile(frag.historyManagerArr.get(position).getFileID(), false, FileType.HISTORY);
                break;
            default:
                frag.customFragmentListener.loadCommonFile(frag.historyManagerArr.get(position).getFileID(), true, FileType.HISTORY);
                break;
        }
    }
}
