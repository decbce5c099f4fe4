/*
 * Serves the alarms table of AlarmDbHelper as a content provider, both for the whole collection
 * (code 1) and for one row by numeric id (code 2). Each operation matches the URI, gets the
 * database from the helper and returns 0 or null when no database is available. Writes notify
 * observers of the URI, and query cursors register for that URI, so open lists refresh after
 * changes. Insert takes only the collection URI and update takes only a single-row URI.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class AlarmsProvider extends ContentProvider {

    // db周りのdao
    private AlarmDbHelper dbHelper;

    // uri照合用
    private UriMatcher uriMatcher;

    /**
     * Deleting by the collection URI applies the caller's selection as it is; by row URI the id is
     * ANDed in front of it, e.g. alarm/5 with enabled=1 gives _id=5 AND (enabled=1).
     */
    @Override
    public int delete(final Uri uri, final String selection,
            final String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getDatabase();
        if (null == db) {
            return 0;
        }

        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("alarms", selection, selectionArgs);
                break;

            case 2:
                final String rowId = uri.getPathSegments().get(1);
                count = db.delete(
                        "alarms",
                        TextUtils.isEmpty(selection) ? "_id=" + rowId : "_id="
                                + rowId + " AND (" + selection + ")",
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + uri);
        }

        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(final Uri uri) {
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                // 複数のレコードを取得
                contentType = "vnd.android.cursor.dir/alarms";
                break;
            case 2:
                // 一件のレコードを取得。変動URLの部分がキーとみなされる
                contentType = "vnd.android.cursor.item/alarms";
                break;
            default:
                // 不明なURLは例外
                throw new IllegalArgumentException("Unknown URL");
        }
        return contentType;
    }

    /**
     * The URI is checked before the database, so a wrong URI throws even when no database is
     * available.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues initialValues) {
        // Validate the requested uri
        if (1 != uriMatcher.match(uri)) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        final SQLiteDatabase db = dbHelper.getDatabase();
        if (null == db) {
            return null;
        }

        final long rowId = db.insert("alarms", null, initialValues);
        if (rowId >= 0) {
            // The returned and notified URI is built on AlarmContract.CONTENT_URI with the new row
            // id, not on the incoming URI.
            final Uri rowUri = ContentUris.withAppendedId(
                    AlarmContract.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }

        // db.insert signals failure with -1, which is turned into an exception here.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Codes 1 and 2 registered below are the case labels used by every other method.
        dbHelper = new AlarmDbHelper(getContext());

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.alarm", "alarm", 1);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.alarm", "alarm/#", 2);

        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("alarms");
                break;

            case 2:
                qb.setTables("alarms");
                // appendWhere joins its pieces without spaces, so alarm/3 gives _id=3, and the
                // builder ANDs that with any caller selection.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // The URI is matched first, so an unknown URI throws before the database is checked.
        final SQLiteDatabase db = dbHelper.getDatabase();
        if (null == db) {
            return null;
        }

        final Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        if (null != ret) {
            // Registering the URI lets a later notifyChange on it refresh this cursor.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public int update(final Uri uri, final ContentValues values,
            final String selection, final String[] selectionArgs) {
        int count = 0;
        final int match = uriMatcher.match(uri);

        // The database is fetched before the URI is judged, so without a database any URI,
        // supported or not, yields 0.
        final SQLiteDatabase db = dbHelper.getDatabase();
        if (null == db) {
            return 0;
        }

        switch (match) {
            case 2:
                final String segment = uri.getPathSegments().get(1);
                // The '#' match guarantees digits, but a value beyond the long range makes
                // parseLong throw NumberFormatException.
                final long rowId = Long.parseLong(segment);
                count = db.update("alarms", values, "_id=" + rowId, null);
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                throw new UnsupportedOperationException(
                        "Cannot update URL: " + uri);
        }

        return count;
    }
}
