package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;

/**
 * The target's class depends on type, and a mismatch throws ClassCastException on click. Type 5
 * and any unlisted value go to TimestampFragment.onTimestampClick.
 */
public final class MultiTargetClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public MultiTargetClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((FrameWrapperFragment.FrameAdapter.RecyclerHolder) obj).handleItemClick(view);
                break;
            case 1:
                TimestampFragment.TimeAdapter.TimeViewHolder.onTimeItemClick((TimestampFragment.TimeAdapter.TimeViewHolder) obj, view);
                break;
            case 2:
                ((ManualFragment) obj).removeThisFragment(view);
                break;
            case 3:
                ((PortraitWrapperFrag) obj).hideFragment(view);
                break;
            case 4:
                ((PrintSettingFragment) obj).customFragmentListener.removeAFragment();
                break;
            default:
                TimestampFragment.onTimestampClick((TimestampFragment) obj, view);
                break;
        }
    }
}
