/*
 * Starts the prepared alarm sound at the alarm's saved offset, then deletes the temporary file
 * that AlarmPlayer recorded when it set the data source.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.media.MediaPlayer;

import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class AlarmPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final AlarmPlayer player;

	AlarmPlayerPreparedListener(AlarmPlayer player) {
		this.player = player;
	}

	public final void onPrepared(MediaPlayer mp) {
		mp.seekTo(player.alarm.mOffset);
		mp.start();
		AppLogger.logMessage("AlarmKlaxon16",
				"アラーム音再生用一時保存楽曲ファイルの削除 Start");
		AppUtils.deleteFile(player.alarmFile);
		AppLogger.logMessage("AlarmKlaxon16",
				"アラーム音再生用一時保存楽曲ファイルの削除 End");
	}
}
