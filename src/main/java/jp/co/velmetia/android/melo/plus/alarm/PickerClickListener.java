/*
 * Handles a click by passing the picker's selectedFace, read at click time, to its saveFace.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;

final class PickerClickListener implements View.OnClickListener {
	final ClockPicker picker;

	PickerClickListener(ClockPicker clockPicker) {
		picker = clockPicker;
	}

	@Override
	public final void onClick(View view) {
		picker.saveFace(picker.selectedFace);
	}
}
