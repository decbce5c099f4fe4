package jp.co.velmetia.android.melo.plus.view;

import jp.co.velmetia.android.melo.plus.alarm.DaysOfWeek;

/**
 * days carries the selection type (0, 1 or 2), and weekdays carries the edited day set.
 */
public interface WeekChangeListener {
    void onWeekChanged(int days, DaysOfWeek weekdays);
}
