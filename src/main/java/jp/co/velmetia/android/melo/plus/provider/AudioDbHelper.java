/*
 * Defines the music catalog database content.db: songs in audio_meta, artists and albums_meta as
 * lookup tables, plus playlists and their members. Two views, albums and audio, join these by
 * artist_id and album_id so a read gets names in one row, while writes go to the base tables.
 * Triggers remove lookup and member rows that a delete leaves without references.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import jp.co.velmetia.android.common.db.ExternalStorageDbHelper;

/**
 * 楽曲情報のDB.
 *
 */
public final class AudioDbHelper extends ExternalStorageDbHelper {

    /** データべースバージョン. */
    private static final int DATABASE_VERSION = 1;

    public AudioDbHelper(Context context) {
        super("content.db", DATABASE_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        Log.w("AudioDbOpenHelper", "Creating Database " + db.getPath());

        db.execSQL("CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, title TEXT NOT NULL, artist_id INTEGER, album_id INTEGER);");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT NOT NULL);");
        db.execSQL("CREATE TABLE albums_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT NOT NULL, artist_id INTEGER);");
        db.execSQL("CREATE VIEW albums as SELECT * FROM albums_meta LEFT OUTER JOIN artists ON albums_meta.artist_id=artists._id;");
        db.execSQL("CREATE VIEW audio as SELECT * FROM audio_meta LEFT OUTER JOIN artists ON audio_meta.artist_id=artists._id LEFT OUTER JOIN albums ON audio_meta.album_id=albums._id;");
        // SQLite runs this trigger before the row goes, so a count of 1 means the deleted song is
        // the last one for that artist or album; for an artist with two songs, the first delete
        // keeps the artist and the second removes it.
        db.execSQL("CREATE TRIGGER audio_meta_cleanup DELETE ON audio_meta BEGIN DELETE FROM artists WHERE _id = old.artist_id and (SELECT COUNT(_id) FROM audio_meta WHERE old.artist_id=artist_id)=1;DELETE FROM albums_meta WHERE _id = old.album_id and (SELECT COUNT(_id) FROM audio_meta WHERE old.album_id=album_id)=1;END;");
        
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);");
        // The composite key means one audio id can appear only once per playlist.
        db.execSQL("CREATE TABLE playlists_member (_id INTEGER NOT NULL, audio_id INTEGER NOT NULL, audio_uri TEXT NOT NULL, play_order INTEGER NOT NULL, PRIMARY KEY(_id, audio_id));");
        db.execSQL("CREATE TRIGGER playlists_cleanup DELETE ON playlists BEGIN DELETE FROM playlists_member WHERE _id = old._id;END;");
        db.setVersion(DATABASE_VERSION);
    }

    /**
     * Any upgrade drops every table, view and trigger and rebuilds them empty.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS audio_meta");
        db.execSQL("DROP TABLE IF EXISTS artists");
        db.execSQL("DROP TABLE IF EXISTS albums_meta");
        db.execSQL("DROP VIEW IF EXISTS albums");
        db.execSQL("DROP VIEW IF EXISTS audio");
        db.execSQL("DROP TRIGGER IF EXISTS audio_meta_cleanup");
        db.execSQL("DROP TABLE IF EXISTS playlists");
        db.execSQL("DROP TABLE IF EXISTS playlists_member");
        db.execSQL("DROP TRIGGER IF EXISTS playlists_cleanup");
        onCreate(db);
    }
}
