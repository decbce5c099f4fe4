/*
 * Buffering callback that starts a ringtone from a non-zero start position once buffering reaches
 * 99 percent, but only on the model AppUtils.isN04cModel() matches and only while the service is
 * not yet marked prepared; after starting, it marks playback as started on the service.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.media.MediaPlayer;

import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/* default */ final class RingtoneBufferingListener implements
		MediaPlayer.OnBufferingUpdateListener {

	/* default */ final RingtoneService ringtoneService;
	/* default */ final int startPosition;
	/* default */ final boolean looping;
	/* default */ RingtoneBufferingListener(final RingtoneService ringtoneService, final int startPosition, final boolean looping) {
		super();
		this.ringtoneService = ringtoneService;
		this.startPosition = startPosition;
		this.looping = looping;
	}

	@Override
	public final void onBufferingUpdate (final MediaPlayer mp, final int percent) {
		AppLogger.logMessage("RingtoneService", "onBufferingUpdate start");
		// N04C端末では開始位置指定時、バッファリングがほぼ完了してから再生する
		if (startPosition > 0 && !ringtoneService.prepared) {
			// Below 99 percent nothing happens, so the callback just waits for a later update.
			if (percent >= 99 && AppUtils.isN04cModel()) {
				//ループ再生の有無を設定
				mp.setLooping(looping);
				//開始位置へ移動して再生
				mp.seekTo(startPosition);
				mp.start();
				ringtoneService.setPlaybackStarted(true);
			}
		}
	}
}
