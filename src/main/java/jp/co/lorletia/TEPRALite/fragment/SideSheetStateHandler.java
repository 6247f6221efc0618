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

    public SideSheetStateHandler(int i, int i2, Object obj) {
        this.type = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior) this.target).setState(this.value);
        return true;
    }

    @Override
    public final void execute(Realm realmInstance) {
        int i = this.type;
        int i2 = this.value;
        Object obj = this.target;
        // Type 0 deletes a history row, and any other value deletes a saved row.
        switch (i) {
            case 0:
                ((FileManagerFrag) obj).deleteRowsPrinted(i2);
                break;
            default:
                ((FileManagerFrag) obj).deleteRows(i2);
                break;
        }
    }
}
