/*
 * Looks up and creates artist rows in the provider at Artists.contentUri. getOrCreateArtist
 * searches by exact artist name through findArtistUri and inserts a row holding only that name
 * when nothing matches. The other readers query a single row URI with artistColumns and close
 * their cursor, except queryArtists, which hands an open cursor to the caller.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import jp.co.velmetia.android.common.model.AlbumEntry;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.provider.Artists;

public final class ArtistDao {
    
    /**
     * Only _id and artist are real columns. The counts and type are literal empty strings, and uri
     * is a constant holding the base artists URI.
     */
    public final static String[] artistColumns = {
        "_id", 
        "artist", 
        "'' as number_of_albums", 
        "'' as number_of_tracks", 
        "'" + Artists.contentUri.toString() + "' as uri", 
        "'' as type"};
    
    private ContentResolverWrapper resolver;
    
    public ArtistDao(ContentResolver resolver) {
        this.resolver = new ContentResolverWrapper(resolver);
    }
    
    /**
     * Lets several DAOs share one wrapper instead of each wrapping its own ContentResolver.
     */
    public ArtistDao(ContentResolverWrapper resolver) {
        this.resolver = resolver;
    }
    
    private Uri findArtistUri(String artist) {
        Uri artistUri = null;
        Cursor cursor = null;
        cursor = resolver.query(Artists.contentUri, artistColumns, "artist=?", new String[] { artist }, null);
        try {
            // A null cursor is treated like an empty one, and the finally block closes the cursor
            // only when it exists.
            if (cursor != null && cursor.moveToFirst()) {
                final long id = cursor.getLong(0);
                artistUri = ContentUris.withAppendedId(Artists.contentUri, id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artistUri;
    }
    
    /**
     * The cursor comes back open and sorted by artist name. The caller must close it.
     */
    public final Cursor queryArtists() {
        return resolver.query(Artists.contentUri, ArtistDao.artistColumns, null, null, "artist");
    }
    
    public final Uri getOrCreateArtist(String artist) {
        Uri artistUri;
        artistUri = findArtistUri(artist);
        if (artistUri == null) {
            ContentValues values = new ContentValues();
            values.put("artist", artist);
            // The insert runs only when the lookup found no row with this exact name, so a second
            // call with the same name reuses the first row.
            artistUri = resolver.insert(Artists.contentUri, values);
        }
        return artistUri;
    }
    
    public final String getArtistName(Uri uri) {
        String artist = null;
        Cursor cursor = null;
        cursor = resolver.query(uri, artistColumns, null, null, null);
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                // Column 1 is artist in artistColumns.
                artist = cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        return artist;
    }
    
    public final AlbumEntry getArtistInfo(Uri uri) {
        AlbumEntry entry = null;
        Cursor cursor = null;
        cursor = resolver.query(uri, artistColumns, null, null, null);
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                entry = new AlbumEntry();
                entry.title = cursor.getString(0);
                entry.name = cursor.getString(1);
                // The id is set to 0 instead of being read from the cursor.
                entry.id = 0;
            }
        } finally {
            cursor.close();
        }
        return entry;
    }

    /**
     * The result is true only if the query yields at least one row. A null cursor gives false.
     */
    public final boolean hasArtist(final Uri uri) {
        Cursor cursor = null;
        boolean exists = false;
        cursor = resolver.query(uri, artistColumns, null, null, null);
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
