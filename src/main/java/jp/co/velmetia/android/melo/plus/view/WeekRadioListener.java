/*
 * Keeps WeekSelectionDialog's seven day checkboxes usable only while the weekDay radio is chosen.
 * On each radio change, the checkboxes are looked up again in the dialog's contentView and all
 * seven get the same enabled state. Their checked state is left alone, so day picks survive a
 * switch between modes.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.widget.CheckBox;
import android.widget.RadioGroup;
import jp.co.velmetia.android.melo.plus.R;

final class WeekRadioListener implements RadioGroup.OnCheckedChangeListener {
    final WeekSelectionDialog dialog;

    WeekRadioListener(WeekSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any other id, including -1 when the group is cleared, disables all seven.
        boolean checkboxEnabled = checkedId == R.id.weekDay;
        ((CheckBox) dialog.contentView.findViewById(R.id.sunday)).setEnabled(checkboxEnabled);
        ((CheckBox) dialog.contentView.findViewById(R.id.monday)).setEnabled(checkboxEnabled);
        ((CheckBox) dialog.contentView.findViewById(R.id.tuesday)).setEnabled(checkboxEnabled);
        ((CheckBox) dialog.contentView.findViewById(R.id.wednesday)).setEnabled(checkboxEnabled);
        ((CheckBox) dialog.contentView.findViewById(R.id.thursday)).setEnabled(checkboxEnabled);
        ((CheckBox) dialog.contentView.findViewById(R.id.friday)).setEnabled(checkboxEnabled);
        ((CheckBox) dialog.contentView.findViewById(R.id.saturday)).setEnabled(checkboxEnabled);
    }
}
