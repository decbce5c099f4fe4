/*
 * Inserts one download record through the Download provider URI, copying six fields of an
 * AudioRecord into the columns named in COLUMNS.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.AudioRecord;
import jp.co.velmetia.android.melo.plus.provider.Download;

/**
 * ダウンロード情報のレコードを操作する
 */
public final class DownloadRecordTable {
	@SuppressWarnings("unused")
	private static final String[] COLUMNS = new String[] {
			"_id",
			"audio_id",
			"pid",
			"date_downloaded",
			"is_redownload",
			"type",
			"drm_type", };

	private ContentResolverWrapper store;

	public DownloadRecordTable(ContentResolver resolver) {
		this.store = new ContentResolverWrapper(resolver);
	}

	/**
	 * レコードを挿入する
	 * @param values
	 * @return 挿入先の {@link Uri}
	 */
	public final Uri insert(AudioRecord values) {
		// Each column takes the AudioRecord field named on its own line. _id is not put, so the
		// values carry no id, and the returned Uri is whatever the wrapper's insert hands back.
		ContentValues contentValues = new ContentValues();

		contentValues.put("audio_id", values.dateAdded);
		contentValues.put("pid", values.title);
		contentValues.put("date_downloaded", values.duration);
		contentValues.put("is_redownload", values.hidden);
		contentValues.put("type", values.rating);
		contentValues.put("drm_type", values.playCount);

		return this.store.insert(Download.contentUri, contentValues);
	}
}
