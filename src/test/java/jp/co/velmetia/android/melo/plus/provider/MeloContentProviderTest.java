package jp.co.velmetia.android.melo.plus.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;


import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.DeviceProviders;

@RunWith(RobolectricTestRunner.class)
public class MeloContentProviderTest {
    static final String MELO = "content://jp.co.velmetia.android.melo.plus.provider.melo//";

    ContentResolver resolver;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return v;
    }

    /** The values of one column over every row of the URI, comma-joined, in _id order. */
    String column(String path, String column, String selection, String... args) {
        Cursor c = resolver.query(Uri.parse(MELO + path), new String[] {column}, selection, args, "_id");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void contactAndDefaultRingtonesAreStoredReadAndDeleted() {
        Uri ringtone = Uri.parse(MELO + "ringtone");
        resolver.insert(ringtone, values("_id", 0, "audio_uri", "content://media/external/audio/media/1", "offset", 0));
        resolver.insert(ringtone, values("contact_uri", "content://com.android.contacts/contacts/5",
            "audio_uri", "content://media/external/audio/media/2", "offset", 1500, "lookup_key", "key5"));

        assertEquals("content://media/external/audio/media/1", column("ringtone/default", "audio_uri", null));
        assertEquals("1500", column("ringtone", "offset", "lookup_key = ?", "key5"));
        assertEquals(0, resolver.delete(Uri.parse(MELO + "ringtone/default"), "_id = ?", new String[] {"1"}));

        assertEquals(1, resolver.delete(ringtone, "contact_uri = ?", new String[] {"content://com.android.contacts/contacts/5"}));
        assertEquals(1, resolver.delete(Uri.parse(MELO + "ringtone/default"), null, null));
        assertEquals("", column("ringtone", "audio_uri", null));
    }

    @Test
    public void eachChannelKeepsItsOwnRingtoneAndUsageFlags() {
        String[] channels = {"gmail_ringtone", "sms_ringtone", "ringtone_default_mail", "sp_mode_ringtone"};
        for (String channel : channels) {
            resolver.insert(Uri.parse(MELO + channel), values("audio_uri", "song/" + channel, "offset", 10));
        }
        resolver.insert(Uri.parse(MELO + "app_notice_ringtone"), values("app_ringtonetype", 2,
            "audio_uri", "song/app", "start_offset", 100, "end_offset", 900, "play_length", 5));
        for (String channel : channels) {
            assertEquals("song/" + channel, column(channel, "audio_uri", null));
        }
        assertEquals("900", column("app_notice_ringtone", "end_offset", "app_ringtonetype = ?", "2"));

        Uri settings = Uri.parse(MELO + "media_setting");
        resolver.insert(settings, values("audio_uri", "song/1", "is_alarm", 1, "is_ringtone", 0, "update_date", 7));
        assertEquals(1, resolver.update(settings, values("is_ringtone", 1), "audio_uri = ?", new String[] {"song/1"}));
        assertEquals("1", column("media_setting", "is_ringtone", "audio_uri = ? AND is_alarm = 1", "song/1"));
    }

    @Test
    public void downloadLogRecordsEachDownload() {
        Uri download = Uri.parse(MELO + "download");
        Uri row = resolver.insert(download, values("audio_id", "A100", "pid", "p1", "is_redownload", 0, "type", 1, "drm_type", 2));
        assertTrue(row.toString(), row.toString().endsWith("/download/1"));
        assertEquals("A100", column("download", "audio_id", "pid = ?", "p1"));
    }

    @Test
    public void audioLibraryJoinsSongsWithAlbumsArtistsAndPlaylists() {
        resolver.insert(Uri.parse(MELO + "artists"), values("artist", "Band"));
        resolver.insert(Uri.parse(MELO + "albums"), values("album", "First", "artist_id", 1));
        resolver.insert(Uri.parse(MELO + "audio"), values("data", "/sdcard/a.3gp", "title", "Song A", "artist_id", 1, "album_id", 1));
        resolver.insert(Uri.parse(MELO + "audio"), values("data", "/sdcard/b.3gp", "title", "Song B", "artist_id", 1, "album_id", 1));
        resolver.insert(Uri.parse(MELO + "playlists"), values("_id", 4, "name", "Mine"));
        resolver.insert(Uri.parse(MELO + "playlists_member"), values("_id", 4, "audio_id", 2, "audio_uri", MELO + "audio/2", "play_order", 0));

        assertEquals("Band", column("audio/2", "artist", null));
        assertEquals("First", column("artists/albums/1", "album", null));
        assertEquals("Song A,Song B", column("audio", "title", "album = ?", "First"));
        assertEquals("2", column("playlists_member/4", "audio_id", null));

        // An item URI keeps its own row, whatever the selection ORs in
        resolver.insert(Uri.parse(MELO + "playlists_member"), values("_id", 4, "audio_id", 1, "audio_uri", MELO + "audio/1", "play_order", 1));
        assertEquals(1, resolver.delete(Uri.parse(MELO + "playlists_member/4/member/2"), null, null));
        assertEquals("1", column("playlists_member/4", "audio_id", null));
        assertEquals("Song A", column("audio/1", "title", "title = ? OR title = ?", "Song A", "Song B"));
        assertEquals(1, resolver.delete(Uri.parse(MELO + "audio/1"), "title = ? OR title = ?", new String[] {"Song A", "Song B"}));
        assertEquals("Song B", column("audio", "title", null));

        // Deleting the last song of an album removes the album and its artist; a playlist takes its members
        resolver.delete(Uri.parse(MELO + "audio"), null, null);
        resolver.delete(Uri.parse(MELO + "playlists/4"), null, null);
        assertEquals("", column("albums", "album", null));
        assertEquals("", column("artists", "artist", null));
        assertEquals("", column("playlists_member", "audio_id", null));
    }

    @Test
    public void nothingIsStoredWhileStorageIsNotMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(resolver.insert(Uri.parse(MELO + "ringtone"), values("audio_uri", "song/1")));
        assertNull(resolver.query(Uri.parse(MELO + "ringtone"), null, null, null, null));
    }

    @Test
    public void upgradeFromVersion6KeepsRingtonesAndFillsLookupKeys() {
        DeviceProviders.install();
        long person = DeviceProviders.Contacts.addPerson(resolver, "Ann", "ann@example.com", "0312345678");
        File dir = new File(Environment.getExternalStorageDirectory(), "jp.co.velmetia.android.common");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "melo.db"), null);
        db.execSQL("CREATE TABLE ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text, audio_uri text, offset long)");
        db.execSQL("CREATE TABLE media_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_uri TEXT, is_alarm INTEGER,"
            + " is_ringtone INTEGER, is_calendar INTEGER, is_mail INTEGER, is_gmail INTEGER, is_sms INTEGER,"
            + " is_sp_mode INTEGER, update_date long)");
        for (String t : new String[] {"gmail_ringtone", "sms_ringtone", "ringtone_default_mail", "sp_mode_ringtone"}) {
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text, audio_uri text, offset long)");
        }
        db.execSQL("INSERT INTO ringtone (_id, contact_uri, audio_uri, offset) VALUES (3, 'content://contacts', 'song/default', 20)");
        db.execSQL("INSERT INTO ringtone (_id, contact_uri, audio_uri, offset) VALUES (4, ?, 'song/ann', 0)",
            new Object[] {"content://com.android.contacts/contacts/" + person});
        db.execSQL("INSERT INTO sms_ringtone (audio_uri) VALUES ('song/sms')");
        db.setVersion(6);
        db.close();

        assertEquals("song/default", column("ringtone/default", "audio_uri", null));
        assertEquals("key" + person, column("ringtone", "lookup_key", "audio_uri = ?", "song/ann"));
        assertEquals("0,4", column("ringtone", "_id", null));
        assertEquals("song/sms", column("sms_ringtone", "audio_uri", null));
        assertEquals("0", column("media_setting", "count(*)", null));
        assertEquals("", column("app_notice_ringtone", "audio_uri", null));
    }
}
