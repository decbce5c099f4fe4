package jp.co.velmetia.android.melo.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.OffsetDao;
import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.cursor.PrimaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SecondaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SingleSoundStore;
import jp.co.velmetia.android.melo.plus.provider.AlarmContract;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.CarrierMailType;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.view.NumberPicker;
import jp.co.velmetia.cookie.CookieTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.DeviceProviders;
import stubs.StandInServer;

/** The settings screens as the app opens them, and the ringtones their results set. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    static final String MELO = "content://jp.co.velmetia.android.melo.plus.provider.melo//";
    static final int DEFAULT = R.id.noScrollbarDefaultListView, NOTIFICATION = R.id.noScrollbarNotificationListView,
            ALARM = R.id.noScrollbarAlarmListView, APPS = R.id.noScrollbarAppListView;

    /** The stand-in servers, serving stubs/data, while a test class runs. */
    @ClassRule
    public static final ExternalResource SERVERS = new ExternalResource() {
        private StandInServer server;

        @Override
        protected void before() throws Exception {
            server = new StandInServer(new File("stubs/data")).start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    };
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = prepare();
        resolver = app.getContentResolver();
    }

    /** A supported au model with its SD card in, consent given and its device-support settings read. */
    static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceProviders.install();
        DeviceInfo.model = "IS12SH";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getSharedPreferences("android_version_pref", Context.MODE_PRIVATE).edit()
                .putInt("version_code", AppUtils.getVersionCode(app)).commit();
        CookieTracker.setTrackingEnabled(app, true);
        assertTrue(AppUtils.registerDevice(app));
        return app;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    Uri song(String title) {
        ContentValues row = new ContentValues();
        row.put("artist", "Band");
        resolver.insert(Uri.parse(MELO + "artists"), row);
        row = new ContentValues();
        row.put("data", "/sdcard/melo/" + title + ".3gp");
        row.put("title", title);
        row.put("artist_id", 1);
        return resolver.insert(Uri.parse(MELO + "audio"), row);
    }

    static void accessibility(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, "enabled_accessibility_services",
                app.getPackageName() + "/" + app.getPackageName() + ".service.ObserveNotificationService");
        Settings.Secure.putString(resolver, "accessibility_enabled", on ? "1" : "0");
    }

    /** What a song list returns for a chosen song (AudioDetailActivity, then SongListActivity). */
    static Intent chosen(Uri song) {
        return new Intent().setData(song).putExtra("offset", 0)
                .putExtra("processTarget", TopActivity.class.getName());
    }

    /** Each row of a settings section as "title|sound|button". */
    static List<String> rows(Activity screen, int section) {
        List<String> rows = new ArrayList<String>();
        ViewGroup list = (ViewGroup) screen.findViewById(section);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.action_row_title) + "|" + text(row, R.id.subtitle) + "|" + text(row, R.id.title) + "|"
                    + text(row, R.id.action_row_button));
        }
        return rows;
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static void tapButton(Activity screen, int section, int index) {
        ((ViewGroup) screen.findViewById(section)).getChildAt(index).findViewById(R.id.action_row_button).performClick();
        idle();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void theRingtoneListShowsEachKindsSoundAndItsDialogsChangeOrClearIt() {
        Uri song = song("Song");
        RingtoneUtils.setDefaultRingtone(app, song, 0);
        RingtoneUtils.setDefaultMailRingtone(app, song, 0);
        RingtoneUtils.setGmailRingtone(app, song, 0);
        RingtoneUtils.setSmsRingtone(app, song, 0);
        RingtoneUtils.setSpModeRingtone(app, song, 0);
        long ann = DeviceProviders.Contacts.addPerson(resolver, "Ann", null, "5550100");
        Uri annUri = PersonSourceFactory.buildPersonUri(ann);
        RingtoneUtils.setContactRingtone(app, annUri, song, 0, RingtoneUtils.getLookupKey(app, annUri));
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, "Friends");
        long friends = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, group));
        RingtoneUtils.setContactRingtone(app, GroupRepositoryFactory.getContentUriById(friends), song, 0, "");
        ContentValues alarm = new ContentValues();
        alarm.put("hour", 7);
        alarm.put("minute", 5);
        alarm.put("day_of_week", 0x1f);
        alarm.put("enabled", 1);
        alarm.put("alert", song.toString());
        resolver.insert(AlarmContract.CONTENT_URI, alarm);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        RingtoneUtils.setAppNoticeRingtone(app, song, 2, 0);
        accessibility(true);

        RingtoneSettingListActivity screen = start(RingtoneSettingListActivity.class, new Intent());
        String set = "Song/Band|" + app.getString(R.string.label_change);
        String none = app.getString(R.string.default_ringtone) + "|" + app.getString(R.string.label_set);
        assertEquals(List.of("Incoming calls||" + set, "Group calls|Friends|" + set, "Contact calls|Ann|" + set),
                rows(screen, DEFAULT));
        assertEquals(List.of("E-mail||" + set, "Carrier mail notification||" + set, "Gmail||" + set, "SMS (C-mail)||" + set),
                rows(screen, NOTIFICATION));
        assertEquals(List.of("アラーム1|07:05\tMon,Tue,Wed,Thu,Fri|" + set), rows(screen, ALARM));
        assertEquals(List.of("Notice from Apps||" + none, "Notice from Facebook||" + set, "Notices from Other apps||" + none),
                rows(screen, APPS));

        // A group's Yes opens its members, whose header picks the group's song
        tapButton(screen, DEFAULT, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent members = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactGroupMembershipListActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(friends, members.getLongExtra("ContactListActivity.group_id", 0));

        // Each stored sound: No clears it, then its Set button opens the picker, whose result sets it again
        String[] picked = {"SongListActivity 100", "ContactGroupListActivity 0", "SingleRingtoneActivity 0",
                "SongListActivity 400", "SongListActivity 700", "SongListActivity 500", "SongListActivity 600",
                "AlarmClock 0", "SongListActivity 1800"};
        int n = 0;
        for (int section : new int[] {DEFAULT, NOTIFICATION, ALARM, APPS}) {
            for (int i = 0; i < rows(screen, section).size(); i++) {
                if (!rows(screen, section).get(i).endsWith(set)) {
                    continue;
                }
                tapButton(screen, section, i);
                answer(DialogInterface.BUTTON_NEGATIVE);
                assertTrue(rows(screen, section).get(i).endsWith(none));
                tapButton(screen, section, i);
                pick(screen, picked[n++], song);
                assertNull(shadowOf(screen).getNextStartedActivity());
                assertEquals(picked[n - 1].startsWith("Song"), rows(screen, section).get(i).endsWith(set));
            }
        }
        assertEquals(picked.length, n);
        // The alarm's No deleted it
        assertEquals(0, resolver.query(AlarmContract.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void theRingTimeRowsSaveTheTimeAndShowIt() {
        RingtoneSettingListActivity screen = start(RingtoneSettingListActivity.class, new Intent());
        int[] rows = {R.id.mail_notification_time_header_row, R.id.app_notification_time_header_row};
        String[] keys = {"mail_ringtone_time", "app_notice_ringtone_time"};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            AlertDialog timer = (AlertDialog) ShadowDialog.getLatestDialog();
            NumberPicker picker = (NumberPicker) timer.findViewById(R.id.sleep_timer);
            assertEquals(3, picker.getValue());
            picker.setValue(10 + i);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(10 + i, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt(keys[i], 3));
            assertEquals((10 + i) + " seconds", ((TextView) screen.findViewById(rows[i]).findViewById(R.id.subtitle)).getText().toString());
            // The next opening starts from the stored time
            screen.findViewById(rows[i]).performClick();
            assertEquals(10 + i, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.sleep_timer)).getValue());
        }
    }

    static void tap(View row) {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getIntExtra("requestCode", 0);
    }

    /** Checks the picker a screen opened and answers it with the song, as the song list does. */
    static void pick(Activity screen, String picker, Uri song) {
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        assertEquals(picker, started(screen));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                chosen(song).putExtra("appRingtoneType", pick.getIntExtra("appRingtoneType", -1)));
        idle();
    }

    /** Hands what a screen returned to the screen that opened it. */
    static void returned(Activity opener, Intent opened, Activity screen) {
        shadowOf(opener).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void thePhoneAndMailHubsOpenEachPickerAndItsResultSetsTheRingtone() {
        Uri song = song("Song");
        accessibility(true);
        TopActivity top = start(TopActivity.class, new Intent());
        tap(top.findViewById(R.id.menu_phone));
        Intent hub = shadowOf(top).getNextStartedActivity();
        // Turned, each hub still holds its one settings panel
        assertEquals(1, ((ViewGroup) Robolectric.buildActivity(SettingPhoneRingtoneActivity.class, hub).setup().recreate().get()
            .findViewById(R.id.setting_phone_fragment)).getChildCount());
        assertEquals(1, ((ViewGroup) Robolectric.buildActivity(SettingMailRingtoneActivity.class, hub).setup().recreate().get()
            .findViewById(R.id.setting_mail_fragment)).getChildCount());
        SettingPhoneRingtoneActivity phone = start(SettingPhoneRingtoneActivity.class, hub);
        tap(phone.findViewById(R.id.phone_group));
        assertEquals("ContactGroupListActivity 0", started(phone));
        tap(phone.findViewById(R.id.phone_individual));
        assertEquals("SingleRingtoneActivity 0", started(phone));
        tap(phone.findViewById(R.id.menu_phone));
        pick(phone, "SongListActivity 100", song);
        assertTrue(phone.isFinishing());
        returned(top, hub, phone);
        assertEquals(song.toString(), new OffsetTable(resolver).findFirst().artist);

        int[] entries = {R.id.menu_mail, R.id.mail_list_kddmail_item, R.id.ringtone_list_thumbnail, R.id.mail_list_softbankmail_item};
        String[] pickers = {"SongListActivity 400", "SongListActivity 700", "SongListActivity 500", "SongListActivity 600"};
        // Each row names the channel of the picker it opens (IS12SH: au mail is the carrier mail, C-mail the SMS)
        String[] labels = {"Standard mail", "au mail", "Gmail", "C-mail"};
        for (int i = 0; i < entries.length; i++) {
            tap(top.findViewById(R.id.menu_mail));
            hub = shadowOf(top).getNextStartedActivity();
            SettingMailRingtoneActivity mail = start(SettingMailRingtoneActivity.class, hub);
            assertEquals(labels[i], ((TextView) ((ViewGroup) mail.findViewById(entries[i])).getChildAt(1)).getText().toString());
            tap(mail.findViewById(entries[i]));
            pick(mail, pickers[i], song);
            returned(top, hub, mail);
        }
        assertEquals(song.toString(), new SingleSoundStore(resolver).findFirst().artist);
        assertEquals(song.toString(), new SecondaryRingtoneStore(resolver).readFirst().artist);
        assertEquals(song.toString(), new OffsetDao(resolver).getOffset().artist);
        assertEquals(song.toString(), new PrimaryRingtoneStore(resolver).readFirst().artist);
    }

    /** The app-sound rows as "app|sound|button", each bound as the list binds it. */
    static List<View> appRows(ApplicationListActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.accessibility_list);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static List<String> appRows(List<View> rows) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows) {
            texts.add(appRow(row));
        }
        return texts;
    }

    static String appRow(View row) {
        return text(row, R.id.contact_type) + "|" + text(row, R.id.contact_privacy) + "|" + text(row, R.id.contact_protect_btn);
    }

    @Test
    public void theAppSoundsListPicksReplacesAndClearsASoundAndAsksForAccessWhenItIsOff() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Uri song = song("Song");
        accessibility(true);
        TopActivity top = start(TopActivity.class, new Intent());
        tap(top.findViewById(R.id.mail));
        Intent opened = shadowOf(top).getNextStartedActivity();
        ApplicationListActivity screen = start(ApplicationListActivity.class, opened);
        List<View> rows = appRows(screen);
        String none = app.getString(R.string.ringtone_file_default) + "|" + app.getString(R.string.label_vibrate_setting);
        String set = "Song/Band|" + app.getString(R.string.label_change);
        assertEquals(List.of("||", "Apps|" + none, "Facebook|" + none, "Other apps|" + none), appRows(rows));
        // the first row explains how to reset the access, its caption opens the reset help
        rows.get(0).findViewById(R.id.contact_title_f).performClick();
        AccessibilityResetVer4_1Activity help = start(AccessibilityResetVer4_1Activity.class, shadowOf(screen).getNextStartedActivity());
        help.findViewById(R.id.accessibility_settings_button).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
        help.findViewById(R.id.accessibility_reset_cancel_button).performClick();
        assertTrue(help.isFinishing());
        rows.get(0).findViewById(R.id.contact_protect_btn).performClick();
        assertTrue(shadowOf(screen).peekNextStartedActivity().getStringExtra("url").contains("/info/messageRingtoneResetDescription.aspx?"));
        assertEquals("UserSupportExplanationActivity 1800", started(screen));

        // Facebook: picks a song, whose result the top screen stores
        rows.get(2).findViewById(R.id.contact_protect_btn).performClick();
        assertEquals(2, shadowOf(screen).peekNextStartedActivity().getIntExtra("appRingtoneType", -1));
        pick(screen, "SongListActivity 1800", song);
        assertTrue(screen.isFinishing());
        returned(top, opened, screen);
        screen = start(ApplicationListActivity.class, opened);
        rows = appRows(screen);
        assertEquals("Facebook|" + set, appRow(rows.get(2)));
        // re-pick or clear
        rows.get(2).findViewById(R.id.contact_protect_btn).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("SongListActivity 1800", started(screen));
        rows.get(2).findViewById(R.id.contact_protect_btn).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Facebook|" + none, appRows(appRows(screen)).get(2));

        // access off: a sound needs the consent page first; a set sound offers the settings
        RingtoneUtils.setAppNoticeRingtone(app, song, 2, 0);
        accessibility(false);
        screen = start(ApplicationListActivity.class, opened);
        rows = appRows(screen);
        assertEquals(List.of("Apps|" + none, "Facebook|" + set, "Other apps|" + none), appRows(rows));
        rows.get(0).findViewById(R.id.contact_protect_btn).performClick();
        Intent consent = shadowOf(screen).peekNextStartedActivity();
        assertTrue(consent.getStringExtra("url").contains("/info/messageRingtoneSettingAttention.aspx?"));
        assertEquals(1, consent.getIntExtra("appRingtoneType", -1));
        assertEquals("UserSupportExplanationActivity 1800", started(screen));
        rows.get(1).findViewById(R.id.contact_protect_btn).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @After
    public void restoreSdk() {
        DeviceInfo.sdkVersion = android.os.Build.VERSION.SDK_INT;
    }

    static String listRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.title) + "|" + text(row, R.id.subtitle);
    }

    /** Taps the guide's last step, answers the system's sync settings it opens, and gives its request code. */
    static int syncSettings(GmailSyncActivity guide) {
        ListView steps = (ListView) guide.findViewById(R.id.list);
        shadowOf(steps).performItemClick(steps.getCount() - 1);
        Intent sync = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.android.settings.SyncSelector", sync.getComponent().getClassName());
        shadowOf(guide).receiveResult(sync, Activity.RESULT_OK, null);
        idle();
        return sync.getIntExtra("requestCode", 0);
    }

    @Test
    public void defaultSettingsSetTheMailRingTimeAndOpenTheRingtoneListAndTheGmailGuide() {
        // The Gmail row is there on the model whose Gmail needs the sync set up
        DeviceInfo.model = "SO-01B";
        DeviceInfo.sdkVersion = 4;
        DefaultSettingActivity settings = start(DefaultSettingActivity.class, new Intent());
        ListView list = (ListView) settings.findViewById(R.id.list);
        assertEquals("Mail ringtone length|3 seconds", listRow(list, 1));
        shadowOf(list).performItemClick(0);
        assertEquals("RingtoneSettingListActivity 0", started(settings));
        shadowOf(list).performItemClick(1);
        NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.sleep_timer);
        assertEquals(3, picker.getValue());
        picker.setValue(8);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(8, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("mail_ringtone_time", 3));
        assertEquals("Mail ringtone length|8 seconds", listRow(list, 1));

        // From the settings, the Gmail guide closes once the sync settings come back
        shadowOf(list).performItemClick(2);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra(DefaultSettingActivity.GMAIL_SYNC_SETTING, false));
        GmailSyncActivity guide = start(GmailSyncActivity.class, opened);
        assertEquals(300, syncSettings(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theGmailGuideFromTheMailHubEndsWithTheGmailRingtoneSet() {
        Uri song = song("Song");
        DeviceInfo.model = "SO-01B";
        DeviceInfo.sdkVersion = 4;
        SettingMailRingtoneActivity mail = start(SettingMailRingtoneActivity.class, new Intent());
        tap(mail.findViewById(R.id.ringtone_list_thumbnail));
        ActivityController<GmailSyncActivity> controller =
                Robolectric.buildActivity(GmailSyncActivity.class, shadowOf(mail).getNextStartedActivity()).setup();
        GmailSyncActivity guide = controller.get();
        assertEquals(200, syncSettings(guide));
        pick(guide, "SongListActivity 500", song);
        assertEquals(song.toString(), new OffsetDao(resolver).getOffset().artist);
        assertTrue(guide.isFinishing());
        // Seen once: the next time the hub goes straight to the songs
        controller.pause();
        tap(mail.findViewById(R.id.ringtone_list_thumbnail));
        assertEquals("SongListActivity 500", started(mail));
    }

    @Test
    public void theSpecialSettingsMakeItSoftBankWhoseCarrierMailEntryShowsTheReportPageOnceThenThePicker() {
        Uri song = song("Song");
        SpecialSettingActivity special = start(SpecialSettingActivity.class, new Intent());
        ((ListPreference) special.findPreference(app.getString(R.string.pref_key_carrier_for_non_cell_phone)))
                .setValue("SpecialCarrierEntryValue_SoftBank");
        assertEquals(CarrierMailType.S_MAIL, AppUtils.getCarrierMailType(app));
        ((CheckBoxPreference) special.findPreference(app.getString(R.string.pref_key_support_native_plus))).setChecked(true);
        DeviceInfo.model = "unlisted";
        assertTrue(AppUtils.isPlusSupported(app));
        TopActivity top = start(TopActivity.class, new Intent());
        tap(top.findViewById(R.id.menu_mail));
        Intent hub = shadowOf(top).getNextStartedActivity();
        SettingMailRingtoneActivity mail = start(SettingMailRingtoneActivity.class, hub);
        tap(mail.findViewById(R.id.mail_list_kddmail_item));
        Intent page = shadowOf(mail).peekNextStartedActivity();
        assertEquals("WebViewActivity 1000", started(mail));
        WebViewActivity report = start(WebViewActivity.class, page);
        report.finish();
        returned(mail, page, report);
        pick(mail, "SongListActivity 700", song);
        returned(top, hub, mail);
        assertEquals(song.toString(), new SecondaryRingtoneStore(resolver).readFirst().artist);
        tap(top.findViewById(R.id.menu_mail));
        mail = start(SettingMailRingtoneActivity.class, shadowOf(top).getNextStartedActivity());
        tap(mail.findViewById(R.id.mail_list_kddmail_item));
        assertEquals("SongListActivity 700", started(mail));
    }
}
