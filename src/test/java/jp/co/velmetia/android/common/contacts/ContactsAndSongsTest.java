package jp.co.velmetia.android.common.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.util.ArrayList;

import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.model.HistoryRecord;
import jp.co.velmetia.android.common.model.ScheduleRecord;
import jp.co.velmetia.android.common.model.TimeRecord;
import jp.co.velmetia.android.common.util.DisplayNameFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.DeviceProviders;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndSongsTest {
    Application app;
    ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        DeviceProviders.install();
        DisplayNameFormatter.initialize(app);
    }

    long insertGroup(String title, String systemId) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        v.put(ContactsContract.Groups.SYSTEM_ID, systemId);
        return ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, v));
    }

    @Test
    public void groupsAreListedUnderTheirHeaderCreatedNamedAndDeleted() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        GroupRepository groups = GroupRepositoryFactory.createRepository(resolver, app);
        long band = ContentUris.parseId(groups.createGroup("Band", 0));
        long friends = insertGroup("System Group: Friends", "Friends");

        Cursor c = groups.queryGroups();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Band", c.getString(1));
        assertEquals("ann@example.com", c.getString(3));
        assertEquals(app.getString(jp.co.velmetia.android.common.R.string.c), c.getString(5));
        c.close();
        assertEquals("Friends", groups.getGroupName(friends));
        assertEquals("Band/Friends", groups.joinGroupNames(new long[] {band, friends}));
        assertEquals("Band", groups.getGroupNameByUri(GroupRepositoryFactory.getContentUriById(band)));

        assertEquals(1, groups.deleteGroup(Long.toString(band)));
        c = groups.queryGroups();
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void membersAreAddedListedAndFoundFromTheirContact() {
        long ann = DeviceProviders.Contacts.addPerson(resolver, "Ann", "a@example.com", "0311112222");
        long band = insertGroup("Band", null);
        GroupMemberRepository members = GroupMembershipFactory.create(resolver);

        members.addMember(band, ann);
        // Another person's phone number that reads like the group's id is no membership
        DeviceProviders.Contacts.addPerson(resolver, "Bob", "a@example.com", Long.toString(band));
        assertEquals(1, members.queryMembers(band).getCount());
        assertTrue(members.isMember(band, ann));
        assertFalse(members.isMember(band + 1, ann));
        ArrayList<TimeRecord> list = members.listMembers(band);
        assertEquals(1, list.size());
        assertEquals("key" + ann, list.get(0).note);
        assertArrayEquals(new long[] {band}, members.getMemberIds(ann));
        assertArrayEquals(new long[] {band}, members.findGroupIds("key" + ann));
    }

    @Test
    public void aPersonsPhonesEmailsAndNameAreRead() {
        long ann = DeviceProviders.Contacts.addPerson(resolver, "Ann", "a@example.com", "0311112222", "09033334444");
        ContentValues email = new ContentValues();
        email.put(ContactsContract.Data.RAW_CONTACT_ID, ann);
        email.put(ContactsContract.Data.MIMETYPE, DeviceProviders.EMAIL);
        email.put(ContactsContract.CommonDataKinds.Email.ADDRESS, "ann@example.com");
        resolver.insert(ContactsContract.Data.CONTENT_URI, email);
        Uri person = PersonSourceFactory.buildPersonUri(ann);

        ArrayList<ScheduleRecord> phones = ContactStoreFactory.create(resolver).listGroupsByUri(person);
        assertEquals(2, phones.size());
        assertEquals("09033334444", phones.get(1).label);
        ArrayList<HistoryRecord> emails = new ContactEmailReader(resolver).listGroupsByUri(person);
        assertEquals("ann@example.com", emails.get(0).uri);
        GroupInfoProvider people = PersonSourceFactory.createPersonSource(resolver, app);
        assertEquals("Ann", people.getGroupTitle(ann));
        assertEquals(1, people.queryGroupCursor().getCount());
    }

    @Test
    public void aCallersNumberFindsItsContactAmongMany() {
        long last = 0;
        for (int i = 1; i <= 10; i++) {
            last = DeviceProviders.Contacts.addPerson(resolver, "P" + i, "a@example.com", "03000000" + (10 + i));
        }
        ArrayList<ScheduleRecord> found = ContactStoreFactory.create(resolver).listGroupsByName("0300000020");
        assertEquals(1, found.size());
        assertEquals("key" + last, found.get(0).key);
        assertEquals(last, found.get(0).time);
    }

    Uri addSong(Uri volume, String title, String path, long albumId, boolean ringtone) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        v.put(MediaStore.Audio.Media.ARTIST_ID, 1);
        v.put(MediaStore.Audio.Media.IS_MUSIC, ringtone ? 0 : 1);
        v.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone ? 1 : 0);
        return resolver.insert(volume, v);
    }

    @Test
    public void deviceSongsMergeMusicAndRingtonesByTitle() {
        Uri external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        addSong(external, "cherry", "/sdcard/Music/c.mp3", 7, false);
        Uri apple = addSong(external, "Apple", "/sdcard/Music/a.mp3", 7, false);
        addSong(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "Bell", "/system/media/bell.ogg", 9, true);
        SongStore songs = new SongStore(resolver);

        Cursor all = songs.getRequeryCursor();
        StringBuilder titles = new StringBuilder();
        while (all.moveToNext()) {
            titles.append(all.getString(3)).append(' ').append(all.getString(15)).append(';');
        }
        assertEquals("Apple " + external + ";Bell " + MediaStore.Audio.Media.INTERNAL_CONTENT_URI
            + ";cherry " + external + ";", titles.toString());
        ContactInfo song = songs.getSong(Uri.parse("file:///sdcard/Music/a.mp3"));
        assertEquals("/sdcard/Music/a.mp3", song.filePath);
        assertEquals(apple, song.getUri());
        assertEquals("Apple", songs.getFirstSong().title);
        assertEquals(2, songs.getSongsByAlbum(7).size());

        assertEquals(1, songs.delete(apple));
        assertFalse(songs.exists(apple));
    }
}
