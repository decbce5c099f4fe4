/*
 * Image button for a number picker's increment or decrement control that tells the picker to stop
 * stepping when a press ends by touch, trackball or key.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import jp.co.velmetia.android.melo.plus.R;

class NumberPickerButton
extends ImageButton
{
	private NumberPicker picker;

	public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NumberPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void performStep() {
		// Acts only for the two picker button ids; any other id does nothing. The picker from
		// setPicker is used unchecked, so it must be set first.
		if (R.id.number_picker_dec == getId()) {
			picker.stopDecrement();
		} else if (R.id.number_picker_inc == getId()) {
			picker.stopIncrement();
		}
	}

	private void handleTouchUp(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_CANCEL
				|| e.getAction() == MotionEvent.ACTION_UP) {
			performStep();
		}
	}

	public final void setPicker(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			performStep();
		}
		// The superclass still runs afterwards, so normal press and click handling is unchanged.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouchUp(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		handleTouchUp(event);
		return super.onTrackballEvent(event);
	}
}
