/*
 * Presents one in-memory cursor that joins three sources in a fixed order. First come rows from
 * SourceCursor mode 2 (labelled uta), then rows from mode 0 (labelled melo), then SongStore's
 * requery cursor rows (labelled other). The other rows exclude any whose first cell equals a path
 * suffix taken from the mode 2 rows. RowCollector sorts each block on column 3 and appends the
 * category to column 8 of its first row. All Cursor calls forward to delegate, which is null until
 * requery() runs. requery() rebuilds the result, moves the remembered observers onto it and
 * notifies the data set observers.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.common.util.CursorReader;

/**
 * uta / melo / other を結合した表示Cursor
 */
public final class MergedAudioCursor implements Cursor {
    /**
     * Wrapper whose resolver opens both SourceCursors and backs the SongStore query.
     */
    private ContentResolverWrapper wrapper;

	/**
	 * Null until the first requery(); each requery() replaces it with a freshly built
	 * MatrixCursor.
	 */
	private Cursor delegate;

	/** Content observers registered on the delegate, carried over on requery(). */
	private final ArrayList<ContentObserver> contentObservers = new ArrayList<ContentObserver>();

	/** Data set observers registered on the delegate, carried over on requery(). */
	private final ArrayList<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();

	/**
	 * コンストラクタ。
	 * @param resolver
	 */
	public MergedAudioCursor(ContentResolver resolver) {
		// No query runs here; the cursor needs requery() before use, which
		// CursorFactory.createMergedCursor() does.
		this.wrapper = new ContentResolverWrapper(resolver);
	}

	/**
	 * uta / melo / other のレコードを結合したカーソルを生成する。<br>
	 * @return {@link Cursor}
	 */
	private Cursor buildCursor() {
        // uta のレコード
        ArrayList<String[]> uta1List = new ArrayList<String[]>();

        // uta のレコードの /nondrm/ 以降のパス
        ArrayList<String> uta1PathList = new ArrayList<String>();

        // uta のパスと重複しないその他のレコード
        ArrayList<String[]> otherList = new ArrayList<String[]>();


		String uta1Category = "uta";
		String myCategory = "melo";
		String otherCategory = "other";

		boolean exists = false;

		MatrixCursor resultCursor = new MatrixCursor(SongStore.PROJECTION_WITH_URI);

		// Mode 2 rows are read first because their paths are needed to filter the other rows
		// further down.
		Cursor uta1Cursor = PlaylistCursorFactory.openCursor(this.wrapper.getResolver(), 2);

		if (uta1Cursor != null) {
			try {
				while (uta1Cursor.moveToNext()) {
					// Column 7 is read as a file path; only paths containing /nondrm/ yield a
					// filter key.
					String dataPath = uta1Cursor.getString(7);

					if (dataPath != null && dataPath.contains("/nondrm/")) {

						int pos = dataPath.indexOf("/nondrm/");

						// Keeps the text after the marker; 8 is the length of "/nondrm/". For
						// example, "/x/nondrm/a/b.mp3" gives "a/b.mp3". A path ending in the
						// marker gives an empty string, which is skipped.
						dataPath = dataPath.substring(pos + 8);
						if (!TextUtils.isEmpty(dataPath)) {
							uta1PathList.add(dataPath);
						}

					}

					// Every mode 2 row is kept, whether or not its path contained /nondrm/.
					uta1List.add(CursorReader.readRow(uta1Cursor));
				}

				// Adds the uta block sorted on column 3; an empty list adds nothing and no label.
				RowCollector.addSortedRows(uta1List, resultCursor, uta1Category, 3);
			} finally {
				if (uta1Cursor != null) {
					uta1Cursor.close();
				}
			}
		}

		// openCursor() has already requeried the cursor, so appendRows can read it directly;
		// appendRows also closes it.
		Cursor myCursor = PlaylistCursorFactory.openCursor(this.wrapper.getResolver(), 0);
		RowCollector.appendRows(myCursor, resultCursor, myCategory, 3);

		SongStore mediaStore = new SongStore(this.wrapper);

		Cursor otherCursor = mediaStore.getRequeryCursor();

		if (otherCursor != null) {
			try {
				while (otherCursor.moveToNext()) {

					exists = false;

					String[] oiginal = CursorReader.readRow(otherCursor);
					// Column 0 is the key compared against the suffixes. For example, after a mode
					// 2 path /x/nondrm/a/b.mp3, an other row whose first cell is exactly a/b.mp3
					// is dropped. A row with a/B.mp3 or /a/b.mp3 is kept, since equals is exact.
					String value = oiginal[0];

					for (String data : uta1PathList ) {
						exists = false;

						// Every suffix is scanned for each row until one matches, so the cost
						// grows with both counts.
						if (value.equals(data)) {
							exists = true;
							break;
						}

					}

					// Rows that match no suffix form the other block.
					if (!exists) {
						otherList.add(oiginal);

					}

				}

				// Appended last, after uta and melo, sorted on column 3 and labelled other.
				RowCollector.addSortedRows(otherList, resultCursor, otherCategory, 3);
			} finally {
				// Closed even when reading throws; the exception then leaves requery() before the
				// delegate is replaced.
				if (otherCursor != null) {
					otherCursor.close();
				}
			}
		}

		return resultCursor;
	}

	/**
	 * @see android.database.Cursor#close()
	 */
	@Override
	public final void close() {
		// Forwards to the current delegate, so it throws NullPointerException before requery(). It
		// does not clear the observer lists.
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
		// Before the first requery() the observer is neither attached nor remembered, so later
		// requery() calls will not attach it.
		if (this.delegate != null) {
			this.delegate.registerContentObserver(observer);
			this.contentObservers.add(observer);
		}
	}

	/**
	 * @see android.database.Cursor#registerDataSetObserver(DataSetObserver)
	 */
	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		// Same rule as registerContentObserver: ignored while there is no delegate.
		if (this.delegate != null) {
			this.delegate.registerDataSetObserver(observer);
			this.dataSetObservers.add(observer);
		}
	}

	/**
	 * @see android.database.Cursor#requery()
	 */
	@Override
	public final boolean requery() {
		// Each call replaces the delegate with a freshly built cursor and moves the observers to it.
		Cursor old = this.delegate;
		// Built before the old delegate is touched, so a throwing build leaves the old cursor and
		// its observers in place.
		Cursor fresh = buildCursor();
		// A closed old cursor is not detached from. The old cursor is not closed by this method.
		if (old != null && !old.isClosed()) {
			for (ContentObserver o : this.contentObservers) {
				old.unregisterContentObserver(o);
			}
			for (DataSetObserver o : this.dataSetObservers) {
				old.unregisterDataSetObserver(o);
			}
		}
		// Every remembered observer is re-attached to the new cursor, so callers keep receiving
		// its notifications.
		this.delegate = fresh;
		for (ContentObserver o : this.contentObservers) {
			fresh.registerContentObserver(o);
		}
		for (DataSetObserver o : this.dataSetObservers) {
			fresh.registerDataSetObserver(o);
		}
		// Iterates over a copy, so an observer that unregisters itself inside onChanged() does not
		// disturb the loop.
		for (DataSetObserver o : new ArrayList<DataSetObserver>(this.dataSetObservers)) {
			o.onChanged();
		}

		// Always true; build failures surface as exceptions.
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
		// Requires a built delegate. Removing the observer from the list stops requery() from
		// re-attaching it.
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
