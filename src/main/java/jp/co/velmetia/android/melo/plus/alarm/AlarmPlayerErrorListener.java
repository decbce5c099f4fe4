/*
 * Releases AlarmPlayer's MediaPlayer when playback fails and clears the shared field, so stop
 * leaves the released player alone. Returning true marks the error as handled, so no completion
 * callback follows.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.media.MediaPlayer;

import jp.co.velmetia.android.melo.plus.util.AppLogger;

final class AlarmPlayerErrorListener implements MediaPlayer.OnErrorListener {
	final AlarmPlayer player;
	
	AlarmPlayerErrorListener(AlarmPlayer player) {
		this.player = player;
	}
	
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		AppLogger.logMessage("AlarmKlaxon16", 
			"アラーム音再生時にMediaPlayerがエラー発生します!");
		try {
			mp.stop();
		} catch (IllegalStateException e) {
			// stop is not allowed in the Error state; release below still runs
		}
		mp.release();
		player.mediaPlayer = null;
		return true;
	}
}
