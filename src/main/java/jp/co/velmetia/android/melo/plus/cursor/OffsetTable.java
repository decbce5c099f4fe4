/*
 * Reads and writes rows of the Ringtone provider table, each holding a contact URI, an audio URI
 * and an offset. readRow() maps every row it reads onto SongInfo fields. save() treats the table
 * as holding a single row: it reads the first row with findFirst() and then either inserts or
 * updates all rows under the default URI. The other methods query, test or delete by audio_uri or
 * contact_uri, closing each cursor they open.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.provider.Ringtone;

/**
 * レコードの登録 / 取得
 */
public final class OffsetTable {
	/**
	 * readRow() reads by position, so indexes 0 to 3 must stay in this order.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "contact_uri", "audio_uri", "offset", };

	private ContentResolverWrapper store;

	/**
	 * @param cr ContentResolver
	 */
	public OffsetTable(ContentResolver cr) {
		this.store = new ContentResolverWrapper(cr);
	}

	/**
	 * @param cursor
	 * @return SongInfo
	 */
	private static SongInfo readRow(Cursor cursor) {
		// The cursor must already be positioned on a row with PROJECTION's layout.
		SongInfo song = new SongInfo();

		song.id = cursor.getLong(0);			// _id
		song.title = cursor.getString(1);		// contact_uri
		song.artist = cursor.getString(2);		// audio_uri
		song.trackNumber = cursor.getInt(3);	// offset

		return song;
	}

	/**
	 * レコードを読み込む<br>
	 * @return SongInfo
	 */
	public final SongInfo findFirst(){
		SongInfo row = null;

		// Null selection and sort order, so which row comes first is up to the provider. A null
		// cursor or empty table gives null.
		final Cursor cursor = this.store.query(Ringtone.defaultContentUri, PROJECTION, null, null,  null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				row = readRow(cursor);
			}

			cursor.close();
		}

		return row;
	}

	/**
	 * レコードを保存する
	 * @param contactUri
	 * @param audioUri
	 * @param offset
	 */
	public final void save(String contactUri, String audioUri, int offset){

		final SongInfo row = findFirst();

		// No row yet: insert one with _id 0 and a null contact_uri, through Ringtone.contentUri.
		if (row == null) {
			final SongInfo data = new SongInfo();

			data.title = null;
			data.artist = audioUri;
			data.trackNumber = offset;

			ContentValues values = new ContentValues();

			values.put("_id", 0);
			values.put("contact_uri", data.title);
			values.put("audio_uri", data.artist);
			values.put("offset", data.trackNumber);

			this.store.insert(Ringtone.contentUri, values);
		}
		else {
			row.title = null;
			row.artist = audioUri;
			row.trackNumber = offset;

			ContentValues values = new ContentValues();

			values.put("contact_uri", row.title);
			values.put("audio_uri", row.artist);
			values.put("offset", row.trackNumber);

			// Null selection, so every row under the default URI gets the new audio_uri and offset
			// and a null contact_uri.
			this.store.update(Ringtone.defaultContentUri, values, null, null);

		}
	}

	/**
	 * レコード存在判定
	 * @param audioUri
	 * @return boolean
	 */
	public final boolean existsByAudioUri(String audioUri) {
		boolean exists = false;

		final String condition = "audio_uri=?";
		final Cursor cursor = this.store.query(Ringtone.defaultContentUri, PROJECTION, condition, new String[] { audioUri }, null);

		if (cursor != null) {
			// A null cursor counts as absent.
			exists = cursor.getCount() > 0;
			cursor.close();
		}

		return exists;
	}

	/**
	 * 全レコードを削除する
	 * @return 削除された行数
	 */
	public final int deleteAll() {
		// A null selection deletes every row the default URI covers.
		return this.store.delete(Ringtone.defaultContentUri, null, null);
	}

	/**
	 * 連絡先 URI を指定してレコードを選択する
	 * @param contactUri
	 * @return SongInfo
	 */
	public final SongInfo findByContactUri(String contactUri) {
		SongInfo row = null;

		final String condition = "contact_uri=?";
		final Cursor cursor = this.store.query(Ringtone.defaultContentUri, PROJECTION, condition, new String[] { contactUri }, null);

		if (cursor != null) {
			// Only the first matching row is returned.
			if (cursor.moveToFirst()) {
				row = readRow(cursor);
			}

			cursor.close();
		}

		return row;
	}

	/**
	 * 音声 URI を指定してレコードを削除する
	 * @param audioUri
	 * @return int
	 */
	public final int deleteByAudioUri(String audioUri){
		final String condition = "audio_uri=?";
		final int affectedRows = this.store.delete(Ringtone.defaultContentUri, condition, new String[] { audioUri } );

		return affectedRows;
	}
}
