/*
 * Alert dialog holding a NumberPicker limited to 0–60 for the sleep timer value. Only the positive
 * button is wired to this class, and it reports the picked value to the TimeChangeListener. The
 * negative button has no handler and just closes the dialog.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

public final class SleepTimerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private NumberPicker picker;
	private TimeChangeListener timeListener;

	public SleepTimerDialog(Context context, int time) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(2130903118, null);

		picker = (NumberPicker)layout.findViewById(R.id.sleep_timer);
		picker.setRange(0, 60);
		picker.setInterval(100L);
		picker.setFormatter(NumberPicker.FORMATTER);

		setView(layout);
		setButton(context.getString(2131165465), this);
		setButton2(context.getString(2131165443), (OnClickListener)null);

		// Called last because setTime dereferences picker. Calling it before the lookup would fail
		// on a null field.
		setTime(time);
	}

	public final void setTime(final int time) {
		picker.setValue(time);
	}

	public final void setTimeListener(final TimeChangeListener listener) {
		timeListener = listener;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override public final void onClick(DialogInterface dialog, int which) {
		// If no listener is registered, confirming closes the dialog without reporting anything.
		if(timeListener != null) {
			timeListener.onTimeChanged(picker.getValue());
		}
	}

}
