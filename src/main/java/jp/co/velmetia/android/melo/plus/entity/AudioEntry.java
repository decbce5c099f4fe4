package jp.co.velmetia.android.melo.plus.entity;

/**
 * オーディオ1件の用途設定.<br>
 * SoundStore が読み書きする media_setting の1行 (isXxx) と、
 * RingtoneUtils.checkRingtoneStatus が調べた他の設定での使用状況 (alarm, ringtone …) を持つ。
 */
public final class AudioEntry {

	public long id;
	public String audioUri;
	public boolean isAlarm;
	public boolean isRingtone;
	public boolean isMail;
	public boolean isGmail;
	public boolean isSms;
	public boolean isSpMode;
	public boolean isAppNotice;
	/** Time of the last change in milliseconds; the latest set wins among group ringtones. */
	public long updateDate;

	/** Set by SoundStore.findByUri from the row and the audio URI, for the song list icons. */
	public boolean usedAsRingtone;
	public boolean usedAsAlarm;
	public boolean usedAsNotification;
	public boolean downloaded;
	/** Display flags the song list icons read; nothing sets them yet. */
	public boolean isMusic;
	public boolean usedAsContactRingtone;
	public boolean female;
	public boolean midi;
	public boolean smaf;
	public boolean mfi;
	public boolean mld;
	public boolean edited;

	public boolean alarm;
	public boolean ringtone;
	public boolean mail;
	public boolean gmail;
	public boolean sms;
	public boolean spMode;
	public boolean appNotice;

	/**
	 * @return true when no other setting uses the audio any more
	 */
	public boolean isUnused() {
		return !alarm && !ringtone && !mail && !gmail && !sms && !spMode && !appNotice;
	}
}
