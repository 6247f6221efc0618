package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import h0.l0_2;

import io.realm.w_2;
import io.realm.x_2;

import java.lang.ref.Reference;

/**
 * Serves two interfaces. a uses target as a SideSheetBehavior and value as the state; execute uses
 * target as a FileManagerFrag and value as a row position. The constructor order is value, type,
 * target.
 */
public final class SideSheetStateHandler implements w_2, i0.w_2 {

    public final int type;
    public final Object target;
    public final int value;

    public SideSheetStateHandler(int i, int i2, Object obj) {
        this.type = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final boolean a(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        int i = this.value;
        // States 1 and 2 are rejected with IllegalArgumentException, naming STATE_DRAGGING or
        // STATE_SETTLING.
        if (i == 1 || i == 2) {
            throw new IllegalArgumentException(o.h_2.b(new StringBuilder("STATE_"), i == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference reference = sideSheetBehavior.o;
        // With no sheet view yet, the state is applied directly instead of through the runnable.
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.r(i);
        } else {
            View sheetView = (View) sideSheetBehavior.o.get();
            Runnable runnable = new z.m_2(i, 1, sideSheetBehavior);
            ViewParent parent = sheetView.getParent();
            // Defer until the pending layout pass when the view is already laid out
            if (parent != null && parent.isLayoutRequested() && l0_2.b(sheetView)) {
                sheetView.post(runnable);
            } else {
                runnable.run();
            }
        }
        return true;
    }

    @Override
    public final void execute(x_2 realmInstance) {
        int i = this.type;
        int i2 = this.value;
        Object obj = this.target;
        // Type 0 deletes a history row, and any other value deletes a saved row.
        switch (i) {
            case 0:
                FileManagerFrag.deleteHistoryRow((FileManagerFrag) obj, i2, realmInstance);
                break;
            default:
                FileManagerFrag.deleteSavedRow((FileManagerFrag) obj, i2, realmInstance);
                break;
        }
    }
}
