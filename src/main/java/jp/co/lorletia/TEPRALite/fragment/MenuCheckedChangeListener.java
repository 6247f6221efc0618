/*
 * Forwards each checked-state change to MenuFragment.applySnapSetting; it keeps no state, so one
 * instance can serve several switches.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.widget.CompoundButton;

public final class MenuCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MenuFragment.applySnapSetting(compoundButton, isChecked);
    }
}
