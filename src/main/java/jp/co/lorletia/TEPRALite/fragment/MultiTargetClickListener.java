/*
 * Handles clicks for several unrelated screens in one class. It keeps the target as Object and
 * casts it by type, so target must be the class that type expects or the cast throws
 * ClassCastException.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

public final class MultiTargetClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public MultiTargetClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((FrameWrapperFragment.FrameAdapter.RecyclerHolder) target).handleItemClick(view);
                break;
            case 1:
                // Types 1 and 5 call static methods that take the target as their first argument.
                // Type 4 calls removeAFragment on the fragment's listener field instead of a
                // fragment method.
                TimestampFragment.TimeAdapter.TimeViewHolder.onTimeItemClick((TimestampFragment.TimeAdapter.TimeViewHolder) target, view);
                break;
            case 2:
                ((ManualFragment) target).removeThisFragment(view);
                break;
            case 3:
                ((PortraitWrapperFrag) target).hideFragment(view);
                break;
            case 4:
                ((PrintSettingFragment) target).customFragmentListener.removeAFragment();
                break;
            default:
                TimestampFragment.onTimestampClick((TimestampFragment) target, view);
                break;
        }
    }
}
