/*
 * Writes a checkbox toggle into the owning adapter's checkedStates at the position captured at
 * bind time, which is how user edits outlive row recycling.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckableSongAdapter owner;
    final int position;

    CheckedChangeListener(CheckableSongAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.checkedStates[this.position] = isChecked;
    }
}
