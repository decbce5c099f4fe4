/*
 * Prepared callback for RingtoneService that applies looping, seeks to the start position and
 * starts the service's player, then deletes the service's temporary file whether or not it started
 * playback.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.media.MediaPlayer;

import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/* default */ final class RingtonePreparedListener implements MediaPlayer.OnPreparedListener {
	/* default */ final RingtoneService ringtoneService;
	/* default */ final int startPosition;
	/* default */ final boolean looping;
	/* default */ RingtonePreparedListener(final RingtoneService ringtoneService, final int startPosition, final boolean looping) {
		super();
		this.ringtoneService = ringtoneService;
		this.startPosition = startPosition;
		this.looping = looping;
	}

	@Override
	public final void onPrepared(final MediaPlayer mp) {
		AppLogger.logMessage("RingtoneService", "onPrepared start");
		
		// With a non-zero start position on the model isN04cModel() matches, starting is left to
		// RingtoneBufferingListener, which waits for buffering first.
		if (0 == startPosition || !AppUtils.isN04cModel()) {
			//ループ再生の有無を設定
			if (null != ringtoneService.mediaPlayer) {
				ringtoneService.mediaPlayer.setLooping(looping);
				//開始位置へ移動して再生
				ringtoneService.mediaPlayer.seekTo(startPosition);
				ringtoneService.mediaPlayer.start();
			}
		}
		
		AppUtils.deleteFile(ringtoneService.tempFile);
	}
}
