package jp.co.velmetia.android.melo.plus.view;

/**
 * Callback that SnoozeDialog calls with the picked value when confirmed.
 */
public interface SnoozeChangeListener {
	public void onSnoozeChanged(final int snooze);
}
