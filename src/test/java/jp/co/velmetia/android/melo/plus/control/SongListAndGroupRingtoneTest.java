package jp.co.velmetia.android.melo.plus.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.DeviceProviders;

@RunWith(RobolectricTestRunner.class)
public class SongListAndGroupRingtoneTest {
    static final String MELO = "content://jp.co.velmetia.android.melo.plus.provider.melo//";

    ContentResolver resolver;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        DeviceProviders.install();
    }

    void insert(String uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        resolver.insert(Uri.parse(uri), v);
    }

    /** column values of every row, with the category a list header shows (SongListAdapter) after a bar. */
    static String rows(Cursor c, int column, int categoryColumn) {
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            String category = String.valueOf(c.getString(categoryColumn));
            sb.append(sb.length() > 0 ? "," : "").append(c.getString(column));
            for (String header : new String[] {"uta", "melo", "other"}) {
                if (category.contains(header)) {
                    sb.append("|").append(header);
                    break;
                }
            }
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void songListsMergeTheAppLibraryWithTheDeviceSongsByMode() {
        insert(MELO + "artists", "artist", "Band");
        insert(MELO + "audio", "data", "/sdcard/melo/m.3gp", "title", "Melo Song", "artist_id", 1);
        insert(MELO + "audio", "data", "/sdcard/uta/nondrm/u.mp3", "title", "Uta Song", "artist_id", 1);
        insert(MELO + "download", "audio_id", 1, "type", 0);
        insert(MELO + "download", "audio_id", 2, "type", 1);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(), "title", "Other Song", "artist", "Singer",
            "artist_id", 7, "_data", "/sdcard/Music/o.mp3");

        assertEquals("Uta Song|uta,Melo Song|melo,Other Song|other", rows(CursorFactory.createCursor(0, resolver), 3, 8));
        assertEquals("Melo Song|melo", rows(CursorFactory.createCursor(12, resolver), 3, 8));
        assertEquals("Uta Song|uta", rows(CursorFactory.createCursor(11, resolver), 3, 8));
        assertEquals("Uta Song|uta,Melo Song|melo", rows(CursorFactory.createCursor(9, resolver), 3, 8));
        assertEquals("Band|melo,Singer|other", rows(CursorFactory.createCursor(5, resolver), 1, 5));
    }

    long group(String title) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        return ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, v));
    }

    void join(long contact, long group) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, group);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    void setGroupRingtone(long group, String audio) throws InterruptedException {
        RingtoneUtils.setContactRingtone(RuntimeEnvironment.getApplication(),
            ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, group), Uri.parse(audio), 0, null);
        // the latest set wins by its update time
        Thread.sleep(5);
    }

    @Test
    public void aCallerGetsTheLatestSetRingtoneOfTheirGroupsAndTheDefaultOtherwise() throws Exception {
        long ann = DeviceProviders.Contacts.addPerson(resolver, "Ann", null, "5550100");
        long bob = DeviceProviders.Contacts.addPerson(resolver, "Bob", null, "5550101");
        long friends = group("Friends");
        long family = group("Family");
        join(ann, friends);
        join(ann, family);
        setGroupRingtone(family, "content://media/external/audio/media/2");
        setGroupRingtone(friends, "content://media/external/audio/media/1");
        RingtoneUtils.setDefaultRingtone(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/audio/media/9"), 0);

        RingtoneLogic logic = new RingtoneLogic(RuntimeEnvironment.getApplication());
        assertEquals("content://media/external/audio/media/1", logic.findRingtoneById(ann).artist);
        assertEquals("content://media/external/audio/media/1", logic.findRingtoneByName("key" + ann).artist);
        assertNull(logic.findRingtoneById(bob));
        assertEquals("content://media/external/audio/media/9", logic.getRingtone().artist);
    }
}
