/*
 * Keeps a single sound setting in the RingtoneDefaultMail table: findFirst reads whichever row
 * comes first, and save goes through it, inserting a row when the table is empty and otherwise
 * updating without a selection. The audio URI and offset reuse SongInfo's artist and trackNumber,
 * with title carrying contact_uri, which save always writes as null. hasAudio checks for a row by
 * audio URI, and the two delete methods remove rows by audio URI or all at once.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.provider.RingtoneDefaultMail;

/**
 * 着メロDBで単一レコードの音設定を操作する。<br/>
 * <br/>
 * SQLite {@code ContentProvider} の使用上、このメソッドはUIスレッドから呼ばないで下さい。
 */
public final class SingleSoundStore {

    private ContentResolverWrapper helper;

    /**
     * This order fixes the positions findFirst reads: 0 id, 1 contact_uri, 2 audio_uri, 3 offset.
     */
    private static final String[] columns = new String[] {
            "_id", "contact_uri", "audio_uri", "offset"
    };

    public SingleSoundStore(final ContentResolver resolver) {

        helper = new ContentResolverWrapper(resolver);
    }

    /**
     * 最初のレコードを読み込む。<br/>
     * 指定したレコードがない場合は null を返す。<br/>
     * 
     * @return レコード
     */
    public final SongInfo findFirst() {

        SongInfo entry = null;

        final Cursor cursor = helper.query(RingtoneDefaultMail.contentUri, columns, null, null,
                null);

        if (cursor != null) {

            // The count check makes an empty table return null; path stays unset because this
            // table has no lookup_key column.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                entry = new SongInfo();
                entry.id = cursor.getLong(0);
                entry.title = cursor.getString(1);
                entry.artist = cursor.getString(2);
                entry.trackNumber = cursor.getInt(3);
            }

            cursor.close();
        }
        return entry;
    }

    /**
     * レコードを新規保存または更新する。contact_uri は常に null で保存する。
     * 
     * @param key 未使用
     * @param audioUri オーディオURI文字列
     * @param offset 再生位置
     */
    public final void save(final String key, final String audioUri, final int offset) {

        SongInfo entry = findFirst();

        if (entry == null) {

            entry = new SongInfo();
            entry.artist = audioUri;
            entry.title = null;
            entry.trackNumber = offset;

            final ContentValues values = new ContentValues();

            // The row is inserted with the fixed _id 1.
            values.put("_id", 1);
            values.put("contact_uri", entry.title);
            values.put("audio_uri", entry.artist);
            values.put("offset", entry.trackNumber);

            helper.insert(RingtoneDefaultMail.contentUri, values);

        } else {

            entry.artist = audioUri;
            entry.title = null;
            entry.trackNumber = offset;

            final ContentValues values = new ContentValues();

            values.put("contact_uri", entry.title);
            values.put("audio_uri", entry.artist);
            values.put("offset", entry.trackNumber);

            // No selection is passed, so the update is not limited to the row findFirst returned;
            // entry.id plays no part here.
            helper.update(RingtoneDefaultMail.contentUri, values, null, null);
        }
    }

    /**
     * URI文字列に対するレコードが存在するかを返す。
     * 
     * @param audioUri オーディオURI文字列
     * @return 存在すればtrue、しなければfalse
     */
    public final boolean hasAudio(final String audioUri) {

        boolean result = false;

        // True if any row stores exactly this audio URI; a null cursor reads as false.
        final Cursor cursor = helper.query(RingtoneDefaultMail.contentUri, columns, "audio_uri"
                + "=?",
                new String[] {
                    audioUri
                }, null);

        if (cursor != null) {

            result = (cursor.getCount() > 0);
            cursor.close();
        }

        return result;
    }

    /**
     * 全レコードを削除する。
     * 
     * @return 削除した件数
     */
    public final int deleteAll() {

        // No selection is passed, so every row is targeted; returns the count removed.
        return helper.delete(RingtoneDefaultMail.contentUri, null, null);
    }

    /**
     * オーディオURI文字列を指定してレコードを削除する。
     * 
     * @param audioUri オーディオURI文字列
     * @return 削除した件数
     */
    public final int deleteByAudio(final String audioUri) {

        return helper.delete(RingtoneDefaultMail.contentUri, "audio_uri=?",
                new String[] {
                    audioUri
                });
    }

}
