/*
 * Starts AlarmKlaxon's prepared player at the alarm's saved offset, then deletes the klaxon's
 * temporary media file. The alarm is the one captured when this listener was created.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.media.MediaPlayer;

import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class KlaxonPreparedListener implements MediaPlayer.OnPreparedListener {
	final AlarmKlaxon klaxon;
	final MMPAlarm alarm;

	KlaxonPreparedListener(AlarmKlaxon klaxon, MMPAlarm alarm) {
		this.klaxon = klaxon;
		this.alarm = alarm;
	}

	public final void onPrepared(MediaPlayer mp) {
		mp.seekTo(alarm.mOffset);
		mp.start();
		AppUtils.deleteFile(klaxon.mediaFile);
	}
}
