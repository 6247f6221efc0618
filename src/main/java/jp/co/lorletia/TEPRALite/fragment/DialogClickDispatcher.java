/*
 * Dispatches dialog button presses to static handlers chosen by an integer type. It holds no
 * fragment reference, so an instance can be built from the type alone. Each handler receives the
 * dialog and the pressed button index, while types 2 to 5 act on the dialog itself.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;

import jp.co.lorletia.TEPRALite.view.SingleTonAlertDialog;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int type;

    public DialogClickDispatcher(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                CopyrightFragment.dismissJpeseDialog(dialogInterface, which);
                break;
            case 1:
                CopyrightFragment.dismissPolicyDialog(dialogInterface, which);
                break;
            case 2:
                // Types 2 and 3 both dismiss, and 4 and 5 both cancel. Cancel on a dialog also
                // fires any registered OnCancelListener, which dismiss does not.
                dialogInterface.dismiss();
                break;
            case 3:
                dialogInterface.dismiss();
                break;
            case 4:
                dialogInterface.cancel();
                break;
            case 5:
                dialogInterface.cancel();
                break;
            case 6:
                PortraitWrapperFrag.dismissDialogOnClear(dialogInterface, which);
                break;
            case 7:
                PortraitWrapperFrag.dismissDialogOnSave(dialogInterface, which);
                break;
            case 8:
                TemplateItemFragment.dismissDialog(dialogInterface, which);
                break;
            case 9:
                SingleTonAlertDialog.onDismissWithBtnClick(dialogInterface, which);
                break;
            case 10:
                SingleTonAlertDialog.onDismissMsgTitleClick(dialogInterface, which);
                break;
            // Any type above 10 or below 0 ends up here.
            default:
                SingleTonAlertDialog.onDismissAlertClick(dialogInterface, which);
                break;
        }
    }
}
