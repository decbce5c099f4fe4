/*
 * Queries the media store's artist tables through ContentResolverWrapper, either returning open
 * cursors sorted by artist name or reading the first matching row into an AlbumEntry or a name.
 * URI lookups choose the external or internal projection from MediaUriMatcher's result and return
 * false or null for any other URI without querying. The projections add a literal uri column
 * naming the source table and a constant type column, so rows from both tables share PROJECTION's
 * column names.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import jp.co.velmetia.android.common.db.MediaUriMatcher;
import jp.co.velmetia.android.common.model.AlbumEntry;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class ArtistStore {
  public static final String[] PROJECTION = new String[] {
    MediaStore.Audio.Artists._ID,
    MediaStore.Audio.Artists.ARTIST,
    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
    MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
    "uri",
    "type"
  };
  public static final String[] EXTERNAL_PROJECTION = new String[] {
    MediaStore.Audio.Artists._ID,
    MediaStore.Audio.Artists.ARTIST,
    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
    MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
    "'" + MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI.toString() + "' as uri",
    "'' as type"
  };
  public static final String[] INTERNAL_PROJECTION = new String[] {
    MediaStore.Audio.Artists._ID,
    MediaStore.Audio.Artists.ARTIST,
    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
    MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
    "'" + MediaStore.Audio.Artists.INTERNAL_CONTENT_URI.toString() + "' as uri",
    "'' as type"
  };
  
  private ContentResolverWrapper resolverStore;
  
  public ArtistStore(ContentResolver resolver) {
    resolverStore = new ContentResolverWrapper(resolver);
  }
  
  /**
   * Lets several stores share one wrapper instead of wrapping the resolver again.
   */
  public ArtistStore(ContentResolverWrapper resolver) {
    resolverStore = resolver;
  }
  
  /**
   * Returns the open cursor from the wrapper; the caller owns it and must close it.
   */
  public final Cursor queryArtists() {
    return resolverStore.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
      EXTERNAL_PROJECTION, null, null, MediaStore.Audio.Artists.ARTIST);
  }
  
  public final AlbumEntry getArtist(String id) {
    AlbumEntry artist = null;
    Cursor cursor = resolverStore.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
      EXTERNAL_PROJECTION, "_id=?", new String[] { id }, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        // Columns map by position: _ID into title, ARTIST into name, NUMBER_OF_ALBUMS into
        // trackCount, NUMBER_OF_TRACKS into year; id is always 0.
        artist = new AlbumEntry();
        artist.title = cursor.getString(0);
        artist.name = cursor.getString(1);
        artist.trackCount = cursor.getInt(2);
        artist.year = cursor.getInt(3);
        artist.id = 0;
      }
      cursor.close();
    }
    return artist;
  }
  
  public final boolean exists(Uri uri) {
    String[] projection = null;
    // Result 1 uses the external projection, 2 the internal; anything else reports the artist as
    // absent without a query.
    switch (MediaUriMatcher.match(uri)) {
      case 1: // EXTERNAL_CONTENT_URI
    	projection = EXTERNAL_PROJECTION;
        break;
      case 2: // INTERNAL_CONTENT_URI
    	projection = INTERNAL_PROJECTION;
        break;
      default:
        return false;
    }
    boolean exists = false;
    Cursor cursor = resolverStore.query(uri, projection, null, null, null);
    if (cursor != null) {
      exists = cursor.moveToFirst();
      cursor.close();
    }
    return exists;
  }
  
  /**
   * Same as queryArtists but over the internal artist table and its projection.
   */
  public final Cursor queryInternalArtists() {
    return resolverStore.query(MediaStore.Audio.Artists.INTERNAL_CONTENT_URI,
      INTERNAL_PROJECTION, null, null, MediaStore.Audio.Artists.ARTIST);
  }
  
  public final String getArtistName(Uri uri) {
    String[] projection = null;
    switch (MediaUriMatcher.match(uri)) {
      case 1: // EXTERNAL_CONTENT_URI
    	projection = EXTERNAL_PROJECTION;
        break;
      case 2: // INTERNAL_CONTENT_URI
    	projection = INTERNAL_PROJECTION;
        break;
      default:
        return null;
    }
    String artist = null;
    Cursor cursor = resolverStore.query(uri, projection, null, null, null);
    if (cursor == null) {
      return null;
    }
    try {
      if (cursor.moveToFirst()) {
        // Column 1 is ARTIST in both projections; the result stays null when the URI matches no
        // row.
        artist = cursor.getString(1);
      }
    } finally {
      cursor.close();
    }
    return artist;
  }
}
