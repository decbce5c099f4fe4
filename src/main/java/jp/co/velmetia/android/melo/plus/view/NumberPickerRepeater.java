/*
 * Runnable that repeats a NumberPicker step while a button is held. While increment or decrement
 * is set, each run moves current by one and posts itself again on the picker's handler after speed
 * milliseconds.
 */
package jp.co.velmetia.android.melo.plus.view;

final class NumberPickerRepeater implements Runnable {

	final NumberPicker picker;

	NumberPickerRepeater(NumberPicker numberpicker) {
		super();
		picker = numberpicker;
	}

	@Override
	public final void run() {
		// increment is checked first, so if both flags are set the value goes up. When neither is
		// set nothing is posted, which ends the loop.
		if (picker.increment) {
			picker.changeCurrent(1 + picker.current);
			picker.handler.postDelayed(this, picker.speed);
		} else if (picker.decrement) {
			picker.changeCurrent(-1 + picker.current);
			picker.handler.postDelayed(this, picker.speed);
		}
	}
}
