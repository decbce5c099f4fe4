/*
 * Presents the sorted group list from AccountGroupRepository.queryGroupsSorted as a cursor that
 * can be rebuilt in place. requery closes the current MatrixCursor, builds a new one and notifies
 * data set observers, while data access calls go straight to the current inner cursor. Data set
 * observers live in this wrapper's own DataSetObservable so they survive each swap. Content
 * observer calls go to whichever inner cursor is current at that moment.
 * AccountGroupRepository.queryGroups calls requery once before returning the cursor.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * requery メソッドが呼ばれた時に、並べ替え済みのグループ一覧を取得し直す {@code Cursor} 。
 */
public final class SortedGroupCursor implements Cursor {
	/**
	 * Source of every rebuilt list; each requery calls back into it.
	 */
	final AccountGroupRepository repository;
	/** 取得に取りかかる前は {@code null} 。 */
	Cursor cursor;
	/**
	 * Keeps data set observers across requery calls, because each inner cursor is replaced.
	 */
	final DataSetObservable dataSetObservable = new DataSetObservable();

	public SortedGroupCursor(AccountGroupRepository repository) {
		this.repository = repository;
	}

	@Override
	public final void close() {
		this.cursor.close();
		// The inner cursor is closed first, then observers hear notifyInvalidated.
		this.dataSetObservable.notifyInvalidated();
	}

	@Override
	public final void copyStringToBuffer(final int columnIndex, final CharArrayBuffer buffer) {
		this.cursor.copyStringToBuffer(columnIndex, buffer);
	}

	@Override
	public final void deactivate() {
		this.cursor.deactivate();
		// Observers are told the data is invalid after the inner cursor has been deactivated.
		this.dataSetObservable.notifyInvalidated();
	}

	@Override
	public final byte[] getBlob(final int columnIndex) {
		return this.cursor.getBlob(columnIndex);
	}

	@Override
	public final int getColumnCount() {
		return this.cursor.getColumnCount();
	}

	@Override
	public final int getColumnIndex(final String columnName) {
		return this.cursor.getColumnIndex(columnName);
	}

	@Override
	public final int getColumnIndexOrThrow(final String columnName) {
		return this.cursor.getColumnIndexOrThrow(columnName);
	}

	@Override
	public final String getColumnName(final int columnIndex) {
		return this.cursor.getColumnName(columnIndex);
	}

	@Override
	public final String[] getColumnNames() {
		return this.cursor.getColumnNames();
	}

	@Override
	public final int getCount() {
		return this.cursor.getCount();
	}

	@Override
	public final double getDouble(final int columnIndex) {
		return this.cursor.getDouble(columnIndex);
	}

	@Override
	public final Bundle getExtras() {
		return this.cursor.getExtras();
	}

	@Override
	public final float getFloat(final int columnIndex) {
		return this.cursor.getFloat(columnIndex);
	}

	@Override
	public final int getInt(final int columnIndex) {
		return this.cursor.getInt(columnIndex);
	}

	@Override
	public final long getLong(final int columnIndex) {
		return this.cursor.getLong(columnIndex);
	}

	@Override
	public final int getPosition() {
		return this.cursor.getPosition();
	}

	@Override
	public final short getShort(final int columnIndex) {
		return this.cursor.getShort(columnIndex);
	}

	@Override
	public final String getString(final int columnIndex) {
		return this.cursor.getString(columnIndex);
	}

	@Override
	public final boolean getWantsAllOnMoveCalls() {
		return this.cursor.getWantsAllOnMoveCalls();
	}

	@Override
	public final boolean isAfterLast() {
		return this.cursor.isAfterLast();
	}

	@Override
	public final boolean isBeforeFirst() {
		return this.cursor.isBeforeFirst();
	}

	@Override
	public final boolean isClosed() {
		return this.cursor.isClosed();
	}

	@Override
	public final boolean isFirst() {
		return this.cursor.isFirst();
	}

	@Override
	public final boolean isLast() {
		return this.cursor.isLast();
	}

	@Override
	public final boolean isNull(final int columnIndex) {
		return this.cursor.isNull(columnIndex);
	}

	@Override
	public final boolean move(final int offset) {
		return this.cursor.move(offset);
	}

	@Override
	public final boolean moveToFirst() {
		return this.cursor.moveToFirst();
	}

	@Override
	public final boolean moveToLast() {
		return this.cursor.moveToLast();
	}

	@Override
	public final boolean moveToNext() {
		return this.cursor.moveToNext();
	}

	@Override
	public final boolean moveToPosition(final int position) {
		return this.cursor.moveToPosition(position);
	}

	@Override
	public final boolean moveToPrevious() {
		return this.cursor.moveToPrevious();
	}

	@Override
	public final void registerContentObserver(final ContentObserver observer) {
		// Registers on the current MatrixCursor only; after a requery the observer stays attached
		// to the replaced cursor.
		this.cursor.registerContentObserver(observer);
	}

	@Override
	public final void registerDataSetObserver(final DataSetObserver observer) {
		// The observer is kept here rather than on the inner cursor, so it still hears
		// notifyChanged after requery replaces that cursor.
		this.dataSetObservable.registerObserver(observer);
	}

	@Override
	public final boolean requery() {
		// Each call rebuilds and re-sorts the whole list into a new MatrixCursor; data set
		// observers are held by this cursor and notified after the swap.
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = this.repository.queryGroupsSorted();
		// Observers that read this cursor from onChanged therefore see the new rows.
		this.dataSetObservable.notifyChanged();
		return true;
	}

	@Override
	public final Bundle respond(final Bundle extras) {
		return this.cursor.respond(extras);
	}

	@Override
	public final void setNotificationUri(final ContentResolver cr, final Uri uri) {
		this.cursor.setNotificationUri(cr, uri);
	}

	@Override
	public final void unregisterContentObserver(final ContentObserver observer) {
		this.cursor.unregisterContentObserver(observer);
	}

	@Override
	public final void unregisterDataSetObserver(final DataSetObserver observer) {
		// Removes the observer from this wrapper's own list, matching registerDataSetObserver.
		this.dataSetObservable.unregisterObserver(observer);
	}

	@Override
	public final void setExtras(final Bundle extras) {
		this.cursor.setExtras(extras);
	}

	@Override
	public final Uri getNotificationUri() {
		return this.cursor.getNotificationUri();
	}

	@Override
	public final int getType(final int columnIndex) {
		return this.cursor.getType(columnIndex);
	}
}
