/*
 * Keeps one offset record in the provider at GmailRingtone.contentUri. saveOffset reads the
 * current record through getOffset. It inserts a row with _id 1 when none exists and otherwise
 * updates the existing row. getOffset carries the columns in SongInfo: _id becomes id, contact_uri
 * becomes title, audio_uri becomes artist and offset becomes trackNumber.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.provider.GmailRingtone;

public final class OffsetDao {

    /**
     * The column order fixes the indices 0 to 3 that getOffset reads.
     */
    private static final String[] offsetColumns = {
        "_id", 
        "contact_uri", 
        "audio_uri", 
        "offset"};

    private ContentResolverWrapper resolver;

    public OffsetDao(ContentResolver resolver) {
        this.resolver = new ContentResolverWrapper(resolver);
    }

    public final int deleteByAudioUri(String audioUri ) {
        // Returns the number of rows the provider reports as deleted for that audio URI.
        return resolver.delete(GmailRingtone.contentUri, "audio_uri=?", new String[]{audioUri});
    }

    public final SongInfo getOffset() {
        SongInfo song = null;
        Cursor cursor = resolver.query(GmailRingtone.contentUri, offsetColumns, null, null, null);
        if (cursor != null) {
            // Only the first row is read, so getOffset treats the table as holding a single
            // record. An empty table or a null cursor gives null.
            if (cursor.moveToFirst()) {
                song = new SongInfo();
                song.id = cursor.getLong(0);
                song.title = cursor.getString(1);
                song.artist = cursor.getString(2);
                song.trackNumber = cursor.getInt(3);
            }
            cursor.close();
        }
        return song;
    }

    public final void saveOffset(String contactUri, String audioUri, int offset) {
        // Reading first decides between insert and update, which keeps the table at one record as
        // long as every write goes through here.
        SongInfo offsetItem = getOffset();
        if (offsetItem == null) {
            offsetItem = new SongInfo();
            offsetItem.artist = audioUri;
            offsetItem.title = null;
            offsetItem.trackNumber = offset;
            ContentValues values = new ContentValues();
            // The first insert fixes _id at 1. Later saves update that row instead of adding more.
            values.put("_id", Integer.valueOf(1));
            values.put("contact_uri", offsetItem.title);
            values.put("audio_uri", offsetItem.artist);
            values.put("offset", Integer.valueOf(offsetItem.trackNumber));
            resolver.insert(GmailRingtone.contentUri, values);
        } else {
            offsetItem.artist = audioUri;
            offsetItem.title = null;
            offsetItem.trackNumber = offset;
            ContentValues values = new ContentValues();
            values.put("contact_uri", offsetItem.title);
            values.put("audio_uri", offsetItem.artist);
            values.put("offset", Integer.valueOf(offsetItem.trackNumber));
            // The update targets the row that getOffset returned, filtered on its id.
            resolver.update(GmailRingtone.contentUri, values, "_id=?", new String[]{Long.toBinaryString(offsetItem.id)});
        }
    }

    public final int deleteAll() {
        // The selection is null, so the update removes every row. The next saveOffset then inserts
        // a fresh row.
        return resolver.delete(GmailRingtone.contentUri, null, null);
    }

    public final boolean hasAudioUri(String audioUri) {
        boolean exists = false;
        Cursor cursor = resolver.query(GmailRingtone.contentUri, offsetColumns, "audio_uri=?", new String[] { audioUri }, null);
        if (cursor != null) {
            // The check uses getCount, so the cursor is never moved. Any matching row makes the
            // result true.
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }
        return exists;
    }
}
