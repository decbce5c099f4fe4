/*
 * Sounds an alarm as a started service. Each start command stops any sound in progress, prepares a
 * looping MediaPlayer on the alarm stream, starts vibration if the alarm asks for it, and queues a
 * ten-minute timeout on the handler. The playing flag, the current alarm and the start time are
 * shared by onStartCommand, stopAlarm and sendKilledBroadcast, which reports how long the replaced
 * alarm rang. onCreate registers the call-state listener and takes a CPU wake lock, and onDestroy
 * stops playback, unregisters the listener and releases the wake locks, so the two must stay
 * paired.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.ValuePair;

/**
 * <code>onCreate()</code>와 <code>onDestroy()</code>는 UI 스레드에서 처리된다.
 * 
 */
public class AlarmKlaxon extends Service {

	/** 진동패턴 */
	private static final long[] VIBRATE_PATTERN = { 500, 500 };
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	private Vibrator vibrator;
	/**
	 * Set only after playback setup in onStartCommand and cleared by stopAlarm; it guards the
	 * release of the player and the vibrator.
	 */
	private boolean playing = false;

	private Handler handler;
	private long startTime;
	/**
	 * The alarm being sounded; a non-null value at a new start means an earlier alarm is being
	 * replaced.
	 */
	MMPAlarm alarm;
	MediaPlayer mediaPlayer;
	int callState;
	File mediaFile;

	/**
	 * The handler and listener are built here, so onCreate can register the listener and
	 * onStartCommand can queue the timeout.
	 */
	public AlarmKlaxon() {
		handler = new KlaxonHandler(this);
		phoneListener = new CallStateListener(this);
	}

	/**
	 * The player and vibrator are released only while playing, but the pending timeout message
	 * (what 1000) is removed in every case so it cannot fire after a stop.
	 */
	private void stopAlarm() {
		if (playing) {
			playing = false;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			vibrator.cancel();
		}
		handler.removeMessages(1000);
	}

	/** 알람이 종료되었음을 울린 시간(분)과 함께 알린다. */
	final void sendKilledBroadcast(MMPAlarm alarm) {
		long millis = System.currentTimeMillis() - startTime;
		// Elapsed time is rounded to whole minutes: 89,000 ms gives 1.48 and rounds to 1, and
		// 600,000 ms gives 10.
		int minutes = (int) Math.round(millis / 60000.0);
		Intent broadcast = new Intent("jp.co.velmetia.android.melo.plus.alarm.alarm_killed");
		broadcast.putExtra("intent.extra.alarm", alarm);
		broadcast.putExtra("alarm_killed_timeout", minutes);
		sendBroadcast(broadcast);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// telephony 상태의 변화를 전달받기 위한 리스너 설정
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// 알람 서비스 시작과 동시에 CPU를 켠다
		AlarmWakeLocks.acquireCpuWakeLock(this);
	}

	@Override
	public void onDestroy() {
		stopAlarm();

		// 전화 상태의 변화 감지를 중지한다.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		AlarmWakeLocks.releaseWakeLocks();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY lets the system restart the service with a null intent, and the check below
		// answers that by stopping.
		int start_status = START_STICKY;

		// Intent나 알람 정보가 없으면 서비스를 종료한다
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}

		MMPAlarm alarm = intent.getParcelableExtra("intent.extra.alarm");
		if (alarm == null) {
			stopSelf();
			return START_NOT_STICKY;
		}

		// A new alarm replaces one still sounding, so the old one is reported as killed before its
		// state is overwritten.
		if (this.alarm != null) {
			sendKilledBroadcast(this.alarm);
		}

		if (playing) {
			stopAlarm();
		}

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(new KlaxonErrorListener(this));// 재생오류 시에 대한 리스너 설정
		mediaPlayer.setOnPreparedListener(new KlaxonPreparedListener(this, alarm));// 미디어 플레이어 준비가
		// 되었을 때에 대한 리스너
		// 설정

		FileInputStream fis = null;

		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			boolean isPhoneCalling = (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE);

			// 통화 중이면 작은 음량으로 기본 알람음을 울린다.
			if (isPhoneCalling) {
				// 0.125 is an eighth of full player volume, which keeps the fallback tone quiet
				// during a call.
				mediaPlayer.setVolume((float) 0.125, (float) 0.125);

				Resources resource = getResources();
				MediaPlayer player = mediaPlayer;
				AssetFileDescriptor afd = resource.openRawResourceFd(R.raw.alarm);
				if (afd != null) {
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
							afd.getLength());
					afd.close();
				}
			} else {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				// Both branches map a ring-stream level onto the alarm stream's range. With
				// mIsRingtoneVolume, the current ringer level is used instead of the alarm's own
				// stored volume.
				int streamVolume = alarm.mVolume;
				if (alarm.mIsRingtoneVolume) {
					streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
					streamVolume = RingtoneUtils.scaleVolume(this, streamVolume,
							AudioManager.STREAM_RING, AudioManager.STREAM_ALARM);
				} else
					streamVolume = RingtoneUtils.scaleVolume(this, streamVolume,
							AudioManager.STREAM_RING, AudioManager.STREAM_ALARM);

				// Flag 0 changes the volume without showing any UI or playing a feedback sound.
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, streamVolume, 0);
			}
			// 알람 스트림으로 재생한다
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mediaPlayer.setLooping(true);

			// MediaPlayer의 Data Source를 설정한다 (during a call the quiet tone set above is the source)
			if (!isPhoneCalling) {
				// setPlayerSource resolves the alert URI and returns the file as first and an open
				// stream as second; the stream is closed in the finally block.
				ValuePair setSourceResult = AppUtils.setPlayerSource(this,
						RingtoneUtils.interpretAudioUri(this, alarm.mAlert), mediaPlayer);

				mediaFile = (File) setSourceResult.first;
				fis = (FileInputStream) setSourceResult.second;
			}
			// 비동기로 재생을 준비한다.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			// Each media error is logged with its own code and shown as a notification. Execution
			// then continues to vibration and the timeout, so the alarm is still marked as
			// playing.
			AppLogger.logMessageWithError("AlarmKlaxon", "E01", e);
			AppLog.logError(this, "AlarmKlaxon", "MediaPlayer error ", e);
			AppUtils.showErrorNotification(this, getString(R.string.alarm_alert_title),
					getString(2131165723), getString(2131165723), e);
		} catch (SecurityException e) {
			AppLogger.logMessageWithError("AlarmKlaxon", "E02", e);
			AppLog.logError(this, "AlarmKlaxon", "MediaPlayer error ", e);
			AppUtils.showErrorNotification(this, getString(R.string.alarm_alert_title),
					getString(2131165724), getString(2131165724), e);
		} catch (IllegalStateException e) {
			AppLogger.logMessageWithError("AlarmKlaxon", "E03", e);
			AppLog.logError(this, "AlarmKlaxon", "MediaPlayer error ", e);
			AppUtils.showErrorNotification(this, getString(R.string.alarm_alert_title),
					getString(2131165725), getString(2131165725), e);
		} catch (IOException e) {
			AppLogger.logMessageWithError("AlarmKlaxon", "E04", e);
			AppLog.logError(this, "AlarmKlaxon", "MediaPlayer error ", e);
			AppUtils.showErrorNotification(this, getString(R.string.alarm_alert_title),
					getString(2131165726), getString(2131165726), e);
		} catch (UnsupportedOperationException e) {
			AppLogger.logMessageWithError("AlarmKlaxon", "MediaPlayer error ", e);
			AppLog.logError(this, "AlarmKlaxon", "MediaPlayer error ", e);
			// stopSelf only asks the service to stop; the rest of this method still runs.
			stopSelf();
		} finally {
			// Close errors are ignored so that they cannot mask the outcome of the player setup.
			if (fis != null)
				try {
					fis.close();
				} catch (Exception e) {

				}

		}

		// 진동 설정
		if (alarm.mVibrate) {
			// Repeat index 0 loops the pattern from its start, 500 ms off and then 500 ms on,
			// until cancel is called.
			vibrator.vibrate(VIBRATE_PATTERN, 0);
		} else {
			vibrator.cancel();
		}

		// 10분 후에 알람을 종료하도록 예약한다
		handler.sendMessageDelayed(handler.obtainMessage(1000, alarm), 600000L);
		// Marked as playing after setup, so stopAlarm releases this player on the next start or on
		// destroy.
		playing = true;
		startTime = System.currentTimeMillis();
		this.alarm = alarm;
		// 현재 통화 상태를 저장한다.
		callState = telephonyManager.getCallState();
		return start_status;
	}
}
