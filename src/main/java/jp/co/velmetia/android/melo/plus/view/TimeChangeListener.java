package jp.co.velmetia.android.melo.plus.view;

/**
 * Callback that SleepTimerDialog invokes with the picked value when confirmed.
 */
public interface TimeChangeListener {
	public void onTimeChanged(final int time);
}
