/*
 * Keeps per-audio usage flags in the MediaSetting table, marking whether an audio URI is used for
 * alarm, ringtone, mail, Gmail, SMS, sp mode or app notice. Each enable and disable method reads
 * the row with findByUri, changes one flag and writes the whole entry back, so the other flags
 * keep their stored values; enable inserts a new row only when findByUri finds none, while disable
 * then does nothing. insertEntry and updateEntry both write every column and stamp update_date
 * with the current time. findByUri also derives summary fields such as usedAsNotification from the
 * stored flags.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.provider.Audio;
import jp.co.velmetia.android.melo.plus.provider.MediaSetting;

/**
 * 着メロDBでオーディオごとの用途設定を操作する。<br/>
 * <br/>
 * SQLite {@code ContentProvider} の使用上、このメソッドはUIスレッドから呼ばないで下さい。
 */
public final class SoundStore {

    private static final String AUDIO_URI = "audio_uri";

    private static final String UPDATE_DATE = "update_date";

    private static final String IS_GMAIL = "is_gmail";

    private static final String IS_MAIL = "is_mail";

    private static final String IS_RINGTONE = "is_ringtone";

    private static final String IS_ALARM = "is_alarm";

    private static final String IS_SMS = "is_sms";

    private static final String IS_SP_MODE = "is_sp_mode";

    private static final String IS_APP_NOTICE = "is_app_notice";

    private ContentResolverWrapper helper;

    /**
     * This order fixes the indexes findByUri reads: update_date is at 8 and is_app_notice at 9,
     * after the other flags.
     */
    private static final String[] columns = new String[] {
            "_id", AUDIO_URI, IS_ALARM, IS_RINGTONE, IS_MAIL, IS_GMAIL, IS_SMS, IS_SP_MODE, UPDATE_DATE,
            IS_APP_NOTICE
    };

    public SoundStore(final ContentResolver resolver) {

        helper = new ContentResolverWrapper(resolver);
    }

    /**
     * Flags are put as Boolean values, which findByUri reads back with getInt compared to 1; the
     * id is not written, so the provider assigns it, and the returned row URI is ignored by the
     * callers here.
     */
    private Uri insertEntry(final AudioEntry entry) {

        final ContentValues values = new ContentValues();

        values.put(AUDIO_URI, entry.audioUri);
        values.put(IS_ALARM, entry.isAlarm);
        values.put(IS_RINGTONE, entry.isRingtone);
        values.put(IS_MAIL, entry.isMail);
        values.put(IS_GMAIL, entry.isGmail);
        values.put(IS_SMS, entry.isSms);
        values.put(IS_SP_MODE, entry.isSpMode);
        values.put(IS_APP_NOTICE, entry.isAppNotice);
        values.put(UPDATE_DATE, System.currentTimeMillis());

        return helper.insert(MediaSetting.contentUri, values);
    }

    /**
     * Writes every column, not only the changed flag, so entry must come from findByUri to keep
     * the other flags; the row is chosen by entry.id. Returns the number of rows updated.
     */
    private int updateEntry(final AudioEntry entry) {

        final ContentValues values = new ContentValues();

        values.put(AUDIO_URI, entry.audioUri);
        values.put(IS_ALARM, entry.isAlarm);
        values.put(IS_RINGTONE, entry.isRingtone);
        values.put(IS_MAIL, entry.isMail);
        values.put(IS_GMAIL, entry.isGmail);
        values.put(IS_SMS, entry.isSms);
        values.put(IS_SP_MODE, entry.isSpMode);
        values.put(IS_APP_NOTICE, entry.isAppNotice);
        values.put(UPDATE_DATE, System.currentTimeMillis());

        return helper.update(MediaSetting.contentUri, values, "_id=?",
                new String[] {
                    Long.toString(entry.id)
                });
    }

    /**
     * URI文字列を指定してレコードを読み込む。<br/>
     * 指定したレコードがない場合は null を返す。<br/>
     * 
     * @param audioUri オーディオURI文字列
     * @return レコード
     */
    public final AudioEntry findByUri(final String audioUri) {

        AudioEntry entry = null;

        // Exact string match; only the first row is read, and null means no row or no cursor.
        final Cursor cursor = helper.query(MediaSetting.contentUri, columns, AUDIO_URI + "=?",
                new String[] {
                    audioUri
                }, null);

        if (cursor != null) {

            if (cursor.moveToFirst() == true) {

                entry = new AudioEntry();

                entry.id = cursor.getLong(0);
                entry.audioUri = cursor.getString(1);

                // Any stored value other than 1 reads as false.
                entry.isAlarm = cursor.getInt(2) == 1;
                entry.isRingtone = cursor.getInt(3) == 1;
                entry.isMail = cursor.getInt(4) == 1;
                entry.isGmail = cursor.getInt(5) == 1;
                entry.isSms = cursor.getInt(6) == 1;
                entry.isSpMode = cursor.getInt(7) == 1;
                entry.isAppNotice = cursor.getInt(9) == 1;

                entry.updateDate = cursor.getLong(8);

                // The used fields are derived, not stored: usedAsNotification is true if any of
                // mail, Gmail, SMS, sp mode or app notice is set, so a row with only isSms set
                // gives usedAsNotification true and usedAsRingtone false.
                entry.usedAsRingtone = entry.isRingtone;
                entry.usedAsAlarm = entry.isAlarm;
                entry.usedAsNotification = entry.isMail || entry.isGmail || entry.isSms
                        || entry.isSpMode || entry.isAppNotice;
                // downloaded is true when the stored audio URI starts with the Audio provider's
                // content URI.
                entry.downloaded = entry.audioUri.startsWith(Audio.contentUri.toString());

            }

            cursor.close();
        }

        return entry;
    }

    /**
     * URI文字列でレコードを削除する。
     * 
     * @param audioUri オーディオURI文字列
     * @return 削除した件数
     */
    public final int deleteByUri(final String audioUri) {

        // Removes the row for this audio URI together with all its flags.
        return helper.delete(MediaSetting.contentUri, AUDIO_URI + "=?",
                new String[] {
                    audioUri
                });
    }

    /**
     * オーディオを着信音に設定する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void enableRingtone(final String audioUri) {

        AudioEntry entry = findByUri(audioUri);

        if (entry == null) {

            // A fresh AudioEntry leaves every flag other than isRingtone at its default.
            entry = new AudioEntry();
            entry.audioUri = audioUri;
            entry.isRingtone = true;

            insertEntry(entry);

        } else {

            // The other flags go back with the values just read, so enabling one use does not
            // clear another.
            entry.isRingtone = true;

            updateEntry(entry);
        }
    }

    /**
     * オーディオをメールに設定する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void enableMail(final String audioUri) {

        AudioEntry entry = findByUri(audioUri);

        if (entry == null) {

            // Same find-then-insert-or-update pattern as enableRingtone, setting only isMail.
            entry = new AudioEntry();
            entry.audioUri = audioUri;
            entry.isMail = true;

            insertEntry(entry);

        } else {

            entry.isMail = true;

            updateEntry(entry);
        }
    }

    /**
     * オーディオをアプリ通知に設定する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void enableAppNotice(final String audioUri) {

        AudioEntry entry = findByUri(audioUri);

        if (entry == null) {

            // Same pattern, setting only isAppNotice.
            entry = new AudioEntry();
            entry.audioUri = audioUri;
            entry.isAppNotice = true;

            insertEntry(entry);

        } else {

            entry.isAppNotice = true;

            updateEntry(entry);
        }
    }

    /**
     * オーディオをGmailに設定する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void enableGmail(final String audioUri) {

        AudioEntry entry = findByUri(audioUri);

        if (entry == null) {

            // Same pattern, setting only isGmail.
            entry = new AudioEntry();
            entry.audioUri = audioUri;
            entry.isGmail = true;

            insertEntry(entry);

        } else {

            entry.isGmail = true;

            updateEntry(entry);
        }
    }

    /**
     * オーディオをSMSに設定する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void enableSms(final String audioUri) {

        AudioEntry entry = findByUri(audioUri);

        if (entry == null) {

            // Same pattern, setting only isSms.
            entry = new AudioEntry();
            entry.audioUri = audioUri;
            entry.isSms = true;

            insertEntry(entry);

        } else {

            entry.isSms = true;

            updateEntry(entry);
        }
    }

    /**
     * オーディオをspモードに設定する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void enableSpMode(final String audioUri) {

        AudioEntry entry = findByUri(audioUri);

        if (entry == null) {

            // Same pattern, setting only isSpMode.
            entry = new AudioEntry();
            entry.audioUri = audioUri;
            entry.isSpMode = true;

            insertEntry(entry);

        } else {

            entry.isSpMode = true;

            updateEntry(entry);
        }
    }

    /**
     * オーディオをアラームに設定する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void enableAlarm(final String audioUri) {

        AudioEntry entry = findByUri(audioUri);

        if (entry == null) {

            // Same pattern, setting only isAlarm.
            entry = new AudioEntry();
            entry.audioUri = audioUri;
            entry.isAlarm = true;

            insertEntry(entry);

        } else {

            entry.isAlarm = true;

            updateEntry(entry);
        }
    }

    /**
     * アラームでの設定を解除する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void disableAlarm(final String audioUri) {

        final AudioEntry entry = findByUri(audioUri);

        // A missing row stays missing, and an existing row is kept even when every flag ends up
        // false, since nothing here deletes it.
        if (entry != null) {

            entry.isAlarm = false;

            updateEntry(entry);
        }
    }

    /**
     * 着信音での設定を解除する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void disableRingtone(final String audioUri) {

        final AudioEntry entry = findByUri(audioUri);

        // Same as disableAlarm, clearing only isRingtone.
        if (entry != null) {

            entry.isRingtone = false;

            updateEntry(entry);
        }
    }

    /**
     * メールでの設定を解除する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void disableMail(final String audioUri) {

        final AudioEntry entry = findByUri(audioUri);

        if (entry != null) {

            entry.isMail = false;

            updateEntry(entry);
        }
    }

    /**
     * Gmailでの設定を解除する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void disableGmail(final String audioUri) {

        final AudioEntry entry = findByUri(audioUri);

        if (entry != null) {

            entry.isGmail = false;

            updateEntry(entry);
        }
    }

    /**
     * SMSでの設定を解除する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void disableSms(final String audioUri) {

        final AudioEntry entry = findByUri(audioUri);

        if (entry != null) {

            entry.isSms = false;

            updateEntry(entry);
        }
    }

    /**
     * spモードでの設定を解除する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void disableSpMode(final String audioUri) {

        final AudioEntry entry = findByUri(audioUri);

        if (entry != null) {

            entry.isSpMode = false;

            updateEntry(entry);
        }
    }

    /**
     * アプリ通知での設定を解除する。
     * 
     * @param audioUri オーディオURI文字列
     */
    public final void disableAppNotice(final String audioUri) {

        final AudioEntry entry = findByUri(audioUri);

        // Same as disableAlarm, clearing only isAppNotice.
        if (entry != null) {

            entry.isAppNotice = false;

            updateEntry(entry);
        }
    }

}
