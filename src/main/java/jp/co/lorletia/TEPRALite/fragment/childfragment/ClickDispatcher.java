/*
 * Routes a click by type. Type 0 passes the view and the target, cast to FontsRecyclerViewHolder,
 * to onItemClick. Any other type passes them, with the target cast to FontsListFragment, to
 * onViewClick. The target must match its type, or the cast throws ClassCastException.
 */
package jp.co.lorletia.TEPRALite.fragment.childfragment;

import android.view.View;

public final class ClickDispatcher implements android.view.View.OnClickListener {

    public final int type;
    public final Object target;

    public ClickDispatcher(int type, Object target){
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                FontsListFragment.FontAdapter.FontsRecyclerViewHolder.onItemClick((FontsListFragment.FontAdapter.FontsRecyclerViewHolder) target, view);
                return;
            default:
                FontsListFragment.onViewClick((FontsListFragment) target, view);
                return;
        }

    }

}
