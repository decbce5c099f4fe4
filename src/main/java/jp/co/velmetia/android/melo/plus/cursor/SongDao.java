/*
 * Reads and writes song rows in the provider at Audio.contentUri and turns cursor rows into
 * AudioItem objects through readSong. getSong also reads from the platform MediaStore when the URI
 * path holds "/nondrm/". The list readers return an empty list instead of null when a query yields
 * no cursor. Each method closes the cursors it opens, except queryByArtistId, which returns its
 * cursor open.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.AudioItem;
import jp.co.velmetia.android.melo.plus.provider.Audio;

public final class SongDao {

	/**
	 * The real columns are _id, artist, album, title, artist_id, album_id and data. duration is a
	 * literal 0 and most others are empty strings. readSong's indices 0 to 7 depend on this order.
	 */
	public final static String[] songColumns = {
		    "_id", 
			"artist", 
			"album", 
			"title", 
			"0 as duration", 
			"artist_id",
			"album_id",
			"data", 
			"'' as composer", 
			"'' as track", 
			"'' as year", 
			"'' as is_alarm", 
			"'' as is_music", 
			"'' as is_notification", 
			"'' as is_ringtone",
	        "'" + Audio.contentUri.toString() + "' as uri"};

	private ContentResolverWrapper resolver;

	public SongDao(ContentResolver resolver) {
	    this.resolver = new ContentResolverWrapper(resolver);
	}

	public SongDao(ContentResolverWrapper resolver) {
	    this.resolver = resolver;
	}

	/**
	 * Indices follow songColumns: 0 is _id, 1 artist, 2 album, 3 title, 5 artist_id, 6 album_id
	 * and 7 data. The object is built as an AudioItem but typed as ContactInfo.
	 */
	private static ContactInfo readSong(Cursor cursor) {
	    ContactInfo song = new AudioItem();
        song.id = cursor.getLong(0);
        song.title = cursor.getString(3);
        song.artistId = cursor.getString(5);
        song.artist = cursor.getString(1);
        song.albumId = cursor.getString(6);
        song.album = cursor.getString(2);
        String data = cursor.getString(7);
        // Every occurrence of the prefix is rewritten. For example, "/storage/sdcard0/Music/a.mp3"
        // becomes "/mnt/sdcard/Music/a.mp3".
        if (data.contains("/storage/sdcard0/")) {
            song.filePath = data.replace("/storage/sdcard0/", "/mnt/sdcard/");
        } else {
            song.filePath = data;
        }
	    return song;
	}
	
	private static ArrayList readSongs(Cursor cursor) {
	    ArrayList list = new ArrayList();
	    // The loop reads forward from the cursor's current position. A fresh cursor starts before
	    // the first row, so every row is read.
	    while (cursor.moveToNext()) {
	        list.add(readSong(cursor));
	    }
	    return list;
	}

	public final Cursor queryByArtistId(String artistId) {
		// The cursor comes back open, and the caller must close it.
		return resolver.query(Audio.contentUri, SongDao.songColumns, "artist_id=?", new String[] {artistId}, null);
	}

	public final Uri insertSong(String songId, long artistId, long albumId, String directoryPath) {
		ContentValues values = new ContentValues();
		// directoryPath goes into data and songId into title. The artist and album ids are stored
		// as numbers.
		values.put("data", directoryPath);
		values.put("title", songId);
		values.put("artist_id", Long.valueOf(artistId));
		values.put("album_id", Long.valueOf(albumId));
		return resolver.insert(Audio.contentUri, values);
	}

	public final ArrayList getSongsByAlbumId(long albumId) {
	    ArrayList list = null;
		String mAudioId = String.valueOf(albumId);
		Cursor cursor = null;
		cursor = resolver.query(Audio.contentUri, SongDao.songColumns, "album_id=?",
				new String[] { mAudioId }, null);
		if (cursor != null) {
			list = readSongs(cursor);
			cursor.close();
		} else {
		    // A null cursor gives an empty list, so callers never get null.
		    list = new ArrayList();
		}
		return list;
	}

	public final ContactInfo getSong(Uri uri) {
	    Cursor cursor = null;
	    ContactInfo song = null;
		String path = uri.getPath();

		try {
            // For a path "/x/nondrm/42" the id is "42". It is looked up in the external MediaStore
            // audio table with SongStore.PROJECTION, and the first song read there is returned.
            // Any other URI is read from this app's provider.
            if (path.contains("/nondrm/")) {
                String id = path.substring(path.indexOf("/nondrm/") + "/nondrm/".length());
                // An empty id returns null before any query. The finally block then has no cursor
                // to close.
                if (TextUtils.isEmpty(id))
                    return null;
                cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        SongStore.PROJECTION, "_id=? ", new String[] { id }, null);
                if (cursor != null) {
                    List songs = SongStore.readSongs(cursor);
                    if (songs.size() > 0) {
                        song = (ContactInfo) songs.get(0);
                    }
                }
            } else {
                cursor = resolver.query(uri, songColumns, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    song = readSong(cursor);
                }
            }
		} finally {
		    if (cursor != null) {
		        cursor.close();
		    }
		}
		return song;
	}

	public final ArrayList getSongsByArtistId(long artistId) {
		Cursor cursor = null;
	    // This URI comes from a fixed authority string instead of Audio.contentUri.
	    Uri contenturi = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo/" + "/audio");
		cursor = resolver.query(contenturi, SongDao.songColumns,
				"artist_id=?", new String[] { String.valueOf(artistId) }, null);
		ArrayList list;
		if (cursor != null) {
			list = readSongs(cursor);
			cursor.close();
		} else {
			list = new ArrayList();
		}
		return list;
	}

	public final String getSongTitle(Uri uri) {
		String title = null;
		Cursor cursor = null;
		if (uri == null) return null;
		cursor = resolver.query(uri, songColumns, null, null, null);
		if (cursor == null) return null;
		if (cursor.moveToFirst()) {
			title = cursor.getString(3);
			// A row with a null title becomes "", so a caller can tell a found song from a missing
			// one, which gives null.
			if (title == null)
				title = "";
		}
		cursor.close();
		return title;
	}
	
    public final int deleteSong(Uri uri) {
        return resolver.delete(uri, null, null);
    }

	public final boolean hasSong(final Uri uri) {
		Cursor cursor = null;
		boolean exists = false;
        String scheme = uri.getScheme();
        // A content URI is queried directly. A file URI is matched by comparing its path with the
        // data column. Any other scheme leaves the cursor null, so the result is false.
        if ("content".equals(scheme)) {
            cursor = resolver.query(uri, songColumns, null, null, null);
        } else if ("file".equals(scheme)) {
			String path = uri.getPath();
            cursor = resolver.query(Audio.contentUri, songColumns, "data=?", new String[] { path }, null);
        }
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
