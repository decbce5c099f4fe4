/*
 * Alert dialog with a NumberPicker limited to 0–60 for a snooze value. Only the positive button is
 * routed to this class's onClick, which hands the picked value to the SnoozeChangeListener. The
 * negative button closes the dialog without any callback.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

public final class SnoozeDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private NumberPicker picker;
	private SnoozeChangeListener snoozeListener;

	public SnoozeDialog(Context context, int snooze) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(2130903129, null);

		picker = (NumberPicker)layout.findViewById(R.id.snooze);
		picker.setRange(0, 60);
		picker.setInterval(100L);
		picker.setFormatter(NumberPicker.FORMATTER);

		setView(layout);
		setButton(context.getString(2131165465), this);
		setButton2(context.getString(2131165443), (OnClickListener)null);

		// Runs after the picker lookup and range setup, because setSnooze reads the picker field
		// and would fail on null before it is assigned.
		setSnooze(snooze);
	}

	public final void setSnooze(final int snooze) {
		picker.setValue(snooze);
	}

	public final void setSnoozeListener(final SnoozeChangeListener listener) {
		snoozeListener = listener;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override public final void onClick(DialogInterface dialog, int which) {
		// Without a registered listener, the confirmation is silently dropped.
		if(snoozeListener != null) {
			snoozeListener.onSnoozeChanged(picker.getValue());
		}
	}

}
