/*
 * Reads album rows from the media store through ContentResolverWrapper and copies the first
 * matching row into a TrackEntry. URI lookups pick the external or internal projection from
 * MediaUriMatcher's result and return null or false for any other URI without querying; the id
 * lookup searches only the external album table. Both projections end with a literal uri column
 * holding the source table's content URI.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import jp.co.velmetia.android.common.db.MediaUriMatcher;
import jp.co.velmetia.android.common.model.TrackEntry;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class AlbumStore {
  /**
   * Column names exposed to other code; queries here use EXTERNAL_PROJECTION or
   * INTERNAL_PROJECTION, whose last entry yields a column with this same name uri.
   */
  public static final String[] PROJECTION = new String[] {
    MediaStore.Audio.Albums._ID,
    MediaStore.Audio.Albums.ARTIST,
    MediaStore.Audio.Albums.ALBUM,
    MediaStore.Audio.Albums.FIRST_YEAR,
    MediaStore.Audio.Albums.LAST_YEAR,
    MediaStore.Audio.Albums.NUMBER_OF_SONGS,
    MediaStore.Audio.Albums.ALBUM_ART,
    "uri"
  };
  /**
   * The last entry is the external album URI as a SQL string literal aliased to uri, so every
   * returned row carries that URI in column 7.
   */
  private static final String[] EXTERNAL_PROJECTION = new String[] {
    MediaStore.Audio.Albums._ID,
    MediaStore.Audio.Albums.ARTIST,
    MediaStore.Audio.Albums.ALBUM,
    MediaStore.Audio.Albums.FIRST_YEAR,
    MediaStore.Audio.Albums.LAST_YEAR,
    MediaStore.Audio.Albums.NUMBER_OF_SONGS,
    MediaStore.Audio.Albums.ALBUM_ART,
    "'" + MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString() + "' as uri"
  };
  private static final String[] INTERNAL_PROJECTION = new String[] {
    MediaStore.Audio.Albums._ID,
    MediaStore.Audio.Albums.ARTIST,
    MediaStore.Audio.Albums.ALBUM,
    MediaStore.Audio.Albums.FIRST_YEAR,
    MediaStore.Audio.Albums.LAST_YEAR,
    MediaStore.Audio.Albums.NUMBER_OF_SONGS,
    MediaStore.Audio.Albums.ALBUM_ART,
    "'" + MediaStore.Audio.Albums.INTERNAL_CONTENT_URI.toString() + "' as uri"
  };
  
  private ContentResolverWrapper resolverStore;
  
  public AlbumStore(ContentResolver resolver) {
    resolverStore = new ContentResolverWrapper(resolver);
  }
  
  public final TrackEntry findAlbum(Uri uri) {
    String[] projection = null;
    // Matcher result 1 selects the external projection and 2 the internal one; any other URI
    // returns null before a query is made.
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
    Cursor cursor = resolverStore.query(uri, projection, null, null, null);
    if (cursor == null) {
      return null;
    }
    try {
      if (cursor.moveToFirst()) {
        // Columns go into fields by position: _ID into title, ARTIST into name, ALBUM into artist,
        // FIRST_YEAR into album, LAST_YEAR into path, NUMBER_OF_SONGS into genre, ALBUM_ART into
        // category; the uri column is not read.
        TrackEntry track = new TrackEntry();
        track.title = cursor.getString(0);
        track.artist = cursor.getString(2);
        track.album = cursor.getString(3);
        track.path = cursor.getString(4);
        track.genre = cursor.getString(5);
        track.name = cursor.getString(1);
        track.category = cursor.getString(6);
        track.position = 0;
        return track;
      }
      return null;
    } finally {
      // The cursor is closed on every path, including the early return of the track.
      cursor.close();
    }
  }
  
  public final boolean exists(Uri uri) {
    String[] projection = null;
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
  
  public final TrackEntry getAlbumById(String id) {
	ArrayList<TrackEntry> list = null;
    // Searches only the external album table by _id, whichever store the id came from.
    Cursor cursor = resolverStore.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, EXTERNAL_PROJECTION, "_id=?", new String[] { id }, null);
    if (cursor != null) {
      try {
    	list = new ArrayList<TrackEntry>();
        while (cursor.moveToNext()) {
          TrackEntry track = new TrackEntry();
          track.title = cursor.getString(0);
          track.artist = cursor.getString(2);
          track.album = cursor.getString(3);
          track.path = cursor.getString(4);
          track.genre = cursor.getString(5);
          track.name = cursor.getString(1);
          track.category = cursor.getString(6);
          track.position = 0;
          list.add(track);
        }
      } finally {
        cursor.close();
      }
    }
    // All matching rows are read but only the first is returned; null when the cursor is null or
    // nothing matched.
    return (list != null && list.size() > 0) ? list.get(0) : null;
  }
}
