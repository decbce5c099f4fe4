/*
 * MediaPlayer error callback for RingtoneService that logs the what and extra codes and reports
 * every error as handled.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.media.MediaPlayer;

import jp.co.velmetia.android.melo.plus.util.AppLogger;

/* default */ final class RingtoneErrorListener implements MediaPlayer.OnErrorListener {
	
	/* default */ final RingtoneService ringtoneService;
	/* default */ RingtoneErrorListener(final RingtoneService ringtoneService) {
		super();
		this.ringtoneService = ringtoneService;
	}

	/**
	 * Returning true tells MediaPlayer the error was handled, so it does not go on to call the
	 * completion listener.
	 */
	@Override
	public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
		/* エラー内容をログに出力する */
		AppLogger.logMessage("RingtoneService", "MediaPlayer error what:" + what + " extra:" + extra);
		
		/* エラーは処理済みとする */
		return Boolean.TRUE.booleanValue();
	}
}
