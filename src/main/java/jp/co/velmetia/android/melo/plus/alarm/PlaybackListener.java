/*
 * Callback that AlarmPlayerHandler calls when an alarm is still ringing at its timeout.
 */
package jp.co.velmetia.android.melo.plus.alarm;

interface PlaybackListener {
	void onTimeout();
}
