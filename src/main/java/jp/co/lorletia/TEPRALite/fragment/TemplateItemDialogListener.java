/*
 * Sends a button press from a template dialog back to TemplateItemFragment. The mode fixed at
 * construction picks either overwrite-and-load or plain load, and the stored index is passed along
 * with the dialog and the button that was pressed.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

/**
 * Listener of {@link TemplateItemFragment}.
 */
public final class TemplateItemDialogListener
        implements DialogInterface.OnClickListener {
    public final int mode;
    public final TemplateItemFragment fragment;
    public final int index;

    public TemplateItemDialogListener(TemplateItemFragment fragment, int pos, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.index = pos;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only mode 0 overwrites. Every other value, including negative ones, falls through to
        // loadTemplate.
        switch (mode) {
            case 0:
                fragment.overwriteAndLoadTemplate(index, dialogInterface, which);
                break;
            default:
                fragment.loadTemplate(index, dialogInterface, which);
                break;
        }
    }
}
