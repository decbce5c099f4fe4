/*
 * Presents a Cursor whose data is rebuilt on each requery. That data is a MatrixCursor that starts
 * with rows from ArtistDao tagged "melo", followed by rows from two ArtistStore queries handed to
 * RowCollector.addSortedRows tagged "other". Every Cursor method forwards to the backing cursor,
 * which stays null until the first requery. Content and data-set observers are remembered in
 * lists, so each rebuild can attach them to the new backing cursor.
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

import java.util.ArrayList;

import jp.co.velmetia.android.common.contacts.ArtistStore;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.common.util.CursorReader;

public final class MergedCursor implements Cursor {
	private ContentResolverWrapper provider;
	private Cursor cursor;
	/**
	 * These lists carry observers across requery, which replaces the backing cursor.
	 */
	private final ArrayList<ContentObserver> contentObservers = new ArrayList<ContentObserver>();
	private final ArrayList<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();

	public MergedCursor(ContentResolver contentResolver) {
		provider = new ContentResolverWrapper(contentResolver);
	}

	/**
	 * The output columns follow ArtistStore.PROJECTION. The ArtistDao rows are appended first,
	 * before the ArtistStore rows are read.
	 */
	private Cursor buildMergedCursor() {
		ArrayList arrayList = new ArrayList();
		MatrixCursor matrixCursor = new MatrixCursor(ArtistStore.PROJECTION);
		RowCollector.appendRows(new ArtistDao(provider).queryArtists(), matrixCursor, "melo", 1);
		ArtistStore artistStore = new ArtistStore(provider);
		Cursor queryArtists = artistStore.queryArtists();
		Cursor queryInternalArtists = artistStore.queryInternalArtists();
		// Either ArtistStore cursor may be null, in which case it is skipped. Rows from both are
		// read into one list before sorting.
		try {
			if(queryArtists != null) {
				while (queryArtists.moveToNext()) {
					arrayList.add(CursorReader.readRow(queryArtists));
				}
			}
			if(queryInternalArtists != null) {
				while(queryInternalArtists.moveToNext()) {
					arrayList.add(CursorReader.readRow(queryInternalArtists));
				}
			}
			RowCollector.addSortedRows(arrayList, matrixCursor, "other", 1);
			return matrixCursor;
		} finally {
			if(queryArtists != null) {
				queryArtists.close();
			}
			if(queryInternalArtists != null) {
				queryInternalArtists.close();
			}
		}
	}

	@Override
	public final void deactivate() {
		// Like most methods here, this needs a prior requery, because the backing cursor is null
		// until then.
		cursor.deactivate();
	}

	@Override
	public final boolean requery() {
		// The backing cursor is replaced, and every remembered observer is then attached to the
		// new one. Each data-set observer is told of the change immediately, and the method always
		// reports success.
		this.cursor = buildMergedCursor();
		for (ContentObserver contentObserver : contentObservers) {
			cursor.registerContentObserver(contentObserver);
		}
		for (DataSetObserver dataSetObserver : dataSetObservers) {
			cursor.registerDataSetObserver(dataSetObserver);
			dataSetObserver.onChanged();
		}
		return true;
	}

	@Override
	public final void close() {
		cursor.close();
	}

	@Override
	public final boolean isClosed() {
		return cursor.isClosed();
	}

	@Override
	public final void registerContentObserver(ContentObserver observer) {
		// An observer is kept only once a backing cursor exists. One passed in before the first
		// requery is neither kept nor attached.
		if(cursor != null) {
			contentObservers.add(observer);
			cursor.registerContentObserver(observer);
		}
	}

	@Override
	public final void unregisterContentObserver(ContentObserver observer) {
		// The observer is removed from the list so that later requery calls do not attach it
		// again.
		contentObservers.remove(observer);
		cursor.unregisterContentObserver(observer);
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		if(cursor != null) {
			dataSetObservers.add(observer);
			cursor.registerDataSetObserver(observer);
		}
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// As with content observers, this stops requery from reattaching the observer.
		dataSetObservers.remove(observer);
		cursor.unregisterDataSetObserver(observer);
	}

	@Override
	public final void setNotificationUri(ContentResolver cr, Uri uri) {
		cursor.setNotificationUri(cr, uri);
	}

	@Override
	public final boolean getWantsAllOnMoveCalls() {
		return cursor.getWantsAllOnMoveCalls();
	}

	@Override
	public final Bundle getExtras() {
		return cursor.getExtras();
	}

	@Override
	public final Bundle respond(Bundle extras) {
		return cursor.respond(extras);
	}

	@Override
	public final int getCount() {
		// The count, position and movement methods below all reflect the cursor built by the last
		// requery, so a requery resets the position.
		return cursor.getCount();
	}

	@Override
	public final int getPosition() {
		return cursor.getPosition();
	}

	@Override
	public final boolean move(int offset) {
		return cursor.move(offset);
	}

	@Override
	public final boolean moveToPosition(int position) {
		return cursor.moveToPosition(position);
	}

	@Override
	public final boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	@Override
	public final boolean moveToLast() {
		return cursor.moveToLast();
	}

	@Override
	public final boolean moveToNext() {
		return cursor.moveToNext();
	}

	@Override
	public final boolean moveToPrevious() {
		return cursor.moveToPrevious();
	}

	@Override
	public final boolean isFirst() {
		return cursor.isFirst();
	}

	@Override
	public final boolean isLast() {
		return cursor.isLast();
	}

	@Override
	public final boolean isBeforeFirst() {
		return cursor.isBeforeFirst();
	}

	@Override
	public final boolean isAfterLast() {
		return cursor.isAfterLast();
	}

	@Override
	public final int getColumnCount() {
		return cursor.getColumnCount();
	}

	/**
	 * Column lookups resolve against ArtistStore.PROJECTION, the columns the MatrixCursor was
	 * built with.
	 */
	@Override
	public final int getColumnIndex(String columnName) {
		return cursor.getColumnIndex(columnName);
	}

	@Override
	public final int getColumnIndexOrThrow(String columnName) {
		return cursor.getColumnIndexOrThrow(columnName);
	}

	@Override
	public final String getColumnName(int columnIndex) {
		return cursor.getColumnName(columnIndex);
	}

	@Override
	public final String[] getColumnNames() {
		return cursor.getColumnNames();
	}

	@Override
	public final byte[] getBlob(int columnIndex) {
		return cursor.getBlob(columnIndex);
	}

	@Override
	public final double getDouble(int columnIndex) {
		return cursor.getDouble(columnIndex);
	}

	@Override
	public final float getFloat(int columnIndex) {
		return cursor.getFloat(columnIndex);
	}

	@Override
	public final int getInt(int columnIndex) {
		return cursor.getInt(columnIndex);
	}

	@Override
	public final long getLong(int columnIndex) {
		return cursor.getLong(columnIndex);
	}

	@Override
	public final short getShort(int columnIndex) {
		return cursor.getShort(columnIndex);
	}

	/**
	 * The value getters read the current row of the MatrixCursor built by the last requery.
	 */
	@Override
	public final String getString(int columnIndex) {
		return cursor.getString(columnIndex);
	}

	@Override
	public final boolean isNull(int columnIndex) {
		return cursor.isNull(columnIndex);
	}

	@Override
	public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		cursor.copyStringToBuffer(columnIndex, buffer);
	}

	@Override
	public final void setExtras(Bundle extras) {
		this.cursor.setExtras(extras);
	}

	@Override
	public final Uri getNotificationUri() {
		return this.cursor.getNotificationUri();
	}

	@Override
	public final int getType(int columnIndex) {
		// The column type comes from the value stored in the MatrixCursor row.
		return this.cursor.getType(columnIndex);
	}
}
