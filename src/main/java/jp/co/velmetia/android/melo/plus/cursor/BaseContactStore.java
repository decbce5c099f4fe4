/*
 * Reads and writes per-contact ringtone rows in the Ringtone provider table through a
 * ContentResolverWrapper, each row holding a contact or group URI, an audio URI, a playback offset
 * and a lookup key. Every query goes to Ringtone.contentUri with DEFAULT_COLUMNS, and single-row
 * results are converted by toEntry, which copies columns by position into a SongInfo. save relies
 * on findByContactUri to choose between insert and update, so a subclass that overrides
 * findByContactUri also changes which existing row save matches. Each method closes the cursor it
 * opens, and a null cursor is treated as no rows.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.provider.Ringtone;

/**
 * 着メロDBで連絡先ごとの着信音設定を操作する。(API Level 4 以前)<br/>
 * <br/>
 * SQLite {@code ContentProvider} の使用上、このメソッドはUIスレッドから呼ばないで下さい。
 *
 */
public class BaseContactStore implements OffsetStore {

    /**
     * Set once in the constructor and shared with GroupContactStore, which issues its own queries
     * through it.
     */
    protected ContentResolverWrapper helper;
    
    public BaseContactStore(final ContentResolver resolver) {
        this.helper = new ContentResolverWrapper(resolver);
    }
    
    /**
     * Copies the current row by position, so the projection must carry its first five columns in
     * this order and the cursor must already sit on a row; title, artist, trackNumber and path are
     * reused for contact URI, audio URI, offset and lookup key, matching how save writes them.
     */
    protected static SongInfo toEntry(final Cursor cursor) {

        final SongInfo entry = new SongInfo();
        entry.id = cursor.getLong(0);
        entry.title = cursor.getString(1);
        entry.artist = cursor.getString(2);
        entry.trackNumber = cursor.getInt(3);
        entry.path = cursor.getString(4);

        return entry;
    }
    
    /*
     * (非 Javadoc)
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#queryAll()
     */
    @Override
    public Cursor queryAll() {
        // The trailing '%' turns LIKE into a prefix match, so every contact_uri that starts with
        // the group content URI is returned, except rows whose _id is 0.
        final String contactGroup = GroupRepositoryFactory.getContentUri() + "%";
        return this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "_id != 0 and contact_uri like ?",
                new String[] {contactGroup}, null);
    }
    
    /**
     * IDを指定してレコードを読み込む。<br/>
     * 指定したレコードがない場合は null を返す。<br/>
     * 
     * @param id ID
     * @return レコード
     */
    public final SongInfo findById(long id) {
        SongInfo entry = null;
        // Only the first matching row is converted; a null cursor and an empty one both leave
        // entry null.
        final Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "_id=?",
                new String[] {Long.toString(id)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entry = toEntry(cursor);
            }
            cursor.close();
        }
        return entry;
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#findByContactUri(String)
     */
    @Override
    public SongInfo findByContactUri(final String contactUri) {

        // This is an exact string match, so a contact stored under a different URI form is not
        // found here; GroupContactStore widens this for group URIs.
        SongInfo entry = null;

        // If several rows match, only the first is returned.
        final Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "contact_uri=?",
                new String[] {
                    contactUri
                }, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entry = toEntry(cursor);
            }

            cursor.close();
        }
        return entry;
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#save(String, String, int, String)
     */
    @Override
    public final void save(
            final String contactUri,
            final String audioUri,
            final int offset,
            final String lookupKey) {

        // Finds the existing row by contact URI through findByContactUri, which a subclass may
        // override. This keeps at most one row per contact: the row is inserted when absent,
        // otherwise all four columns are overwritten by _id.
        SongInfo entry = findByContactUri(contactUri);

        if (entry == null) {

            // entry only carries the values into ContentValues through the same field mapping
            // toEntry reads back; it is not returned.
            entry = new SongInfo();
            entry.artist = audioUri;
            entry.title = contactUri;
            entry.trackNumber = offset;
            entry.path = lookupKey;

            final ContentValues values = new ContentValues();

            values.put("contact_uri", entry.title);
            values.put("audio_uri", entry.artist);
            values.put("offset", entry.trackNumber);
            values.put("lookup_key", entry.path);
            
            this.helper.insert(Ringtone.contentUri, values);

        } else {

            // entry keeps the id read by findByContactUri, which picks the row updated below;
            // contact_uri is rewritten with the argument, so when GroupContactStore matched the
            // other URI form of a group, the stored form is replaced by the caller's form.
            entry.artist = audioUri;
            entry.title = contactUri;
            entry.trackNumber = offset;
            entry.path = lookupKey;

            final ContentValues values = new ContentValues();

            values.put("contact_uri", entry.title);
            values.put("audio_uri", entry.artist);
            values.put("offset", entry.trackNumber);
            values.put("lookup_key", entry.path);

            this.helper.update(Ringtone.contentUri, values, "_id=?",
                    new String[] { Long.toString(entry.id) });
        }
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#containsUri(Uri)
     */
    @Override
    public boolean containsUri(final Uri uri) {

        // Exact match on the URI's string form; only the row count is used.
        Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "contact_uri=?",
                new String[] {
                    uri.toString()
                }, null);

        boolean result = false;

        if (cursor != null) {

            result = (cursor.getCount() > 0);

            cursor.close();
        }

        return result;
    }

    /**
     * IDを指定してレコードを削除する。
     * 
     * @param id ID
     * @return 削除した件数
     */
    public final int deleteById(final long id) {

        // Returns the number of rows removed, 0 when no row has this id.
        return helper.delete(Ringtone.contentUri, "_id=?",
                new String[] {
                    Long.toString(id)
                });
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#countAll()
     */
    @Override
    public Cursor countAll() {

        final String uri = "content://contacts/people" + '%';

        return helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "_id != 0 and contact_uri like ?",
                new String[] {
                    uri
                }, null);
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#findByLookupKey(String)
     */
    @Override
    public SongInfo findByLookupKey(final String lookupKey) {

        SongInfo entry = null;

        // Exact match on lookup_key; with several matches only the first row is converted, and
        // null means no match or no cursor.
        final Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "lookup_key=?",
                new String[] {
                    lookupKey
                }, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                entry = toEntry(cursor);
            }

            cursor.close();
        }

        return entry;
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#containsAudioUri(Uri)
     */
    @Override
    public final boolean containsAudioUri(final Uri audioUri) {

        // Exact match on the audio URI string across all rows, contact and group alike.
        Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "audio_uri=?",
                new String[] {
                    audioUri.toString()
                }, null);

        boolean result = false;

        if (cursor != null) {

            result = (cursor.getCount() > 0);

            cursor.close();
        }

        return result;
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#deleteByContactUri(String)
     */
    @Override
    public int deleteByContactUri(final String contactUri) {

        // Exact string match only; returns the number of rows removed.
        return this.helper.delete(Ringtone.contentUri, "contact_uri=?",
                new String[] {
                    contactUri
                });
    }

    /**
     * オーディオURIに紐付いているグループURIのリストを取得。
     * 
     * @param audioUri オーディオURI
     * @return グループURIのリスト
     */
    @Override
    public ArrayList listByAudioUri(final String audioUri) {

        // Keeps rows for this audio whose contact_uri starts with the group content URI and
        // collects column 1 of each, which save fills with the contact URI; the list is empty, not
        // null, when nothing matches or the cursor is null.
        final String groupUri = GroupRepositoryFactory.getContentUri().toString() + '%';

        final Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS,
                "audio_uri=? and contact_uri like ?", new String[] {
                        audioUri, groupUri
                },
                null);

        final ArrayList list = new ArrayList();

        if (cursor != null) {

            while (cursor.moveToNext()) {

                list.add(cursor.getString(1));
            }
            cursor.close();
        }

        return list;
    }

    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#listByContactUri(String)
     */
    @Override
    public ArrayList listByContactUri(final String audioUri) {
        
        final String contactUri = "content://contacts/people" + '%';

        final Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS,
                "audio_uri=? and contact_uri like ?", new String[] {
                        audioUri, contactUri
                },
                null);
        
        final ArrayList list = new ArrayList();

        if (cursor != null) {

            while (cursor.moveToNext()) {

                final String uriString = cursor.getString(1);
                String name = null;
                
                // Each stored contact URI is queried on its own for display_name, one extra query
                // per row; a contact that yields no row or a null name is left out, so the list
                // can be shorter than the number of matching rows.
                final Uri uri = Uri.parse(uriString);
                final Cursor c = helper.query(uri, new String[] { "display_name" }, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        name = c.getString(0);
                    }
                    c.close();
                }

                if (name != null) {
                    list.add(name);
                }
            }
            cursor.close();
        }

        return list;
    }
    
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#deleteByAudioUri(String)
     */
    @Override
    public final int deleteByAudioUri(final String audioUri) {

        // Removes every row using this audio, whichever contact or group it belongs to, and
        // returns the count removed.
        return helper.delete(Ringtone.contentUri, "audio_uri=?",
                new String[] {
                    audioUri
                });
    }
    
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#countByAudioUri(String)
     */
    @Override
    public final int countByAudioUri(final String audioUri) {
        
        // Counts all rows for this audio, contacts and groups alike; 0 when the cursor is null.
        int result = 0;
        final Cursor cursor = this.helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "audio_uri = ?", new String[]{audioUri}, null);
        if(cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }
        return result;
    }

}
