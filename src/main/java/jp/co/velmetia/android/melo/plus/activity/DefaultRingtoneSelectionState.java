/*
 * A selection state with no accounts. It is always enabled, always returns null account names, and
 * only stores and clears the chosen index, where -1 means nothing is chosen.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;

public final class DefaultRingtoneSelectionState implements RingtoneSelectionState {

	private boolean enabled = true;
	private int selectedIndex = -1;

	@Override
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final String[] getAccountNames(Context context) {
		return null;
	}

	@Override
	public final void reset() {
		selectedIndex = -1;

	}

	@Override
	public final int getSelectedIndex() {
		return selectedIndex;
	}
}
