/*
 * Saves an alarm row's on/off toggle: each click writes the button's new checked state for that
 * alarm through AlarmUtil.setAlarmEnabled.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;
import android.widget.ToggleButton;

final class AlarmToggleListener implements View.OnClickListener {
    final AlarmListAdapter adapter;
    /**
     * Holds the alarm id passed in by AlarmListAdapter, not a list position.
     */
    final int position;

    AlarmToggleListener(AlarmListAdapter adapter, int id) {
        this.adapter = adapter;
        this.position = id;
    }

    @Override
    public final void onClick(View v) {
    	ToggleButton checkBox = (ToggleButton) v;
        boolean enabled = checkBox.isChecked();

        AlarmUtil.setAlarmEnabled(adapter.clock, position, enabled);
    }
}
