/*
 * Static entry points that build cursors and read single songs, dispatching on
 * MediaAudioUriMatcher.match(uri). Group 1 is read through SongStore. Group 5, and for loadEntry
 * also group 8, is read through SongDao. createMergedCursor() returns a MergedAudioCursor that has
 * already been requeried. findTitle() falls back to the first song's title when the lookup yields
 * nothing.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.melo.plus.provider.MediaAudioUriMatcher;
import jp.co.velmetia.android.melo.plus.util.AppLogger;

/**
 * {@link Cursor} のファクトリ
 */
public final class CursorFactory extends RowCollector {
	/**
	 * {@link MergedAudioCursor} を生成する
	 * @param contentResolver
	 * @return {@link Cursor}
	 */
	public static Cursor createMergedCursor(ContentResolver contentResolver) {
		MergedAudioCursor cursor = new MergedAudioCursor(contentResolver);

		// requery() builds the delegate; without it every forwarding call on the returned cursor
		// would hit a null delegate.
		cursor.requery();

		return cursor;
	}

	/**
	 * エントリーを含んだレコードを読み込む
	 * @param objectUri
	 * @param contentResolver
	 * @return {@link ContactInfo}
	 */
	public static final ContactInfo loadEntry(Uri objectUri, ContentResolver contentResolver) {
		ContactInfo result = null;

		// Groups other than 1, 5 and 8 leave result null.
		switch (MediaAudioUriMatcher.match(objectUri)) {
			case 1: {
				SongStore contactStore = new SongStore(contentResolver);

				result = contactStore.getSong(objectUri);
				break;
			}

            case 5:
            case 8: {
                SongDao musicDao = new SongDao(contentResolver);

                result = musicDao.getSong(objectUri);
                break;
            }
        }

        return result;
    }

    /**
     * タイトルを取得する
     * @param objectUri
     * @param contentResolver
     * @return 取得できなければ null
     */
    public static final String findTitle(Uri objectUri, ContentResolver contentResolver) {
        String result = null;

        // Any group other than 1 or 5, including 8, returns null without querying.
        int uriGroup = MediaAudioUriMatcher.match(objectUri);

        SongStore contactStore = new SongStore(contentResolver);

        switch (uriGroup) {
            case 1: {
                try {
                    result = contactStore.getTitle(objectUri);
                } catch (SQLException e) {
                    // A SQLException is logged and swallowed, leaving result null so the fallback
                    // below applies. Other exceptions still run the fallback before they
                    // propagate.
                    AppLogger.logError("AudioFactory", e);
                } finally {
                    // 取得できなければ getFirstSong() のタイトルを使う
                    if (result == null) {
                        ContactInfo firstSong = contactStore.getFirstSong();
                        if (firstSong != null) {
                            result = firstSong.title;
                        }
                    }
                }
                break;
            }

            case 5: {
                // The title comes from SongDao, but the fallback below still uses SongStore's
                // first song.
                SongDao musicDao = new SongDao(contentResolver);

                try {
                    result = musicDao.getSongTitle(objectUri);
                } catch (SQLException e) {
                    AppLogger.logError("AudioFactory", e);
                } finally {
                    // 取得できなければ getFirstSong() のタイトルを使う
                    if (result == null) {
                        ContactInfo firstSong = contactStore.getFirstSong();
                        if (firstSong != null) {
                            result = firstSong.title;
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        return result;
    }
}
