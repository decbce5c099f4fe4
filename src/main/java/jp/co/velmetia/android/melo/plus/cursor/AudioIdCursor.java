/*
 * Presents a Cursor of song rows chosen by the kind of URI given, built as an in-memory
 * MatrixCursor over SongStore.PROJECTION_WITH_URI. buildCursor() picks the source by
 * MediaUriMatcher.match(uri): artist songs from SongStore for groups 1 and 2, or, for group 3, the
 * artist's songs from SongDao joined against Download records. Every Cursor method forwards to the
 * delegate field, which stays null until requery() is called. So requery() must run before any
 * call other than observer registration. Each requery() rebuilds the delegate and moves the
 * remembered observers onto it.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.common.util.CursorJoiner;
import jp.co.velmetia.android.common.util.CursorReader;
import jp.co.velmetia.android.common.util.JoinType;
import jp.co.velmetia.android.melo.plus.provider.Download;
import jp.co.velmetia.android.melo.plus.provider.MediaUriMatcher;

/**
 * URI で指定した単位の表示Cursor
 */
public final class AudioIdCursor implements Cursor {
    /**
     * Resolver wrapper that buildCursor() shares with SongStore, SongDao and the Download queries.
     */
    private ContentResolverWrapper wrapper;

	/**
	 * Current built cursor: null until the first requery(), then replaced by each later requery(),
	 * which closes the previous one.
	 */
	private Cursor delegate;

	/**
	 * Observers carried over to each delegate built by requery().
	 */
	private final ArrayList<ContentObserver> contentObservers = new ArrayList<ContentObserver>();
	/**
	 * Same role as contentObservers, for data set observers. An observer registered twice is kept
	 * twice, and each unregister call removes one entry.
	 */
	private final ArrayList<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();

	/**
	 * コンストラクタ。
	 * @param resolver
	 * @param uri
	 */
	public AudioIdCursor(ContentResolver resolver, Uri uri) {
		// Only stores the inputs; no query runs here, so the delegate is first built by requery().
		this.wrapper = new ContentResolverWrapper(resolver);
		this.uri = uri;
	}

	/**
	 * URI whose match group picks the branch in buildCursor() and whose last path segment supplies
	 * the id.
	 */
	private Uri uri;

	/**
	 * URI の種類に応じたレコードを結合したカーソルを生成する。<br>
	 * @return {@link Cursor}
	 */
	private Cursor buildCursor() {
		// Result rows use SongStore.PROJECTION_WITH_URI; a URI that matches no group returns this
		// cursor empty.
		MatrixCursor resultCursor = new MatrixCursor(SongStore.PROJECTION_WITH_URI);

		Cursor uta1Cursor = null;
		Cursor melo1Cursor = null;
		Cursor myCursor = null;

		SongStore contactStore = new SongStore(this.wrapper);

		switch (MediaUriMatcher.match(this.uri)) {
			case 1: {
				// parseId reads the last path segment as a long. For example, .../12 gives 12,
				// which is passed on as the string "12". A non-numeric segment makes it throw
				// NumberFormatException.
				long audioId = ContentUris.parseId(this.uri);
				String searchId = Long.toString(audioId);

				myCursor = contactStore.getSongsByArtistCursor(searchId);
				// A null category adds no label to the first row. appendRows sorts by column 3 and
				// closes myCursor.
				RowCollector.appendRows(myCursor, resultCursor, null, 3);
				break;
			}
			case 2: {
				// Same flow as group 1, except the songs come from getInternalSongsByArtist.
				myCursor = contactStore.getInternalSongsByArtist(Long.toString(ContentUris.parseId(this.uri)));
				RowCollector.appendRows(myCursor, resultCursor, null, 3);
				break;
			}

			case 3: {
				SongDao musicDao = new SongDao(this.wrapper);

				// Right side of both joins below: the artist's songs, matched on their _id column.
				uta1Cursor = musicDao.queryByArtistId(Long.toString(ContentUris.parseId(this.uri)));

				// round(...) is aliased back to audio_id so the joiner can find the key by the
				// name given in LEFT_COLUMN.
				melo1Cursor = this.wrapper.query(
						Download.contentUri,
						new String[] { "round(audio_id) as audio_id" },
						"type=?",
						new String[] { Integer.toString(0) },
						"audio_id");		// type=0 のレコードを audio_id 順に取得する

				// These type<>0 download rows feed the first join, whose matches are labelled uta.
				myCursor = this.wrapper.query(
						Download.contentUri,
						new String[] { "round(audio_id) as audio_id" },
						"type<>?",
						new String[] { Integer.toString(0) },
						"audio_id");		// type<>0 のレコードを audio_id 順に取得する

				final String[] LEFT_COLUMN = new String[] { "audio_id" };
				final String[] RIGHT_COLUMN = new String[] { "_id" };

				ArrayList<String[]> uta1List = new ArrayList<String[]>();
                ArrayList<String[]> meloList = new ArrayList<String[]>();

				String myCategory = "melo";
				String uta1Category = "uta";

				try {
					// If either side of a join is null, that block is skipped and adds no rows.
					if (myCursor != null && uta1Cursor != null) {
						CursorJoiner joiner = new CursorJoiner(myCursor, LEFT_COLUMN, uta1Cursor, RIGHT_COLUMN);

						// Only BOTH entries contribute, where a download audio_id equals a song
						// _id. The row read is the song row from uta1Cursor, not the download row.
						for (JoinType joinType : joiner) {
							if (joinType == JoinType.BOTH) {
								uta1List.add(CursorReader.readRow(uta1Cursor));

							}
						}

						// The type<>0 matches go in first, sorted on column 3, with uta appended
						// to column 8 of the block's first row.
						RowCollector.addSortedRows(uta1List, resultCursor, uta1Category, 3);
					}

					if (melo1Cursor != null && uta1Cursor != null) {
						// The second join uses uta1Cursor again as the right side, now paired with
						// the type=0 downloads.
						CursorJoiner joiner = new CursorJoiner(melo1Cursor, LEFT_COLUMN, uta1Cursor, RIGHT_COLUMN);

						for (JoinType joinType : joiner) {
							if (joinType == JoinType.BOTH) {
								meloList.add(CursorReader.readRow(uta1Cursor));
							}
						}

						// The type=0 matches follow the uta block and are labelled melo.
						RowCollector.addSortedRows(meloList, resultCursor, myCategory, 3);
					}
				} finally {
					// All three source cursors are closed here even when a join throws. Any
					// exception then leaves requery() before the delegate is replaced.
					if (uta1Cursor != null) {
						uta1Cursor.close();
					}

					if (myCursor != null) {
						myCursor.close();
					}

					if (melo1Cursor != null) {
						melo1Cursor.close();
					}
				}

				break;
			}

			default : {
				break;
			}
		}

        return resultCursor;
	}

	/**
	 * @see android.database.Cursor#close()
	 */
	@Override
	public final void close() {
		// Like every forwarding method here, this throws NullPointerException if requery() has not
		// run yet.
		this.delegate.close();
	}

	/**
	 * @see android.database.Cursor#copyStringToBuffer(int, CharArrayBuffer)
	 */
	@Override
	public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		this.delegate.copyStringToBuffer(columnIndex, buffer);
	}

	/**
	 * @see android.database.Cursor#deactivate()
	 */
	@Override
	public final void deactivate() {
		this.delegate.deactivate();
	}

	/**
	 * @see android.database.Cursor#getBlob(int)
	 */
	@Override
	public final byte[] getBlob(int columnIndex) {
		return this.delegate.getBlob(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getColumnCount()
	 */
	@Override
	public final int getColumnCount() {
		return this.delegate.getColumnCount();
	}

	/**
	 * @see android.database.Cursor#getColumnIndex(String)
	 */
	@Override
	public final int getColumnIndex(String columnName) {
		return this.delegate.getColumnIndex(columnName);
	}

	/**
	 * @see android.database.Cursor#getColumnIndexOrThrow(String)
	 */
	@Override
	public final int getColumnIndexOrThrow(String columnName) {
		return this.delegate.getColumnIndexOrThrow(columnName);
	}

	/**
	 * @see android.database.Cursor#getColumnName(int)
	 */
	@Override
	public final String getColumnName(int columnIndex) {
		return this.delegate.getColumnName(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getColumnNames()
	 */
	@Override
	public final String[] getColumnNames() {
		return this.delegate.getColumnNames();
	}

	/**
	 * @see android.database.Cursor#getCount()
	 */
	@Override
	public final int getCount() {
		return this.delegate.getCount();
	}

	/**
	 * @see android.database.Cursor#getDouble(int)
	 */
	@Override
	public final double getDouble(int columnIndex) {
		return this.delegate.getDouble(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getExtras()
	 */
	@Override
	public final Bundle getExtras() {
		return this.delegate.getExtras();
	}

	/**
	 * @see android.database.Cursor#getFloat(int)
	 */
	@Override
	public final float getFloat(int columnIndex) {
		return this.delegate.getFloat(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getInt(int)
	 */
	@Override
	public final int getInt(int columnIndex) {
		return this.delegate.getInt(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getLong(int)
	 */
	@Override
	public final long getLong(int columnIndex) {
		return this.delegate.getLong(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getPosition()
	 */
	@Override
	public final int getPosition() {
		return this.delegate.getPosition();
	}

	/**
	 * @see android.database.Cursor#getShort(int)
	 */
	@Override
	public final short getShort(int columnIndex) {
		return this.delegate.getShort(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getString(int)
	 */
	@Override
	public final String getString(int columnIndex) {
		return this.delegate.getString(columnIndex);
	}

	/**
	 * @see android.database.Cursor#getWantsAllOnMoveCalls()
	 */
	@Override
	public final boolean getWantsAllOnMoveCalls() {
		return this.delegate.getWantsAllOnMoveCalls();
	}

	/**
	 * @see android.database.Cursor#isAfterLast()
	 */
	@Override
	public final boolean isAfterLast() {
		return this.delegate.isAfterLast();
	}

	/**
	 * @see android.database.Cursor#isBeforeFirst()
	 */
	@Override
	public final boolean isBeforeFirst() {
		return this.delegate.isBeforeFirst();
	}

	/**
	 * @see android.database.Cursor#isClosed()
	 */
	@Override
	public final boolean isClosed() {
		return this.delegate.isClosed();
	}

	/**
	 * @see android.database.Cursor#isFirst()
	 */
	@Override
	public final boolean isFirst() {
		return this.delegate.isFirst();
	}

	/**
	 * @see android.database.Cursor#isLast()
	 */
	@Override
	public final boolean isLast() {
		return this.delegate.isLast();
	}

	/**
	 * @see android.database.Cursor#isNull(int)
	 */
	@Override
	public final boolean isNull(int columnIndex) {
		return this.delegate.isNull(columnIndex);
	}

	/**
	 * @see android.database.Cursor#move(int)
	 */
	@Override
	public final boolean move(int offset) {
		return this.delegate.move(offset);
	}

	/**
	 * @see android.database.Cursor#moveToFirst()
	 */
	@Override
	public final boolean moveToFirst() {
		return this.delegate.moveToFirst();
	}

	/**
	 * @see android.database.Cursor#moveToLast()
	 */
	@Override
	public final boolean moveToLast() {
		return this.delegate.moveToLast();
	}

	/**
	 * @see android.database.Cursor#moveToNext()
	 */
	@Override
	public final boolean moveToNext() {
		return this.delegate.moveToNext();
	}

	/**
	 * @see android.database.Cursor#moveToPosition(int)
	 */
	@Override
	public final boolean moveToPosition(int position) {
		return this.delegate.moveToPosition(position);
	}

	/**
	 * @see android.database.Cursor#moveToPrevious()
	 */
	@Override
	public final boolean moveToPrevious() {
		return this.delegate.moveToPrevious();
	}

	/**
	 * @see android.database.Cursor#registerContentObserver(ContentObserver)
	 */
	@Override
	public final void registerContentObserver(ContentObserver observer) {
		// Before the first requery() the observer is only remembered; requery() attaches it to the
		// delegate it builds.
		if (this.delegate != null) {
			this.delegate.registerContentObserver(observer);
		}
		this.contentObservers.add(observer);
	}

	/**
	 * @see android.database.Cursor#registerDataSetObserver(DataSetObserver)
	 */
	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		// Same deferral as registerContentObserver, for data set observers.
		if (this.delegate != null) {
			this.delegate.registerDataSetObserver(observer);
		}
		this.dataSetObservers.add(observer);
	}

	/**
	 * @see android.database.Cursor#requery()
	 */
	@Override
	public final boolean requery() {
		Cursor previous = this.delegate;
		// The new cursor is built before the old one is touched, so a throwing buildCursor()
		// leaves the old delegate and its observers in place.
		this.delegate = buildCursor();
		// On the first call there is no previous cursor, so nothing is detached. Otherwise
		// observers are detached before the old cursor is closed.
		if (previous != null) {
			for (ContentObserver observer : this.contentObservers) {
				previous.unregisterContentObserver(observer);
			}
			for (DataSetObserver observer : this.dataSetObservers) {
				previous.unregisterDataSetObserver(observer);
			}
			previous.close();
		}
		// Every remembered observer, including any registered before the first requery(), is
		// attached to the new delegate.
		for (ContentObserver observer : this.contentObservers) {
			this.delegate.registerContentObserver(observer);
		}
		for (DataSetObserver observer : this.dataSetObservers) {
			this.delegate.registerDataSetObserver(observer);
		}

		// Always reports success; a failure in buildCursor() surfaces as an exception instead.
		return true;
	}

	/**
	 * @see android.database.Cursor#respond(Bundle)
	 */
	@Override
	public final Bundle respond(Bundle extras) {
		return this.delegate.respond(extras);
	}

	/**
	 * @see android.database.Cursor#setNotificationUri(ContentResolver, Uri)
	 */
	@Override
	public final void setNotificationUri(ContentResolver cr, Uri uri) {
		this.delegate.setNotificationUri(cr, uri);
	}

	/**
	 * @see android.database.Cursor#unregisterContentObserver(ContentObserver)
	 */
	@Override
	public final void unregisterContentObserver(ContentObserver observer) {
		// Needs a built delegate. Removing the observer from the list stops later requery() calls
		// from re-attaching it.
		this.delegate.unregisterContentObserver(observer);
		this.contentObservers.remove(observer);
	}

	/**
	 * @see android.database.Cursor#unregisterDataSetObserver(DataSetObserver)
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// Same rule as unregisterContentObserver, for data set observers.
		this.delegate.unregisterDataSetObserver(observer);
		this.dataSetObservers.remove(observer);
	}

	@Override
	public final void setExtras(Bundle extras) {
		this.delegate.setExtras(extras);
	}

	@Override
	public final Uri getNotificationUri() {
		return this.delegate.getNotificationUri();
	}

	@Override
	public final int getType(int columnIndex) {
		return this.delegate.getType(columnIndex);
	}
}
