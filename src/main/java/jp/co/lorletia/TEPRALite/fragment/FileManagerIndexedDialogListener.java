package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

import jp.co.lorletia.TEPRALite.misc.FileType;

public final class FileManagerIndexedDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;
    public final int position;

    /**
     * The constructor takes position before type, the reverse of the field order.
     */
    public FileManagerIndexedDialogListener(FileManagerFrag fileManagerFrag, int i, int i2) {
        this.type = i2;
        this.frag = fileManagerFrag;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.type;
        int i3 = this.position;
        FileManagerFrag fileManagerFrag = this.frag;
        // 0 loads a saved file and 1 opens it for editing. 2 loads a history file, and any other
        // value opens it for editing. The position is the list row.
        switch (i2) {
            case 0:
                fileManagerFrag.customFragmentListener.loadCommonFile(fileManagerFrag.savedManagerArr.get(i3).getFileID(), false, FileType.SAVE);
                break;
            case 1:
                fileManagerFrag.customFragmentListener.loadCommonFile(fileManagerFrag.savedManagerArr.get(i3).getFileID(), true, FileType.SAVE);
                break;
            case 2:
                fileManagerFrag.customFragmentListener.loadCommonFile(fileManagerFrag.historyManagerArr.get(i3).getFileID(), false, FileType.HISTORY);
                break;
            default:
                fileManagerFrag.customFragmentListener.loadCommonFile(fileManagerFrag.historyManagerArr.get(i3).getFileID(), true, FileType.HISTORY);
                break;
        }
    }
}
