/*
 * Looks up and creates album rows in the provider at AlbumsContract.contentUri through a
 * ContentResolverWrapper. getOrCreateAlbum calls findAlbumUri first and inserts only when no row
 * matches both the artist and the album, so repeated calls with the same pair return the same row
 * URI. The read methods query one row URI with albumColumns and close each cursor before they
 * return.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import jp.co.velmetia.android.common.model.TrackEntry;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.provider.AlbumsContract;
import jp.co.velmetia.android.melo.plus.provider.Artists;

public final class AlbumDao {

    /**
     * Only _id, artist and album are real columns. The others are literal empty strings, plus a
     * constant uri column that holds the provider's base URI, so every column name in the album
     * layout is present.
     */
    public final static String[] albumColumns = {
        "_id",
        "artist",
        "album",
        "'' as minyear", 
        "'' as maxyear", 
        "'' as numsongs", 
        "'' as album_art", 
        "'" + AlbumsContract.contentUri.toString() + "' as uri"};

    private ContentResolverWrapper resolver;

    public AlbumDao(ContentResolver resolver) {
        this.resolver = new ContentResolverWrapper(resolver);
    }

    private Uri findAlbumUri(final String album, final String artist) {
        Uri artistUri = null;
        Cursor cursor = null;
        // The selection arguments go artist first, then album, to match the order of the
        // placeholders.
        cursor = resolver.query(AlbumsContract.contentUri, albumColumns, 
                "artist = ? and album = ?", new String[] { artist, album }, null);
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                // Column 0 is _id. For id 7 the result is the base URI with "/7" appended.
                final long id = cursor.getLong(0);
                artistUri = ContentUris.withAppendedId(AlbumsContract.contentUri, id);
            }
        } finally {
            cursor.close();
        }
        return artistUri;
    }

    public final Uri getOrCreateAlbum(final String album, final long id, final String artist) {
        Uri artistUri = null;
        artistUri = findAlbumUri(album, artist);
        if (artistUri == null) {
            ContentValues values = new ContentValues();
            values.put("album", album);
            values.put("artist_id", Long.valueOf(id));
            // The new row stores the given id under artist_id. The artist string is used only by
            // the lookup above.
            artistUri = resolver.insert(AlbumsContract.contentUri, values);
        }
        return artistUri;
    }

    public final TrackEntry getAlbumInfo(final Uri uri) {
        TrackEntry entry = null;
        // The query takes no selection, so the uri argument alone picks the row.
        Cursor cursor = resolver.query(uri, albumColumns, null, null, null);
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                entry = new TrackEntry();
                entry.title = cursor.getString(0);
                entry.name = cursor.getString(1);
                entry.artist = cursor.getString(2);
            }
        } finally {
            cursor.close();
        }
        return entry;
    }

    /**
     * Any row at the URI counts as present. A null cursor counts as absent.
     */
    public final boolean hasAlbum(final Uri uri) {
        Cursor cursor = null;
        boolean exists = false;
        cursor = resolver.query(uri, albumColumns, null, null, null);
        if (cursor == null) {
            exists = false;
        } else {
            try {
                exists = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
        return exists;
    }
}
