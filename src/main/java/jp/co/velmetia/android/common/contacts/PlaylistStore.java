/*
 * Looks up external-storage playlists in the media store: one playlist by id, copied into a
 * TextRecord, or whether any playlist exists at all.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import jp.co.velmetia.android.common.model.TextRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class PlaylistStore {
  public final String[] PROJECTION = new String[] {
    MediaStore.Audio.Playlists._ID,
    MediaStore.Audio.Playlists.DATA,
    MediaStore.Audio.Playlists.NAME
  };
  
  private ContentResolverWrapper resolverStore;  
  
  public PlaylistStore(ContentResolver resolver) {
    resolverStore = new ContentResolverWrapper(resolver);
  }

  public final TextRecord getPlaylist(String id) {
    TextRecord playlist = null;
    Cursor cursor = resolverStore.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
      PROJECTION, "_id=?", new String[] { id }, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        // first, second and third hold _ID, DATA and NAME of the first matching row; null when
        // none matched.
        playlist = new TextRecord();
        playlist.first = cursor.getString(0);
        playlist.second = cursor.getString(1);
        playlist.third = cursor.getString(2);
      }
      cursor.close();
    }
    return playlist;
  }

  public final boolean hasPlaylists() {
    boolean has = false;
    // The whole table is queried and only moveToFirst's result is kept, so one row is enough for
    // true; a null cursor gives false.
    Cursor cursor = resolverStore.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null);
    if (cursor != null) {
      has = cursor.moveToFirst();
      cursor.close();
    }
    return has;
  }
}
