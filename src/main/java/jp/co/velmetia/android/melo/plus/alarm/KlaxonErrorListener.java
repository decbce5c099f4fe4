package jp.co.velmetia.android.melo.plus.alarm;

import android.media.MediaPlayer;

final class KlaxonErrorListener implements MediaPlayer.OnErrorListener {
	final AlarmKlaxon klaxon;

	KlaxonErrorListener(AlarmKlaxon klaxon) {
		this.klaxon = klaxon;
	}
	
	/**
	 * Releases the failed player and clears the klaxon's reference. Returning true marks the error
	 * handled.
	 */
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			mp.stop();
		} catch (IllegalStateException e) {
			// stop is not allowed in the Error state; release below still runs
		}
		mp.release();
		klaxon.mediaPlayer = null;
		return true;
	}
}
