/*
 * Reads and writes one ringtone setting row through SmsRingtoneContract's content URI, using a
 * ContentResolverWrapper around the resolver. saveEntry reads the first row to choose between
 * inserting row id 1 and updating. readFirst maps the columns into a SongInfo. The delete-by-URI
 * and existence checks match rows on audio_uri.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.provider.SmsRingtoneContract;

/**
 * 着信音設定用
 *
 */
public final class PrimaryRingtoneStore {
    private ContentResolverWrapper helper;
    public PrimaryRingtoneStore(ContentResolver resolver) {
        helper = new ContentResolverWrapper(resolver);
    }

    public final int deleteByAudioUri(String audioUri) {
        return helper.delete(SmsRingtoneContract.CONTENT_URI, "audio_uri=?", new String[] {audioUri});
    }

    /**
     * Column order matters, because readFirst reads by index: contact_uri goes into title,
     * audio_uri into artist and offset into trackNumber.
     */
    private static final String[] PROJECTION = new String[] {
        "_id", "contact_uri",
        "audio_uri", "offset"
        };
    public final SongInfo readFirst() {
        SongInfo result = null;
        Cursor cursor = helper.query(SmsRingtoneContract.CONTENT_URI, PROJECTION, null, null, null);
        // A null cursor or an empty result gives null. Once opened, the cursor is always closed.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new SongInfo();
                result.id = cursor.getLong(0);
                result.title = cursor.getString(1);
                result.artist = cursor.getString(2);
                result.trackNumber = cursor.getInt(3);
            }
            cursor.close();
        }
        return result;
    }

    public final void saveEntry(String contactUri, String audioUri, int offset) {
        SongInfo entry = readFirst();
        // With no row yet, a row with _id 1 is inserted. Both branches write contact_uri as null.
        if (entry == null) {
            entry = new SongInfo();
            entry.artist = audioUri;
            entry.title = null;
            entry.trackNumber = offset;
            ContentValues values = new ContentValues();
            values.put("_id", Integer.valueOf(1));
            values.put("contact_uri", entry.title);
            values.put("audio_uri", entry.artist);
            values.put("offset", Integer.valueOf(entry.trackNumber));
            helper.insert(SmsRingtoneContract.CONTENT_URI, values);
        }
        else {
            entry.artist = audioUri;
            entry.title = null;
            entry.trackNumber = offset;
            ContentValues values = new ContentValues();
            values.put("contact_uri", entry.title);
            values.put("audio_uri", entry.artist);
            values.put("offset", Integer.valueOf(entry.trackNumber));
            // The update has no selection, so it applies to every row in the table.
            helper.update(SmsRingtoneContract.CONTENT_URI, values, null, null);
        }
    }

    public final int deleteAll() {
        return helper.delete(SmsRingtoneContract.CONTENT_URI, null, null);
    }

    public final boolean hasAudioUri(String audioUri) {
        Cursor cursor = null;
        boolean exists = false;
        cursor = helper.query(SmsRingtoneContract.CONTENT_URI,
                PROJECTION, "audio_uri=?", new String[] {audioUri}, null);
        if (cursor != null) {
            // True when at least one row has this audio URI; a null cursor reads as false.
            exists = (cursor.getCount() > 0);
            cursor.close();
        }
        return exists;
    }
}
