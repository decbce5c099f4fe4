/*
 * Shared contract for ringtone selection states. In both implementations shown, reset sets the
 * index back to -1.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;

public interface RingtoneSelectionState {

	void setSelectedIndex(int i);

	boolean isEnabled();

	String[] getAccountNames(Context context);

	void reset();

	int getSelectedIndex();
}
