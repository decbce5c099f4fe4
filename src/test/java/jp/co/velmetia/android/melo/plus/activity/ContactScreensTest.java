package jp.co.velmetia.android.melo.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.velmetia.android.common.contacts.GroupMembershipFactory;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.DeviceProviders;

/** The contact and group screens, started as their callers start them, on the phone's contacts (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    static final String ANN = "ann@example.com";
    private Application app;
    private ContentResolver resolver;
    private Uri song;
    private long ann, bob;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        DeviceInfo.model = "IS12SH";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device-support settings, as the support server gave them (groups supported)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("supportStartdisplay", "true")
                .putBoolean("supportPreferencesUpdFlg", true).putString("supportRingtonegroup", "true").commit();
        DeviceProviders.install();
        // the phone's Google account; its authenticator's label names the account's groups
        shadowOf(AccountManager.get(app)).addAccount(new Account(ANN, "com.google"));
        shadowOf(AccountManager.get(app)).addAuthenticator(new AuthenticatorDescription("com.google",
                app.getPackageName(), R.string.ringtone_setting_gmail_notification, 0, 0, 0));
        ContentValues v = new ContentValues();
        v.put("title", "Song A");
        v.put("artist", "Singer");
        v.put("_data", "/sdcard/Music/a.mp3");
        song = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    long group(String title, String account) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        v.put(ContactsContract.Groups.ACCOUNT_NAME, account);
        v.put(ContactsContract.Groups.ACCOUNT_TYPE, "com.google");
        return ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, v));
    }

    long person(String name, String... phones) {
        return DeviceProviders.Contacts.addPerson(resolver, name, ANN, phones);
    }

    /** the group Friends of Ann's account, Ann in it and Bob not */
    long friends() {
        long friends = group("Friends", ANN);
        ann = person("Ann", "5550100");
        bob = person("Bob", "5550101");
        GroupMembershipFactory.create(resolver).addMember(friends, ann);
        return friends;
    }

    /** the contacts of a group, by raw contact id */
    String members(long group) {
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"raw_contact_id"},
                "data1=? AND mimetype=?", new String[] {String.valueOf(group),
                    ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE}, "raw_contact_id");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getLong(0)).append(";");
        }
        c.close();
        return sb.toString();
    }

    /** the intent the group screens start each other with */
    static Intent ofGroup(long id) {
        return new Intent().putExtra(ContactGroupListActivity.EXTRA_KEY_GROUP_ID, id);
    }

    static Uri groupUri(long id) {
        return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id);
    }

    static Uri personUri(long id) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    String ringtoneOf(Uri contact) {
        SongInfo info = ContactStoreFactory.create(resolver).findByContactUri(contact.toString());
        return info == null ? null : info.artist;
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** the song list result, as SongListActivity hands on AudioDetail's pick for its request code */
    static Intent songPicked(Uri audio, Class<?> processTarget) {
        return new Intent().setData(audio).putExtra("offset", 0).putExtra("processTarget", processTarget.getName());
    }

    /** each row's title and subtitle, after its section header where one shows */
    static String rows(ListView list, int headerId, int titleId, int subtitleId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(headerId);
            if (header != null && header.getVisibility() == View.VISIBLE) {
                sb.append(header.getText()).append("|");
            }
            // the added header and footer rows (list_item_contactgroup) name their views otherwise
            TextView title = row.findViewById(row.findViewById(titleId) != null ? titleId : R.id.group_name_text);
            TextView subtitle = row.findViewById(subtitleId);
            sb.append(title.getText());
            if (subtitle != null && subtitle.getText().length() > 0) {
                sb.append("/").append(subtitle.getText());
            }
            sb.append(";");
        }
        return sb.toString();
    }

    static String texts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            sb.append(((TextView) group.getChildAt(i)).getText()).append(";");
        }
        return sb.toString();
    }

    static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RoboMenuItem contextItem(int id, ListView list, int position) {
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /** the options item, as the menu the screen inflates holds it, is tapped */
    static void clickOption(Activity screen, int id) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(id));
        shadowOf(screen).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGroupListShowsGroupsUnderAccountHeadersAndClearsAGroupsRingtone() {
        long friends = group("Friends", ANN);
        long club = group("Club", null);
        RingtoneUtils.setContactRingtone(app, groupUri(friends), song, 0, "");
        // a song gone from the phone: the group loses it once listed
        RingtoneUtils.setContactRingtone(app, groupUri(club), Uri.parse("content://media/external/audio/media/99"), 0, "");
        // the top screen's group button
        ContactGroupListActivity screen = start(ContactGroupListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.group_list);
        assertEquals("Make a group;Gmail(ann@example.com)|Friends/Song A;Phone|Club;", rows(list, R.id.group_section_header, R.id.title, R.id.subtitle));
        assertNull(ringtoneOf(groupUri(club)));

        screen.onContextItemSelected(contextItem(R.id.delete_ringtone, list, 1));
        assertNull(ringtoneOf(groupUri(friends)));
        assertEquals("The ringtone of Friends was cleared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupPickedForASongGoesBackWithItsIdAndName() {
        group("Friends", ANN);
        long work = group("Work", ANN);
        // RingtoneSettingTargetActivity's GROUP row: the song picked, no "make group" row
        ContactGroupListActivity screen = start(ContactGroupListActivity.class,
                new Intent().setData(song).putExtra("offset", 0));
        click((ListView) screen.findViewById(R.id.group_list), 1);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(song, result.getData());
        assertEquals(1500, result.getIntExtra("requestCode", 0));
        assertEquals(work, result.getLongExtra("groupId", 0));
        assertEquals("Work", result.getCharSequenceExtra("groupName").toString());
    }

    String groupRow(long id) {
        Cursor c = resolver.query(groupUri(id), new String[] {"title", "account_name", "group_visible"}, null, null, null);
        c.moveToFirst();
        String row = c.getString(0) + "," + c.getString(1) + "," + c.getInt(2);
        c.close();
        return row;
    }

    long typeGroupName(ContactGroupListActivity screen, String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.text_input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the new group's members are chosen next
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeopleListActivity.class.getName(), next.getComponent().getClassName());
        return next.getLongExtra(ContactGroupListActivity.EXTRA_KEY_GROUP_ID, -1);
    }

    @Test
    public void makeGroupAsksForTheAccountAndTheNameAndCreatesIt() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("bob@example.com", "com.google"));
        ContactGroupListActivity screen = start(ContactGroupListActivity.class, new Intent());
        click((ListView) screen.findViewById(R.id.group_list), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Team,bob@example.com,1", groupRow(typeGroupName(screen, "Team")));

        // with the contacts' own account settings, the options item makes the group in their account
        ContentValues settings = new ContentValues();
        settings.put("account_name", ANN);
        settings.put("account_type", "com.google");
        resolver.insert(ContactsContract.Settings.CONTENT_URI, settings);
        screen = start(ContactGroupListActivity.class, new Intent());
        clickOption(screen, R.id.add_contactgroup);
        assertEquals("Club,ann@example.com,1", groupRow(typeGroupName(screen, "Club")));
    }

    @Test
    public void theMembersScreenListsTheGroupSetsItsRingtoneThroughTheSongListAndDeletesTheGroup() {
        long friends = friends();
        // the group list's row, or the ringtone list's group row
        ContactGroupMembershipListActivity screen = start(ContactGroupMembershipListActivity.class, ofGroup(friends));
        ListView list = screen.findViewById(R.id.membership_list);
        assertEquals("Set a ringtone;Ann/Friends;Change members;Delete this group;", rows(list, 0, R.id.title, R.id.subtitle));

        click(list, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SongListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1500, pick.getIntExtra("requestCode", 0));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, songPicked(song, ContactGroupMembershipListActivity.class));
        assertEquals(song.toString(), ringtoneOf(groupUri(friends)));
        assertEquals("Set as the ringtone of Friends.", ShadowToast.getTextOfLatestToast());

        click(list, 2);
        Intent change = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeopleListActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(friends, change.getLongExtra(ContactGroupListActivity.EXTRA_KEY_GROUP_ID, 0));

        click(list, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = resolver.query(groupUri(friends), null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        assertNull(ringtoneOf(groupUri(friends)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAddMembersScreenSavesTheCheckedPeopleAsTheGroupsMembers() {
        long friends = friends();
        PeopleListActivity screen = start(PeopleListActivity.class, ofGroup(friends));
        ListView list = screen.findViewById(R.id.list);
        assertEquals("Ann/Friends;Bob;", rows(list, 0, R.id.title, R.id.subtitle));
        View annRow = list.getAdapter().getView(0, null, list);
        View bobRow = list.getAdapter().getView(1, null, list);
        assertTrue(((CheckBox) annRow.findViewById(R.id.member_check_box)).isChecked());
        ((CheckBox) annRow.findViewById(R.id.member_check_box)).setChecked(false);
        ((CheckBox) bobRow.findViewById(R.id.member_check_box)).setChecked(true);
        screen.findViewById(R.id.save).performClick();
        assertEquals(bob + ";", members(friends));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSingleRingtoneScreenPicksOneOrSeveralPeopleAndSetsTheirRingtone() {
        friends();
        person("Nobody");
        // RingtoneSettingTargetActivity's SINGLE row: one person goes back with the song
        SingleRingtoneActivity picker = start(SingleRingtoneActivity.class, new Intent().setData(song).putExtra("offset", 0));
        ListView list = picker.findViewById(R.id.contact_list);
        assertEquals("A|Ann/Friends;B|Bob;", rows(list, R.id.title_f, R.id.settings_text01, R.id.settings_text02));
        click(list, 1);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(1600, result.getIntExtra("requestCode", 0));
        assertEquals(bob, result.getLongExtra("personId", 0));
        assertEquals("Bob", result.getStringExtra("personName"));

        // the top screen's button: several people, all checked, get the song from the song list
        SingleRingtoneActivity screen = start(SingleRingtoneActivity.class, new Intent());
        screen.findViewById(R.id.bottom_setting_button).performClick();
        clickOption(screen, R.id.option_menu_all_checked);
        screen.findViewById(R.id.bottom_setting_button2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SongListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1700, pick.getIntExtra("requestCode", 0));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, songPicked(song, SingleRingtoneActivity.class));
        assertEquals(song.toString(), ringtoneOf(personUri(ann)));
        assertEquals(song.toString(), ringtoneOf(personUri(bob)));
        assertEquals("Set as the ringtone of the chosen people.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theContactDetailShowsTheContactAndSetsItsRingtone() {
        friends();
        // the phonetic name and an e-mail address
        ContentValues v = new ContentValues();
        v.put("data9", "an");
        v.put("data7", "na");
        resolver.update(ContactsContract.Data.CONTENT_URI, v, "raw_contact_id=? AND mimetype=?",
                new String[] {String.valueOf(ann), DeviceProviders.NAME});
        v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, ann);
        v.put(ContactsContract.Data.MIMETYPE, DeviceProviders.EMAIL);
        v.put("data1", ANN);
        v.put("data2", 1);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);

        RingtoneUtils.setContactRingtone(app, personUri(ann), song, 0, "key" + ann);
        ContentValues other = new ContentValues();
        other.put("title", "Song B");
        Uri songB = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, other);

        // a tap on the single-ringtone screen opens the detail
        SingleRingtoneActivity people = start(SingleRingtoneActivity.class, new Intent());
        click((ListView) people.findViewById(R.id.contact_list), 0);
        PeopleDetailActivity screen = start(PeopleDetailActivity.class, shadowOf(people).getNextStartedActivity());
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.resource_title)).getText().toString());
        assertEquals("anna", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.unlinked).getVisibility());
        assertEquals("Song A", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Mobile 5550100;", texts((ViewGroup) screen.findViewById(R.id.number)));
        assertEquals("Home ann@example.com;", texts((ViewGroup) screen.findViewById(R.id.mail)));
        assertEquals("Friends;", texts((ViewGroup) screen.findViewById(R.id.group)));

        screen.findViewById(R.id.linked).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1600, pick.getIntExtra("requestCode", 0));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, songPicked(songB, PeopleDetailActivity.class));
        assertEquals(songB.toString(), ringtoneOf(personUri(ann)));
        assertEquals("Set as the ringtone of Ann.", ShadowToast.getTextOfLatestToast());
        assertEquals("Song B", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theMembersScreenClosesWhenNoGroupIdCame() {
        // After a finish in onCreate the platform runs only onDestroy
        ActivityController<ContactGroupMembershipListActivity> screen =
                Robolectric.buildActivity(ContactGroupMembershipListActivity.class, new Intent()).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void aSystemGroupShowsItsOwnNameAndCannotBeDeleted() {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, "System Group: My Contacts");
        v.put(ContactsContract.Groups.SYSTEM_ID, "Contacts");
        long mine = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, v));
        ContactGroupMembershipListActivity screen = start(ContactGroupMembershipListActivity.class, ofGroup(mine));
        assertEquals("My Contacts", ((TextView) screen.findViewById(R.id.resource_title)).getText().toString());
        ListView list = screen.findViewById(R.id.membership_list);
        assertEquals("Set a ringtone;Change members;", rows(list, 0, R.id.title, R.id.subtitle));
        click(list, 1);
        assertEquals(PeopleListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
