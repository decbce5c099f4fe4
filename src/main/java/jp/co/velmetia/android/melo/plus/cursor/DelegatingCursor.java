/*
 * Wraps a replaceable Cursor and forwards every Cursor call to it. requery builds a new
 * MatrixCursor and replaceDelegate swaps it in. Observers registered on this wrapper are kept in
 * two lists so that each swap can move them from the old delegate to the new one. Until the first
 * requery or replaceDelegate there is no delegate. Only the two register methods accept that
 * state, so a caller must requery before reading, moving or closing. Subclasses change the rows by
 * overriding requery and handing their cursor to replaceDelegate.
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
import java.util.List;

import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public class DelegatingCursor implements Cursor {

    /**
     * The delegate stays null until the first replaceDelegate, and each later swap replaces it.
     */
    protected Cursor delegate;
    /**
     * Protected so subclasses can run their own queries through the same wrapper.
     */
    protected ContentResolverWrapper resolver;
    /**
     * These lists are the source of truth for observers. The current delegate only holds copies
     * that replaceDelegate moves across.
     */
    private final List<ContentObserver> contentObservers = new ArrayList<ContentObserver>();
    private final List<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();
    
    public DelegatingCursor(ContentResolver resolver) {
        this.resolver = new ContentResolverWrapper(resolver);
    }

    @Override
    public void close() {
        // The delegate is closed, but this wrapper stays able to take a new delegate through
        // replaceDelegate.
        delegate.close();
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        delegate.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public void deactivate() {
        delegate.deactivate();
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return delegate.getBlob(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return delegate.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return delegate.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return delegate.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return delegate.getColumnNames();
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        return delegate.getDouble(columnIndex);
    }

    @Override
    public Bundle getExtras() {
        return delegate.getExtras();
    }

    @Override
    public float getFloat(int columnIndex) {
        return delegate.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return delegate.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return delegate.getLong(columnIndex);
    }

    @Override
    public int getPosition() {
        return delegate.getPosition();
    }

    @Override
    public short getShort(int columnIndex) {
        return delegate.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return delegate.getString(columnIndex);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return delegate.getWantsAllOnMoveCalls();
    }

    @Override
    public boolean isAfterLast() {
        return delegate.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return delegate.isBeforeFirst();
    }

    @Override
    public boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public boolean isFirst() {
        return delegate.isFirst();
    }

    @Override
    public boolean isLast() {
        return delegate.isLast();
    }

    @Override
    public boolean isNull(int columnIndex) {
        return delegate.isNull(columnIndex);
    }

    @Override
    public boolean move(int offset) {
        return delegate.move(offset);
    }

    @Override
    public boolean moveToFirst() {
        return delegate.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return delegate.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        return delegate.moveToNext();
    }

    @Override
    public boolean moveToPosition(int position) {
        return delegate.moveToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        return delegate.moveToPrevious();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        // Before the first requery there is no delegate; the observer is kept and attached by
        // requery.
        contentObservers.add(observer);
        if (delegate != null) delegate.registerContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Same as registerContentObserver: with no delegate yet, the observer waits for requery.
        dataSetObservers.add(observer);
        if (delegate != null) delegate.registerDataSetObserver(observer);
    }

    @Override
    public boolean requery() {
        // The new rows use SongStore.PROJECTION_WITH_URI. Rows from openCursor with 2 are tagged
        // "uta" and come before rows from openCursor with 0, which are tagged "melo". Both calls
        // pass the same value 3.
        MatrixCursor result = new MatrixCursor(SongStore.PROJECTION_WITH_URI);

        RowCollector.appendRows(PlaylistCursorFactory.openCursor(resolver.getResolver(), 2), result, "uta", 3);
        
        RowCollector.appendRows(PlaylistCursorFactory.openCursor(resolver.getResolver(), 0), result, "melo", 3);
        
        // The swap comes after both append calls, so observers move only once the new cursor is
        // fully filled.
        replaceDelegate(result);
        return true;
    }

    /**
     * Makes result the delegate and moves the registered observers over to it.
     */
    protected final void replaceDelegate(Cursor result) {
        // Each observer is detached from the old delegate and attached to the new one, so it stays
        // registered on just the current cursor. When no delegate exists yet, there is nothing to
        // detach.
        for (ContentObserver observer : contentObservers) {
            if (delegate != null) delegate.unregisterContentObserver(observer);
            result.registerContentObserver(observer);
        }
        for (DataSetObserver observer : dataSetObservers) {
            if (delegate != null) delegate.unregisterDataSetObserver(observer);
            result.registerDataSetObserver(observer);
        }
        // The assignment comes after both loops, so the null checks in them test the old delegate
        // and not the result.
        delegate = result;
    }

    @Override
    public Bundle respond(Bundle extras) {
        return delegate.respond(extras);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        delegate.setNotificationUri(cr, uri);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        // Removing the observer from the list stops the next replaceDelegate from attaching it
        // again. The call to the delegate needs a delegate to exist.
        contentObservers.remove(observer);
        delegate.unregisterContentObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservers.remove(observer);
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public void setExtras(Bundle extras) {
        this.delegate.setExtras(extras);
    }

    @Override
    public Uri getNotificationUri() {
        return this.delegate.getNotificationUri();
    }

    @Override
    public int getType(int columnIndex) {
        return this.delegate.getType(columnIndex);
    }
}
