/*
 * Reads audio rows from the media store through ContentResolverWrapper and turns them into
 * ContactInfo objects or hands back open cursors. Every reader goes through readSong, which takes
 * columns by position, so any projection passed to it must begin with the fifteen PROJECTION
 * columns in the same order; EXTERNAL_PROJECTION and INTERNAL_PROJECTION only add a literal uri
 * column at the end. getAllSongs builds one in-memory cursor from external music and internal
 * ringtones, tagging each row with its source URI. Methods returning a Cursor leave closing to the
 * caller.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velmetia.android.common.util.CursorReader;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class SongStore {
  public static final String[] PROJECTION = new String[] {
    MediaStore.Audio.Media._ID,
    MediaStore.Audio.Media.ARTIST,
    MediaStore.Audio.Media.ALBUM,
    MediaStore.Audio.Media.TITLE,
    MediaStore.Audio.Media.DURATION,
    MediaStore.Audio.Media.ARTIST_ID,
    MediaStore.Audio.Media.ALBUM_ID,
    MediaStore.Audio.Media.DATA,
    MediaStore.Audio.Media.COMPOSER,
    MediaStore.Audio.Media.TRACK,
    MediaStore.Audio.Media.YEAR,
    MediaStore.Audio.Media.IS_ALARM,
    MediaStore.Audio.Media.IS_MUSIC,
    MediaStore.Audio.Media.IS_NOTIFICATION,
    MediaStore.Audio.Media.IS_RINGTONE
  };
  public static final String[] PROJECTION_WITH_URI = new String[] {
    MediaStore.Audio.Media._ID,
    MediaStore.Audio.Media.ARTIST,
    MediaStore.Audio.Media.ALBUM,
    MediaStore.Audio.Media.TITLE,
    MediaStore.Audio.Media.DURATION,
    MediaStore.Audio.Media.ARTIST_ID,
    MediaStore.Audio.Media.ALBUM_ID,
    MediaStore.Audio.Media.DATA,
    MediaStore.Audio.Media.COMPOSER,
    MediaStore.Audio.Media.TRACK,
    MediaStore.Audio.Media.YEAR,
    MediaStore.Audio.Media.IS_ALARM,
    MediaStore.Audio.Media.IS_MUSIC,
    MediaStore.Audio.Media.IS_NOTIFICATION,
    MediaStore.Audio.Media.IS_RINGTONE,
    "uri"
  };
  /**
   * The last entry is the external media URI as a SQL string literal aliased to uri, so each row
   * names its source table.
   */
  public static final String[] EXTERNAL_PROJECTION = new String[] {
    MediaStore.Audio.Media._ID,
    MediaStore.Audio.Media.ARTIST,
    MediaStore.Audio.Media.ALBUM,
    MediaStore.Audio.Media.TITLE,
    MediaStore.Audio.Media.DURATION,
    MediaStore.Audio.Media.ARTIST_ID,
    MediaStore.Audio.Media.ALBUM_ID,
    MediaStore.Audio.Media.DATA,
    MediaStore.Audio.Media.COMPOSER,
    MediaStore.Audio.Media.TRACK,
    MediaStore.Audio.Media.YEAR,
    MediaStore.Audio.Media.IS_ALARM,
    MediaStore.Audio.Media.IS_MUSIC,
    MediaStore.Audio.Media.IS_NOTIFICATION,
    MediaStore.Audio.Media.IS_RINGTONE,
    "'" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "' as uri"
  };
  public static final String[] INTERNAL_PROJECTION = new String[] {
    MediaStore.Audio.Media._ID,
    MediaStore.Audio.Media.ARTIST,
    MediaStore.Audio.Media.ALBUM,
    MediaStore.Audio.Media.TITLE,
    MediaStore.Audio.Media.DURATION,
    MediaStore.Audio.Media.ARTIST_ID,
    MediaStore.Audio.Media.ALBUM_ID,
    MediaStore.Audio.Media.DATA,
    MediaStore.Audio.Media.COMPOSER,
    MediaStore.Audio.Media.TRACK,
    MediaStore.Audio.Media.YEAR,
    MediaStore.Audio.Media.IS_ALARM,
    MediaStore.Audio.Media.IS_MUSIC,
    MediaStore.Audio.Media.IS_NOTIFICATION,
    MediaStore.Audio.Media.IS_RINGTONE,
    "'" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString() + "' as uri"
  };
  
  private ContentResolverWrapper resolverStore;
  
  public SongStore(ContentResolver resolver) {
    resolverStore = new ContentResolverWrapper(resolver);
  }
  
  public SongStore(ContentResolverWrapper resolver) {
    resolverStore = resolver;
  }
  
  public final Cursor queryAllSongs() {
    return resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
      null, null, MediaStore.Audio.Media.TITLE);
  }
  
  public static Uri getExternalContentUri() {
    return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
  }
  
  public final Cursor getRequeryCursor() {
    Cursor cursor = new LazyCursor(this);
    cursor.requery();
    return cursor;
  }
  
  public final int delete(Uri uri) {
    // With no where clause, every row the URI addresses is deleted; the return value is the count
    // of deleted rows.
    return resolverStore.delete(uri, null, null);
  }
  
  public final ContactInfo getFirstSong() {
    ContactInfo song = null;
    // First music row in title order, or null when there is none or the query returns no cursor.
    Cursor cursor = querySongs();
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        song = readSong(cursor);
      }
      cursor.close();
    }
    return song;
  }
  
  /**
   * Shared by getFirstSong and getAllSongs; rows whose IS_MUSIC is not 1 are left out.
   */
  private Cursor querySongs() {
    return resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
      MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.TITLE);
  }
  
  /**
   * Reads from the cursor's current position forward with moveToNext, so a fresh cursor yields
   * every row while one already moved skips earlier rows; the cursor is left open for the caller.
   */
  public static ArrayList readSongs(Cursor cursor) {
    ArrayList<ContactInfo> songs = new ArrayList<ContactInfo>();
    while (cursor.moveToNext()) {
      songs.add(readSong(cursor));
    }
    return songs;
  }
  
  /**
   * Indexes follow PROJECTION: 0 _ID, 1 ARTIST, 2 ALBUM, 3 TITLE, 4 DURATION, 5 ARTIST_ID, 6
   * ALBUM_ID, 7 DATA, 8 COMPOSER, 9 TRACK, 10 YEAR, 11 to 14 the four flags.
   */
  private static ContactInfo readSong(Cursor cursor) {
    ContactInfo song = new ContactInfo();
    
    song.id = cursor.getLong(0);
    song.title = cursor.getString(3);
    
    song.artistId = cursor.getString(5);
    song.artist = cursor.getString(1);
    
    song.albumId = cursor.getString(6);
    song.album = cursor.getString(2);
    
    song.filePath = cursor.getString(7);
    song.composer = cursor.getString(8);
    song.duration = cursor.getString(4);
    song.track = cursor.getString(9);
    song.year = cursor.getString(10);
    
    // Each flag is true only for the value 1; any other value gives false.
    song.isAlarm = cursor.getInt(11) == 1;
    song.isMusic = cursor.getInt(12) == 1;
    song.isNotification = cursor.getInt(13) == 1;
    song.isRingtone = cursor.getInt(14) == 1;

    return song;
  }
  
  public final ArrayList getSongsByArtist(long artistId) {
	ArrayList<ContactInfo> songs;
	Cursor cursor = resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
      MediaStore.Audio.Media.ARTIST_ID + "=?", new String[] { String.valueOf(artistId) }, null);
    // A null cursor yields an empty list rather than null, so callers can iterate without a check.
    if (cursor != null) {
      songs = readSongs(cursor);
      cursor.close();
    } else {
    	songs = new ArrayList<ContactInfo>();
    }
    return songs;
  }
  
  /**
   * Merges external music and internal ringtones into one cursor with an extra "uri" column.
   */
  final Cursor getAllSongs() {
	List<Object[]> objectsList = new ArrayList<Object[]>();
	// One extra slot for the source URI: PROJECTION has 15 columns, so infoLen is 16 and index 15
	// holds the URI string.
	int infoLen = PROJECTION.length + 1;
    String[] columnNames = new String[infoLen];
    System.arraycopy(PROJECTION, 0, columnNames, 0, infoLen - 1);
    columnNames[infoLen - 1] = "uri";
    
    MatrixCursor matrixCursor = new MatrixCursor(columnNames);
    
    Cursor cursor = querySongs();
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          // Only the first 15 values of each row are copied, so readRow must return at least that
          // many; the 16th slot gets the external URI.
          String[] objects = CursorReader.readRow(cursor);
          String[] nmu = new String[infoLen];
    	  System.arraycopy(objects, 0, nmu, 0, infoLen - 1);
    	  nmu[infoLen - 1] = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
          objectsList.add(nmu);
        }
      } finally {
        cursor.close();
      }
    }
    
    // Internal storage contributes only ringtone rows, in contrast to the music filter applied to
    // external rows.
    cursor = resolverStore.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
      PROJECTION, MediaStore.Audio.Media.IS_RINGTONE + "=1", null, MediaStore.Audio.Media.TITLE);
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
      	  String[] objects = CursorReader.readRow(cursor);
          String[] nmu = new String[infoLen];
    	  System.arraycopy(objects, 0, nmu, 0, infoLen - 1);
    	  nmu[infoLen - 1] = MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
          objectsList.add(nmu);
        }
      } finally {
        cursor.close();
      }
    }
    
    // The combined list is re-sorted with RowComparator before rows enter the cursor;
    // Collections.sort is stable, so rows it ranks equal keep their query order, external first.
    Collections.sort(objectsList, new RowComparator());
    
    int size = objectsList.size();
    for (int i = 0; i < size; i++) {
      Object[] oa = objectsList.get(i);
      matrixCursor.addRow(oa);
    }
    
    // The MatrixCursor holds its rows in memory; it is empty when both queries return no cursor or
    // no rows.
    return matrixCursor;
  }
  
  public final ArrayList getSongsByAlbum(long albumId) {
    ArrayList<ContactInfo> songs;
	// EXTERNAL_PROJECTION works with readSongs because its first fifteen columns match PROJECTION;
	// the extra uri column is ignored, and tracks come back in TRACK order.
	Cursor cursor = resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_PROJECTION,
      MediaStore.Audio.Media.ALBUM_ID + "=?", new String[] { String.valueOf(albumId) }, MediaStore.Audio.Media.TRACK + " ASC");
    if (cursor != null) {
      songs = readSongs(cursor);
      cursor.close();
    } else {
    	songs = new ArrayList<ContactInfo>();
    }
    return songs;
  }
  
  public final ContactInfo getSong(Uri uri) {
    Cursor cursor = null;
    ContactInfo song = null;
    String scheme = uri.getScheme();
    // content URIs are queried directly; file URIs are matched against the DATA path column of
    // external media. Any other scheme leaves the cursor null and returns null.
    if (scheme.equals("content")) {
      cursor = resolverStore.query(uri, PROJECTION, null, null, null);
    } else if (scheme.equals("file")) {
      String path = uri.getPath();
      cursor = resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
        MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
    }
    if (cursor != null) {
      try {
        List<ContactInfo> songs = readSongs(cursor);
        if (songs.size() > 0) {
          song = songs.get(0);
        }
      } finally {
        cursor.close();
      }
    }
    return song;
  }
  
  public final boolean exists(Uri uri) {
    Cursor cursor = null;
    boolean exists = false;
    String scheme = uri.getScheme();
    // Calling equals on the constant makes a URI with no scheme fall through both branches and
    // return false.
    if ("content".equals(scheme)) {
      cursor = resolverStore.query(uri, PROJECTION, null, null, null);
    } else if ("file".equals(scheme)) {
      String path = uri.getPath();
      cursor = resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
        MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
    }
    if (cursor != null) {
      exists = cursor.moveToFirst();
      cursor.close();
    }
    return exists;
  }
  
  public final String getTitle(Uri uri) {
    String title = null;
    if (uri != null) {
      Cursor cursor = resolverStore.query(uri, PROJECTION, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          title = cursor.getString(3);
          // A row whose title is null yields an empty string, so null means only that no row was
          // found or uri was null.
          if (title == null) {
            title = "";
          }
        }
        cursor.close();
      }
    }
    return title;
  }
  
  public final ContactInfo getSongByPath(String path) {
    // Needs both a matching DATA path and IS_MUSIC=1, unlike getSong, which matches the path
    // alone.
    Cursor cursor = resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
      PROJECTION, MediaStore.Audio.Media.DATA + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "=1", new String[] { path }, null);
    if (cursor == null) {
      return null;
    }
    List<ContactInfo> songs = readSongs(cursor);
    cursor.close();
    return songs.size() > 0 ? songs.get(0) : null;
  }

  /**
   * Returns an open cursor the caller closes; rows carry the external URI in the uri column and
   * are ordered by TRACK.
   */
  public final Cursor getSongsByArtistCursor(String artistId) {
    return resolverStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_PROJECTION,
      MediaStore.Audio.Media.ARTIST_ID + "=?", new String[] { artistId }, MediaStore.Audio.Media.TRACK + " ASC");
  }
  
  /**
   * Internal-storage counterpart of getSongsByArtistCursor, using INTERNAL_PROJECTION.
   */
  public final Cursor getInternalSongsByArtist(String artistId) {
	return resolverStore.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_PROJECTION,
      MediaStore.Audio.Media.ARTIST_ID + "=?", new String[] { artistId }, MediaStore.Audio.Media.TRACK + " ASC");
  }
  
}
