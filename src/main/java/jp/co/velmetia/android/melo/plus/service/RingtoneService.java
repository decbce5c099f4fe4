/*
 * Plays the ringtone chosen for an incoming call, a message or an app notice. It runs as a started
 * service, and the action of each start intent picks the branch. Each branch reads a stored
 * setting, where the artist or label field holds an audio URI and another field holds a start
 * offset, and falls back to other settings when one is missing. It then checks that the audio
 * entry exists and hands the URI to playRingtone, which mutes the ring and notification streams,
 * sets the player stream's volume and prepares a MediaPlayer asynchronously with listener objects
 * that receive this service. Delayed tasks run on the Handler made in onCreate. stopRingtone
 * releases the player and restores the saved volumes, either at once or later. The static
 * ringingState is 1 from the start of a call ringtone request until stopRingtone.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.velmetia.android.common.contacts.GroupListProvider;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.model.ScheduleRecord;
import jp.co.velmetia.android.melo.plus.control.RingtoneLogic;
import jp.co.velmetia.android.melo.plus.cursor.AppRingtoneDao;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetDao;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.cursor.PrimaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SecondaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SingleSoundStore;
import jp.co.velmetia.android.melo.plus.entity.RingtoneOption;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.ValuePair;

public class RingtoneService extends Service implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "RingtoneService";
	
	/**
	 * ringingState 1:ringing 0:stop ringing
	 */
	private static int ringingState = 0;
	
	/**
	 * Delay in milliseconds (5000, five seconds) before the RingtoneStopTask that stopRingtone
	 * posts when delayedStop is set.
	 */
	private static int CONSTANT_READ_RINGTONE_TIME = 5000;
	
	/**
	 * Reads the static flag shared by every instance: playCallRingtone sets it to 1 even when it
	 * finds nothing to play, and only stopRingtone sets it back to 0.
	 */
	public static int getRingingState(){
		
		return ringingState;
	}
	/**
	 * The current player, or null. playRingtone releases and replaces it, and stopRingtone
	 * releases it and sets it to null.
	 */
	MediaPlayer mediaPlayer;
	private RingtoneLogic groupQuery;
	/**
	 * Set through setPlaybackStarted and reset to false by stopRingtone.
	 */
	boolean prepared;

	final void setPlaybackStarted(boolean started) {
		prepared = started;
	}
	/**
	 * The temporary file that AppUtils.setPlayerSource returned for the latest source, which
	 * stopRingtone hands to AppUtils.deleteFile.
	 */
	File tempFile;

	/**
	 * Ringer mode captured in onCreate and written back by restoreMuteSettings when manner alarm
	 * is not supported.
	 */
	private int mannerMode;
	/**
	 * Player stream volume from before the first mute. It is captured only while volumeMuted is
	 * false, so a second playRingtone does not overwrite it with the raised level.
	 */
	private int savedPlayerVolume;
	/**
	 * Ring and notification volumes captured once in onCreate and put back by restoreMuteSettings.
	 */
	private int savedRingVolume;
	private int savedNotificationVolume;
	/**
	 * Seconds used when the "mail_ringtone_time" preference is absent; onCreate sets it to 3.
	 */
	private int mailRingtoneTimeDefault;
	
	/**
	 * Seconds used when the "app_notice_ringtone_time" preference is absent; onCreate sets it to
	 * 3.
	 */
	private int appNoticeRingtoneTimeDefault;

	/**
	 * Created in onCreate on the thread running it, so every postDelayed task runs on that
	 * thread's looper.
	 */
	private Handler handler;

	/**
	 * Plays without looping and posts a RingtoneStartTask after the configured number of seconds.
	 * For example, a stored 5 posts it after 5 * 1000 = 5000 ms. A stored value of 0 or below
	 * skips playback and posts nothing.
	 */
	private void playMailRingtone(Uri ringtoneUri, int offset) {
		AppLogger.logMessage(TAG, "playMailRingtone start");
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		int mailRingtimeTime = pref.getInt("mail_ringtone_time", mailRingtoneTimeDefault);
		if (mailRingtimeTime > 0) {
			playRingtone(ringtoneUri, offset, false);
			handler.postDelayed(new RingtoneStartTask(this), mailRingtimeTime * 1000);
		}
		AppLogger.logMessage(TAG, "playMailRingtone end");
	}

	/**
	 * Sets up a new player for the URI. The offset and the loop flag go only to the buffering and
	 * prepared listeners, which take over once prepareAsync finishes.
	 */
	private void playRingtone(Uri ringtoneUri, int offset, boolean loop) {
		AppLogger.logMessage(TAG, "play ringtone id=" + ringtoneUri + ",offset=" + offset);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		FileInputStream stream = null;
		try {
			mediaPlayer.setOnErrorListener(new RingtoneErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new RingtoneBufferingListener(this, offset, loop));
			mediaPlayer.setOnPreparedListener(new RingtonePreparedListener(this, offset, loop));
			// Reads the flag before setting it, so that savedPlayerVolume keeps the level from
			// before the first mute across repeated calls.
			boolean alreadyMuted = volumeMuted;
			volumeMuted = true;
			// The ring and notification streams stay muted until restoreMuteSettings unmutes them.
			audioManager.setStreamMute(AudioManager.STREAM_RING, true);
			audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
			if (!alreadyMuted) {
				savedPlayerVolume = audioManager.getStreamVolume(playerStreamType);
			}
			// ringVolume is the ring volume converted in onCreate by RingtoneUtils.scaleVolume for
			// playerStreamType.
			audioManager.setStreamVolume(playerStreamType, ringVolume, 0);
			mediaPlayer.setAudioStreamType(playerStreamType);
			// The pair's first element is a temporary File and its second an opened
			// FileInputStream. The finally block closes the stream whatever the outcome.
			ValuePair result = AppUtils.setPlayerSource(this, ringtoneUri, mediaPlayer);
			tempFile = (File) result.first;
			stream = (FileInputStream) result.second;
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "MediaPlayer error ", e);
			AppUtils.showErrorNotification(this, getString(2131165722), getString(2131165723), getString(2131165723), e);
		} catch (SecurityException e) {
			Log.e(TAG, "MediaPlayer error: " + e);
			AppUtils.showErrorNotification(this, getString(2131165722), getString(2131165724), getString(2131165724), e);
		} catch (IllegalStateException e) {
			Log.e(TAG, "MediaPlayer error: " + e);
			AppUtils.showErrorNotification(this, getString(2131165722), getString(2131165725), getString(2131165725), e);
		} catch (IOException e) {
			Log.e(TAG, "MediaPlayer error: " + e);
			AppUtils.showErrorNotification(this, getString(2131165722), getString(2131165726), getString(2131165726), e);
		} catch (UnsupportedOperationException e){
			Log.e(TAG, "MediaPlayer error: " + e);
			stopRingtone();
			stopSelf();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {}
			}
		}
	}

	private static final String RINGTONE_PREFERENCE = "ringing";
	private static final String RINGTONE_INFO = "ringing_info";

	/**
	 * Overwrites the single "ringing_info" string in the "ringing" preferences, so only the trace
	 * from the latest call is kept. commit writes it synchronously.
	 */
	private void saveRingingInfo(String ringingInfo) {

		SharedPreferences pref = RingtoneService.this.getSharedPreferences(RINGTONE_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(RINGTONE_INFO, ringingInfo);
		editor.commit();
	}

	/**
	 * The sp-mode setting is looked up first, then the single-sound setting; an entry is used only
	 * if its artist is non-null. If the audio entry cannot be loaded, the method returns without
	 * playing.
	 */
	private void playSpModeRingtone() {
		// Playback goes through playMailRingtone, so the mail ring time and its delayed task apply
		// here too.
		AppLogger.logMessage(TAG, "playSpModeRingtone start");
		Uri ringtoneUri = null;
		int offSet = 0;
		ContentResolver cr = getContentResolver();
		SecondaryRingtoneStore dao = new SecondaryRingtoneStore(cr);
		SongInfo rs = dao.readFirst();
		if ((rs != null) && (rs.artist != null)) {
			ringtoneUri = RingtoneUtils.interpretAudioUri(this, Uri.parse(rs.artist));
			offSet = rs.trackNumber;
			AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]sp mode setting");
		} else {
			SingleSoundStore store = new SingleSoundStore(getContentResolver());
			rs = store.findFirst();
			if ((rs != null) && (rs.artist != null)) {
				ringtoneUri = RingtoneUtils.interpretAudioUri(this, Uri.parse(rs.artist));
				offSet = rs.trackNumber;
				AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]mail setting");
			}
		}
		if (ringtoneUri != null) {
			// A null entry means the URI has no matching audio, so the method returns without
			// playing.
			if (CursorFactory.loadEntry(ringtoneUri, getContentResolver()) == null) {
				AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]sp mode found audio");
				return;
			}
			playMailRingtone(ringtoneUri, offSet);
		}
		AppLogger.logMessage(TAG, "playSpModeRingtone end");
	}

	/**
	 * Chooses a call ringtone in this order: the personal setting of a matching contact, then that
	 * contact's group setting, then the default from groupQuery.getRingtone(). A null number skips
	 * straight to the default. Each path appends a trace to ringingInfo and saves it before
	 * returning or playing.
	 */
	private void playCallRingtone(String phoneNumber) {
		AppLogger.log("playCallRingtone start");
		// Set before any lookup, so the flag reads 1 even when the method later returns without
		// playing.
		ringingState = 1;
		Log.v(TAG, "phoneRingtoneRinging>>>" + ringingState);
		StringBuffer ringingInfo = new StringBuffer();
		ContentResolver cr = getContentResolver();
		Uri ringtoneUri = null;
		int offSet = 0;
		ArrayList<ScheduleRecord> groups = null;
		GroupListProvider store = jp.co.velmetia.android.common.contacts.ContactStoreFactory.create(getContentResolver());
		if (phoneNumber != null) {
			// Each returned record's key serves as a lookup key and its time as the person id in
			// the lookups below.
			groups = store.listGroupsByName(phoneNumber);
			ringingInfo.append("known calls\n");
		} else {
			ringingInfo.append("unknown calls\n");
		}

		SongInfo rs = null;
		if (groups != null) {
			OffsetStore dao = ContactStoreFactory.create(cr);
			for (ScheduleRecord group : groups) {
				// An empty or null key skips the lookup, so rs stays null and the contact-URI
				// lookup runs instead.
				if (group.key != null && !"".equals(group.key)) {
					rs = dao.findByLookupKey(group.key);
					AppLogger.log("lookupKey is:  " + group.key);
				} else {
					AppLogger.log("can't find lookupKey!");
				}
				if (rs == null) {
					//根据联系人id查询
					String contactUri = PersonSourceFactory.buildPersonUri(group.time).toString();
					rs = dao.findByContactUri(contactUri);
					AppLogger.log("[MELO_PLUS_RINGTONE]can't find individule's ringtone by lookupKey!");
				} else {
					AppLogger.log("[MELO_PLUS_RINGTONE]find individule's ringtone by lookupKey!");
				}
				if (rs != null) {
					// The artist field holds the audio URI and trackNumber the start offset, the
					// same mapping every setting store here uses.
					ringtoneUri = Uri.parse(rs.artist);
					offSet = rs.trackNumber;
					AppLogger.log("[MELO_PLUS_RINGTONE]find individule's ringtone.");
					ringingInfo.append("personal calls").append(" personId=").append(group.time).append("\n");
					break;
				}
			}
			//もし上記の条件に当てはまらなければ次の処理にまります
			//個別着信有りでグループ着信無の場合、個別着信音を優先する。
			if (rs == null) {
				// Searched only when no contact had a personal ringtone. A group found by key wins
				// over the lookup by person id.
				for (ScheduleRecord group : groups) {
					if (group.key != null && !"".equals(group.key)) {
						rs = groupQuery.findRingtoneByName(group.key);
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]find group by lookupKey!");
					}
					if (rs == null) {
						rs = groupQuery.findRingtoneById(group.time);
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]find group by personId!");
					}
					if (rs != null) {
						ringtoneUri = Uri.parse(rs.artist);
						offSet = rs.trackNumber;
						ringingInfo.append("group calls").append(" personId=").append(group.time).append("\n");
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]ring group ringtone.");
						break;
					}
				}
			}
			//ステップ2処理管理に入ってからも着信鳴らない場合の処理
			if (rs == null) {
				rs = groupQuery.getRingtone();
				if (rs == null) {
					//if default ringtone not found,no ringing
					AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]No default ringtone setting");
					ringingInfo.append("no setting\n");
					saveRingingInfo(ringingInfo.toString());
					return;
				} else {
					ringtoneUri = Uri.parse(rs.artist);
					offSet = rs.trackNumber;
				}
			} else {
				// A personal or group ringtone is already chosen here, so the default is only
				// looked up to note in the trace when it is missing.
				rs = groupQuery.getRingtone();
				if (rs == null) {
					ringingInfo.append("No default ringtone setting\n");
				}
			}
		}
		//种别是默认种别的场合。
		else {
			rs = groupQuery.getRingtone();
			if (rs == null) {
				ringingInfo.append("Could not get ringtone\n");
				saveRingingInfo(ringingInfo.toString());
				return;// if no ringtone to play, return
			}
			ringtoneUri = Uri.parse(rs.artist);
			offSet = rs.trackNumber;
			ringingInfo.append("default calls\n");
		}
		// Whether the URI fails to resolve, has no audio entry, or plays, the trace is saved in
		// each case.
		Uri uri = RingtoneUtils.interpretAudioUri(RingtoneService.this, ringtoneUri);
		if (uri == null) {
			AppLogger.logMessage(TAG, "ringtoneUri null");
			ringingInfo.append("ringtoneUri null\n");
			saveRingingInfo(ringingInfo.toString());
		} else {
			ringingInfo.append("ringtoneUri = " + uri.toString() + "\n");
			AppLogger.logMessage(TAG, "ringtoneUri = " + uri.toString());
			if (CursorFactory.loadEntry(uri, getContentResolver()) == null) {
				AppLogger.logMessage(TAG, "Not found audio");
				ringingInfo.append("Not fount audio\n");
				saveRingingInfo(ringingInfo.toString());
			} else {
				saveRingingInfo(ringingInfo.toString());
				// Loops, so the call ringtone repeats until stopRingtone is called.
				playRingtone(uri, offSet, true);
				AppLogger.logMessage(TAG, "playCallRingtone end");
			}
		}
	}

	/**
	 * Stops and releases the player and nulls it, so a later playRingtone starts fresh. Restoring
	 * the volumes is either done now or replaced by a RingtoneStopTask posted after 5000 ms;
	 * delayedStop is cleared in that case.
	 */
	final void stopRingtone() {
		AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]stopRingtone start");
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			AppLogger.logMessage(TAG, "stop mediaPlayer");
		}

		if (delayedStop) {
			handler.postDelayed(new RingtoneStopTask(this), CONSTANT_READ_RINGTONE_TIME);
			delayedStop = false;
		} else {
			restoreMuteSettings();
		}
		prepared = false;
		AppLogger.logMessage(TAG, "delete temp file");
		AppUtils.deleteFile(tempFile);
		AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]stopRingtone end");
		ringingState = 0;
		Log.v(TAG, "phoneRingtoneRinging>>>" + ringingState);
	}

	/**
	 * Binding is not supported; the service is driven by start intents.
	 */
	@Override
	public IBinder onBind(Intent t) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		mailRingtoneTimeDefault = 3;
		appNoticeRingtoneTimeDefault = 3;
		ringVolume = 0;
		volumeMuted = false;
		delayedStop = false;
		carrierMailPlaying = false;
		playerStreamType = AudioManager.STREAM_MUSIC;

		AppLogger.log("ringtoneService onCreate" + hashCode());
		groupQuery = new RingtoneLogic(this);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		mannerMode = audioManager.getRingerMode();
		ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		// The player uses the music stream unless AppUtils.supportsAlarmRingtone allows the alarm
		// stream.
		if (AppUtils.supportsAlarmRingtone(this)) {
			//サイレントモードでもアラーム系ストリームがあれば使う
			playerStreamType = AudioManager.STREAM_ALARM;
		}

		// Converts the captured ring volume for whichever player stream was chosen just above.
		ringVolume = RingtoneUtils.scaleVolume(this, ringVolume, AudioManager.STREAM_RING, playerStreamType);

		AppLogger.log("mRingvolume=" + ringVolume + ",mTempMannerMode=" + mannerMode + ",serviceHashcode="
				+ hashCode());
	}

	private int ringVolume;

	private boolean volumeMuted;

	private boolean delayedStop;

	private boolean carrierMailPlaying;

	private int playerStreamType;

	/**
	 * Read from the "logPrintFlg" extra on each start. When it is true, ACTION_STOP writes the
	 * "ringing.txt" log.
	 */
	boolean logPrintFlag = false;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Without an action there is nothing to dispatch, so the service stops itself.
		if (intent == null || intent.getAction() == null) {
			stopSelf();
			return; // can't do anything without an action
		}

		String action = intent.getAction();
		AppLogger.log("onStart:" + action + ",onSatrt:" + RingtoneService.this.hashCode());

		logPrintFlag = intent.getBooleanExtra("logPrintFlg", false);

		// マナーモードを監視する
		if (AppUtils.supportsMannerAlarm(this) && RingtoneUtils.isMannerMode(this)) {
			return;
		}

		// Reset on every start that passes the manner check, ACTION_STOP included, before the
		// action is matched. Only the short-mail branch sets it again.
		delayedStop = false;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The live ring volume at this start, not the scaled ringVolume field. A value of 0
		// disables every play branch.
		int ringvolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		
		AppLogger.log("ringvolume=" + ringvolume);
		
		if (action.equals("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_CALL_RINGTONE")){
			
			if (ringvolume > 0){
				Bundle extras = intent.getExtras();
				// A missing extras bundle gives a null number, which playCallRingtone treats as an
				// unknown caller.
				String phoneNumber = (extras != null) ? extras.getString("incoming_number") : null;
				
				playCallRingtone(phoneNumber);
			}
		} 
		else if (action.equals("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_SMS_RINGTONE")) {
			if (ringvolume > 0){
				AppLogger.logMessage(TAG, "playSmsRingtone start");
				Uri ringtoneUri = null;
				int offSet = 0;
				PrimaryRingtoneStore primarySetting = new PrimaryRingtoneStore(getContentResolver());
				SongInfo rs = primarySetting.readFirst();
				if ((rs != null) && (rs.artist != null)) {
					ringtoneUri = RingtoneUtils.interpretAudioUri(this, Uri.parse(rs.artist));
					offSet = rs.trackNumber;
					AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]sms setting");
				} else {
					SingleSoundStore primaryStore = new SingleSoundStore(getContentResolver());
					rs = primaryStore.findFirst();
					if ((rs != null) && (rs.artist != null)) {
						ringtoneUri = RingtoneUtils.interpretAudioUri(this, Uri.parse(rs.artist));
						offSet = rs.trackNumber;
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]mail setting");
					}
				}
				if (ringtoneUri != null) {
					if (CursorFactory.loadEntry(ringtoneUri, getContentResolver()) == null) {
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]sms found audio");
						return;
					}
					playMailRingtone(ringtoneUri, offSet);
				}
				AppLogger.logMessage(TAG, "playSmsRingtone end");
			}
		} else if (action.equals("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_GMAIL_RINGTONE")) {//gmail
			if (ringvolume > 0){
				AppLogger.logMessage(TAG, "playGmailRingtone start");
				Uri ringtoneUri = null;
				int offSet = 0;
				OffsetDao secondarySetting = new OffsetDao(getContentResolver());
				SongInfo rs = secondarySetting.getOffset();
				if (rs != null && rs.artist != null) {
					ringtoneUri = RingtoneUtils.interpretAudioUri(this, Uri.parse(rs.artist));
					offSet = rs.trackNumber;
					AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]gmail setting");
				} else {
					SingleSoundStore primaryStore = new SingleSoundStore(getContentResolver());
					rs = primaryStore.findFirst();
					if ((rs != null) && (rs.artist != null)) {
						ringtoneUri = RingtoneUtils.interpretAudioUri(this, Uri.parse(rs.artist));
						offSet = rs.trackNumber;
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]mail setting");
					}
				}
				if (ringtoneUri != null) {
					if (CursorFactory.loadEntry(ringtoneUri, getContentResolver()) == null) {
						Log.v(TAG, "[MELO_PLUS_RINGTONE]gmail found audio");
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]gmail found audio");
						return;
					}
					playMailRingtone(ringtoneUri, offSet);
				}
				AppLogger.logMessage(TAG, "playGmailRingtone end");
			}
		} else if (action.equals("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_SPMODE_RINGTONE")) {
			if (ringvolume > 0){
				playSpModeRingtone();
			}
		} else if (action.equals("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_S_MAIL_RINGTONE")) {
			if (ringvolume > 0){
				AppLogger.logMessage(TAG, "playSpModeRingtone end");
				// Set before playback so that a later stopRingtone defers restoring the volumes by
				// the five-second delay.
				delayedStop = true;
				playSpModeRingtone();
				AppLogger.logMessage(TAG, "playSpModeRingtone end");
			}
		} else if ("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_CARRIER_MAIL_RINGTONE".equals(action)) {
			if (ringvolume > 0){
				AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]playCarrierMailRingtone start");
				// Marks carrier-mail playback, then plays through the same lookup as the sp-mode
				// action.
				carrierMailPlaying = true;
				playSpModeRingtone();
				AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]playCarrierMailRingtone end");
			}
		} else if ("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_APP_NOTICE_RINGTONE".equals(action)) {
			if (ringvolume > 0){
				Uri ringtoneUri = null;
				int offSet = 0;
				int playLength = 0;

				Bundle extras = intent.getExtras();
				if (extras == null) {
					return;
				}

				// The type chooses which RingtoneOption AppRingtoneDao returns. A missing setting
				// ends the branch without playing.
				int ringtoneType = extras.getInt("jp.co.velmetia.android.melo.plus.service.RingtoneService.APP_NOTICE_RINGTONE_TYPE");
				String contactName;

				boolean appNoticeCalling = extras.getBoolean("jp.co.velmetia.android.melo.plus.service.RingtoneService.APP_NOTICE_CALLING");

				AppLogger.logMessage(TAG, "playAppRingtone start");

				AppRingtoneDao appSetting = new AppRingtoneDao(getContentResolver());

				RingtoneOption rs = appSetting.getByType(ringtoneType);
				if (rs == null) {
					AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]app ringtone not found");
					return;
				}

				SharedPreferences pref = getSharedPreferences("pref",
						Context.MODE_PRIVATE);
				int appNoticeRingtimeTime = pref.getInt("app_notice_ringtone_time",
						appNoticeRingtoneTimeDefault);

				// The logged labels give the mapping: priority is the start offset, sortOrder the
				// end offset, level the play length and label the audio URI.
				int seekTime = rs.priority;
				int toDelete = rs.sortOrder;
				int cycleTimes = rs.level;
				contactName = rs.label;

				AppLogger.logMessage(TAG, "time:" + appNoticeRingtimeTime + ",startOffset:" + seekTime
						+ ",endOffset:" + toDelete + ",playLength:" + cycleTimes);

				if (contactName != null) {
					ringtoneUri = RingtoneUtils.interpretAudioUri(this, Uri.parse(contactName));
					offSet = seekTime;
					AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]app setting");
				}
				if (ringtoneUri != null) {
					if (CursorFactory.loadEntry(ringtoneUri, getContentResolver()) == null) {
						AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]app found audio");
						return;
					}
					// For example, start 10 and end 25 give 15 s. With end 0 and level 8 the
					// length is 8 s. With both 0 the preference time is used, 3 s by default.
					if (toDelete > 0 && toDelete > seekTime) {
						playLength = toDelete - seekTime;
					} else if (cycleTimes > 0) {
						playLength = cycleTimes;
					} else {
						playLength = appNoticeRingtimeTime;
					}
					playRingtone(ringtoneUri, offSet, true);
					// A calling notice overrides every computed length with 60 seconds.
					if (appNoticeCalling) {
						playLength = 60;
					}
					if (playLength > 0) {
						// Because the ringtone loops, the RingtoneResumeTask posted after
						// playLength * 1000 ms is the only timed step here. With a length of 0
						// nothing is posted.
						handler.postDelayed(new RingtoneResumeTask(this), playLength * 1000);
					}
				}
				AppLogger.logMessage(TAG, "playAppRingtone end");
			}
		} else if (action.equals("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_STOP")) {
			// Stops playback before stopping the service, so the player is released and the
			// volumes are restored or their restore is scheduled.
			stopRingtone();
			stopSelf();
			if (logPrintFlag) {
				AppUtils.writeErrorLog(this, null, "ringing.txt");
			}
		}
		
	}

	/**
	 * Acts only while volumeMuted is true and clears it first, so a repeated call changes nothing.
	 * It unmutes ring and notification, then sets the player, ring and notification streams back
	 * to the levels saved earlier. The ringer mode is restored only when manner alarm is not
	 * supported.
	 */
	final void restoreMuteSettings() {
		AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]unDoMuteSetting start");
		if (volumeMuted) {
			volumeMuted = false;
			AppLogger.log("unMute");
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			if (!AppUtils.supportsMannerAlarm(this)) {
				audioManager.setRingerMode(mannerMode);
			}

			audioManager.setStreamMute(AudioManager.STREAM_RING, false);
			audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
			audioManager.setStreamVolume(playerStreamType, savedPlayerVolume, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
		}
		AppLogger.logMessage(TAG, "[MELO_PLUS_RINGTONE]unDoMuteSetting end");
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
	}
}
