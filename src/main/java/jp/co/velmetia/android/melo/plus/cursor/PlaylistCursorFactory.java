package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.database.Cursor;

/**
 * {@link SourceCursor} を生成する
 */
public final class PlaylistCursorFactory extends RowCollector {

	/**
	 * 指定したモードの表示用クエリーCursorを生成する。<br>
	 * @param contentResolver
	 * @param sourceMode
	 * @return {@link Cursor}
	 */
	public static Cursor openCursor(ContentResolver contentResolver, int sourceMode) {
		SourceCursor cursor = new SourceCursor(contentResolver, sourceMode);

		// Returned already queried; MergedAudioCursor uses mode 2 for uta rows and mode 0 for melo
		// rows.
		cursor.requery();

		return cursor;
	}
}
