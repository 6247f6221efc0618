package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

import io.realm.Realm;

/**
 * Serves two interfaces. perform uses target as a SideSheetBehavior and value as the state; execute uses
 * target as a FileManagerFrag and value as a row position. The constructor order is value, type,
 * target.
 */
public final class SideSheetStateHandler implements Realm.Transaction, AccessibilityViewCommand {

    public final int type;
    public final Object target;
    public final int value;

    public SideSheetStateHandler(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior) this.target).setState(this.value);
        return true;
    }

    @Override
    public final void execute(Realm realmInstance) {
        // Type 0 deletes a history row, and any other value deletes a saved row.
        switch (type) {
            case 0:
                ((FileManagerFrag) target).deleteRowsPrinted(value);
                break;
            default:
                ((FileManagerFrag) target).deleteRows(value);
                break;
        }
    }
}
