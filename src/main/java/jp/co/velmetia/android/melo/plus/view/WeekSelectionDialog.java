/*
 * Writes the chosen repeat days back into the DaysOfWeek the dialog was given. bindAlarm sets the
 * radio and the checkboxes. On confirm, onClick reads the mode, changes that same object, rebinds
 * the view to the result and reports it. Modes are 0 for startPoint, 1 for everyDay and 2 for
 * weekDay.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.alarm.DaysOfWeek;

/**
 * Alarm repeat-day picker. One of three radios picks the mode, and seven day checkboxes (the
 * DaysOfWeek bits: Monday at index 0 through Sunday at 6) apply only in the weekDay mode.
 */
public final class WeekSelectionDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * Package-visible so that WeekRadioListener can look the day checkboxes up in it.
     */
    View contentView;
    /**
     * The caller's DaysOfWeek, held by reference and changed directly by onClick.
     */
    private DaysOfWeek alarm;
    private RadioGroup weekGroup;
    private WeekChangeListener weekListener;

    public WeekSelectionDialog(Context context, int selectionType, DaysOfWeek selectedWeek) {
        super(context);
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = flater.inflate(R.layout.settings_alarms_week, null);
        weekGroup = (RadioGroup) contentView.findViewById(R.id.week_radio);
        // Registered before bindAlarm so that the radio set by its check call can update the
        // checkboxes through WeekRadioListener.
        weekGroup.setOnCheckedChangeListener(new WeekRadioListener(this));
        bindAlarm(selectionType, selectedWeek);
        setView(contentView);
        setButton(context.getString(R.string.decide_button_label), this);
        setButton2(context.getString(R.string.cancel_button_label), (DialogInterface.OnClickListener) null);
    }

    public final void bindAlarm(int selectionType, DaysOfWeek selectedWeek) {
        alarm = selectedWeek;
        int checkedId;
        // Any value other than 1 or 2 falls back to startPoint.
        switch (selectionType) {
        case 1: checkedId = R.id.everyDay; break;
        case 2: checkedId = R.id.weekDay; break;
        default: checkedId = R.id.startPoint; break;
        }
        weekGroup.check(checkedId);
        // The checkboxes always mirror the stored days, even in modes where they are disabled.
        boolean[] daysOfWeek = alarm.toBooleanArray();
        ((CheckBox) contentView.findViewById(R.id.sunday)).setChecked(daysOfWeek[6]);
        ((CheckBox) contentView.findViewById(R.id.monday)).setChecked(daysOfWeek[0]);
        ((CheckBox) contentView.findViewById(R.id.tuesday)).setChecked(daysOfWeek[1]);
        ((CheckBox) contentView.findViewById(R.id.wednesday)).setChecked(daysOfWeek[2]);
        ((CheckBox) contentView.findViewById(R.id.thursday)).setChecked(daysOfWeek[3]);
        ((CheckBox) contentView.findViewById(R.id.friday)).setChecked(daysOfWeek[4]);
        ((CheckBox) contentView.findViewById(R.id.saturday)).setChecked(daysOfWeek[5]);
    }

    public final void setWeekListener(WeekChangeListener listener) {
        weekListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stays 1 only for everyDay, the single branch that does not assign it.
        int selectionType = 1;
        // With no listener nothing is read or changed.
        if (weekListener != null) {
            switch (weekGroup.getCheckedRadioButtonId()) {
            case R.id.startPoint:
                alarm.setDays(0);
                bindAlarm(0, alarm);
                selectionType = 0; break;
            case R.id.everyDay:
                // 127 is seven one-bits, one per day, so all boxes end up ticked.
                alarm.setDays(127);
                bindAlarm(1, alarm);
                break;
            case R.id.weekDay:
                alarm.setDay(6, ((CheckBox) contentView.findViewById(R.id.sunday)).isChecked());
                alarm.setDay(0, ((CheckBox) contentView.findViewById(R.id.monday)).isChecked());
                alarm.setDay(1, ((CheckBox) contentView.findViewById(R.id.tuesday)).isChecked());
                alarm.setDay(2, ((CheckBox) contentView.findViewById(R.id.wednesday)).isChecked());
                alarm.setDay(3, ((CheckBox) contentView.findViewById(R.id.thursday)).isChecked());
                alarm.setDay(4, ((CheckBox) contentView.findViewById(R.id.friday)).isChecked());
                alarm.setDay(5, ((CheckBox) contentView.findViewById(R.id.saturday)).isChecked());
                // For example, ticking all seven boxes in weekDay mode is reported and rebound as
                // mode 1, while five ticks give 2.
                selectionType = alarm.isEveryDay() ? 1 : 2;
                bindAlarm(selectionType, alarm);
                break;
            // With no radio checked, the mode is reported as startPoint, but the days are left as
            // they were.
            default: selectionType = 0; break;
            }
            weekListener.onWeekChanged(selectionType, alarm);
        }
    }
}
