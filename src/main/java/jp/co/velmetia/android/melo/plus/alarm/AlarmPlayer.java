/*
 * Plays a stored alarm's sound and vibration and tracks whether it is ringing. startAlarm posts a
 * START message, and AlarmPlayerHandler then calls playAlarm on its looper thread. playAlarm loads
 * the alarm and sets up a looping MediaPlayer on the alarm stream, which
 * AlarmPlayerPreparedListener seeks and starts once it is prepared. A ten-minute TIMEOUT message
 * reaches the PlaybackListener from setCallback unless stop removes it first, and both listeners
 * share the mediaPlayer, alarm and alarmFile fields.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.ValuePair;

final class AlarmPlayer {
	/**
	 * Null after stop, or after AlarmPlayerErrorListener has released it.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Set to true only at the end of playAlarm, even when setting up the player threw. stop checks
	 * it to decide whether to release anything.
	 */
	boolean playing = false;
	MMPAlarm alarm;
	/**
	 * Temporary copy of the sound returned by AppUtils.setPlayerSource, deleted by the prepared
	 * listener once playback starts.
	 */
	File alarmFile;
	Vibrator vibrator;

	Handler handler;
	PlaybackListener callback;

	/**
	 * Used with repeat index 0: wait 500 ms, vibrate 500 ms, then loop back to the start until
	 * cancel is called.
	 */
	static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	AlarmPlayer(Context context) {
		// The handler binds to the looper of the thread that constructs this player, so playAlarm
		// runs on that thread.
		handler = new AlarmPlayerHandler(this);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	void playAlarm(Context context, int alarmId) {
		AlarmDao alarmDao = null;
		ContentResolver resolver = context.getContentResolver();
		// Make sure we are stop the previous alarm if any.
		if (playing) {
			stop(context, false);
		}
		alarmDao = new AlarmDao(resolver);
		// Loaded again on every call, because the listeners and stop read this field.
		this.alarm = alarmDao.getById(alarmId);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(new AlarmPlayerErrorListener(this));
		mediaPlayer.setOnPreparedListener(new AlarmPlayerPreparedListener(this));
		FileInputStream fs = null;
		try {
			boolean sourceSet = false;
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// During a ringing or active call, a bundled tone plays at 1/8 volume instead of the
			// chosen sound, and the alarm stream volume is left unchanged.
			if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				mediaPlayer.setVolume(0.125f, 0.125f);
				Resources resources = context.getResources();
				MediaPlayer player = mediaPlayer;
				AssetFileDescriptor afd = resources
						.openRawResourceFd(R.raw.in_call_alarm);
				if (afd != null) {
					player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
					afd.close();
					sourceSet = true;
				}
			} else {
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				// Outside a call, the alarm stream volume comes from the ringer's current volume
				// or from the alarm's saved volume, scaled from the ring stream's range to the
				// alarm stream's range.
				audioManager
						.setStreamVolume(
								AudioManager.STREAM_ALARM,
								alarm.mIsRingtoneVolume ? RingtoneUtils.scaleVolume(context,
										audioManager.getStreamVolume(AudioManager.STREAM_RING),
										AudioManager.STREAM_RING,
										AudioManager.STREAM_ALARM) : RingtoneUtils.scaleVolume(
										context, alarm.mVolume, AudioManager.STREAM_RING,
										AudioManager.STREAM_ALARM), 0);
			}
			// The stream type has to be set before prepare for MediaPlayer to apply it.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mediaPlayer.setLooping(true);
			// Reached outside a call, or when the in-call resource could not be opened.
			if (!sourceSet) {
				ValuePair pair = AppUtils.setPlayerSource(
						context, RingtoneUtils.interpretAudioUri(context, alarm.mAlert), mediaPlayer);
				// The helper returns both the temporary file and the stream it opened, and the
				// finally block closes that stream once the data source is set.
				alarmFile = (File) pair.first;
				fs = (FileInputStream) pair.second;
			}
			// Playback begins later in AlarmPlayerPreparedListener, not here.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			AppLogger.logMessageWithError("AlarmKlaxon16", "E01", e);
			AppLog.logError(context, "AlarmKlaxon16", "MediaPlayer error ", e);
			AppUtils
					.showErrorNotification(context, context
							.getString(R.string.err_title),
							context.getString(R.string.err_invalid),
							context.getString(R.string.err_invalid), e);
		} catch (SecurityException ex) {
			AppLogger.logMessageWithError("AlarmKlaxon16", "E02", ex);
			AppLog.logError(context, "AlarmKlaxon16", "MediaPlayer error ", ex);
			AppUtils.showErrorNotification(context, context
					.getString(R.string.err_title),
					context.getString(R.string.err_security), context
							.getString(R.string.err_security), ex);
		} catch (IllegalStateException ex) {
			AppLogger.logMessageWithError("AlarmKlaxon16", "E03", ex);
			AppLog.logError(context, "AlarmKlaxon16", "MediaPlayer error ", ex);
			AppUtils.showErrorNotification(context, context
					.getString(R.string.err_title),
					context.getString(R.string.err_state), context
							.getString(R.string.err_state), ex);
		} catch (IOException ex) {
			AppLogger.logMessageWithError("AlarmKlaxon16", "E04", ex);
			AppLog.logError(context, "AlarmKlaxon16", "MediaPlayer error ", ex);
			AppUtils.showErrorNotification(context, context
					.getString(R.string.err_title),
					context.getString(R.string.err_io), context
							.getString(R.string.err_io), ex);
		} catch (UnsupportedOperationException ex) {
			AppLogger.logMessageWithError("AlarmKlaxon16", 
					"MediaPlayer error ", ex);
			AppLog.logError(context, "AlarmKlaxon16", 
					"MediaPlayer error ", ex);
			// playing is still false here, so this call only removes pending timeout messages.
			stop(context, false);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {

				}
			}
		}

		// Vibration and the timeout below are set up even when the player setup above threw.
		if (alarm.mVibrate) {
			vibrator.vibrate(VIBRATE_PATTERN, 0);
		} else {
			vibrator.cancel();
		}
		// Notify the listener if the alarm is still ringing after ten minutes.
		handler.sendMessageDelayed(handler.obtainMessage(AlarmPlayerHandler.TIMEOUT_MSG), 600000L);

		// Marks the alarm as ringing, so the next playAlarm or stop releases the player and stops
		// the vibration.
		playing = true;
	}

	public final void startAlarm(Context applicationContext, int alarmId) {
		handler.sendMessage(handler.obtainMessage(AlarmPlayerHandler.START_MSG,
				alarmId, 0, applicationContext));
	}

	public final void stop(Context applicationContext, boolean justSnooze) {
		if (playing) {
			playing = false;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			vibrator.cancel();
			// A stop that is not a snooze turns off a one-shot alarm (days null or not repeating)
			// in storage, while a repeating alarm stays enabled.
			if (!justSnooze) {
				if (alarm.mDaysOfWeek == null || !alarm.mDaysOfWeek.isRepeating()) {
					AlarmUtil.setAlarmEnabled(applicationContext, alarm.mId, false);
				}
			}
		}
		// Runs even when nothing is playing, so no timeout fires after stop.
		handler.removeMessages(AlarmPlayerHandler.TIMEOUT_MSG);
	}

	/**
	 * The handler reads this on TIMEOUT, and a null callback means the timeout is ignored.
	 */
	public final void setCallback(PlaybackListener callback) {
		this.callback = callback;
	}
}
