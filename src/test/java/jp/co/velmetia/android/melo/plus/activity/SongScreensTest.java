package jp.co.velmetia.android.melo.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.SongListAdapter;
import jp.co.velmetia.android.melo.plus.alarm.AlarmClock;
import jp.co.velmetia.android.melo.plus.alarm.SetAlarm;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.AppRingtoneDao;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetDao;
import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.cursor.PrimaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SecondaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SingleSoundStore;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.view.ConfigPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.DeviceProviders;

/** The song list, an artist's songs, the audio detail screen and the "set as" chooser, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SongScreensTest {
    static final String MELO = "content://jp.co.velmetia.android.melo.plus.provider.melo//";

    Application app;
    ContentResolver resolver;
    Uri melo, uta, other;
    final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        DeviceProviders.install();
        // docomo with carrier mail supported, on a model that takes it without the accessibility service
        DeviceInfo.model = "SO-01B";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("supportStartdisplay", "false")
                .putBoolean("supportPreferencesUpdFlg", true).putString("carrierId", "1")
                .putString("supportCarriermail", "1").commit();
        // The app's downloads (a melody and a full song) by "Singer", and a song of the phone by "Band"
        ContentValues v = new ContentValues();
        v.put("artist", "Singer");
        long singer = ContentUris.parseId(resolver.insert(Uri.parse(MELO + "artists"), v));
        melo = appSong("Tune", new File(Environment.getExternalStorageDirectory(), "tune.3gp").getPath(), singer, 0);
        uta = appSong("Hit", "/sdcard/uta/nondrm/hit.mp3", singer, 1);
        v = new ContentValues();
        v.put("title", "Ballad");
        v.put("artist", "Band");
        v.put("album", "LP");
        v.put("artist_id", 7);
        v.put("_data", "/sdcard/Music/ballad.mp3");
        other = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    Uri appSong(String title, String path, long artist, int kind) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("data", path);
        v.put("artist_id", artist);
        Uri song = resolver.insert(Uri.parse(MELO + "audio"), v);
        v.clear();
        v.put("audio_id", ContentUris.parseId(song));
        v.put("type", kind);
        resolver.insert(Uri.parse(MELO + "download"), v);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return song;
    }

    @After
    public void closeScreens() {
        // SongListActivity counts its open screens in a static map
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text of each row below the headers, its parts joined by "|". */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            sb.append(sb.length() > 0 ? ", " : "").append(text(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String part = text(((ViewGroup) v).getChildAt(i));
            s += s.length() > 0 && part.length() > 0 ? "|" + part : part;
        }
        return s;
    }

    /** A finger tap on a row of the list, as the list receives it. */
    static void tap(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static ListView songs(Activity screen) {
        return (ListView) screen.findViewById(R.id.songlist);
    }

    /** The song list as the top menu opens it on this build (mode 4) for the given request code. */
    SongListActivity songList(int mode, int requestCode) {
        return open(SongListActivity.class,
                new Intent(app, SongListActivity.class).putExtra("mode", mode).putExtra("requestCode", requestCode));
    }

    int position(ListView list, String title) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(title)) {
                return i;
            }
        }
        throw new AssertionError(title + " not in " + rows(list));
    }

    @Test
    public void eachModeListsItsSongsAndTheModeDialogSwitchesThem() {
        SongListActivity list = songList(4, 100);
        assertEquals("Song|Hit|Singer(null), Melody|Tune|Singer(null), Other|Ballad|Band(LP)", rows(songs(list)));

        // Downloaded songs, full songs, melodies, artists, all songs: the dialog's rows in order
        String[] shown = {"Song|Hit|Singer(null), Melody|Tune|Singer(null)", "Song|Hit|Singer(null)",
            "Melody|Tune|Singer(null)", "Melody|Singer, Other|Band",
            "Song|Hit|Singer(null), Melody|Tune|Singer(null), Other|Ballad|Band(LP)"};
        for (int i = 0; i < shown.length; i++) {
            list.findViewById(R.id.btn_modeselect).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView modes = (ListView) shadowOf(dialog).getView();
            shadowOf(modes).performItemClick(i);
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(shown[i], rows(songs(list)));
        }
    }

    /** Whether the list's row preview player plays. */
    static boolean previewing(SongListActivity list) throws ReflectiveOperationException {
        Field player = SongListAdapter.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((MediaPlayer) player.get(list.songAdapter)).isPlaying();
    }

    @Test
    public void aRowsPreviewPlaysAndAStopWhileItPreparesKeepsItQuiet() throws Exception {
        SongListActivity list = songList(4, 100);
        ListView rows = songs(list);
        View play = rows.getChildAt(position(rows, "Tune") - rows.getFirstVisiblePosition()).findViewById(R.id.img_play_button);
        play.performClick();
        idle();
        assertTrue(previewing(list));
        play.performClick();
        assertFalse(previewing(list));

        play.performClick();
        play.performClick();
        idle();
        assertFalse(previewing(list));
    }

    @Test
    public void pickingASongReturnsItToTheCallerWithItsRequestCode() {
        SongListActivity list = songList(4, 400);
        tap(songs(list), position(songs(list), "Ballad"));
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(other, detailIntent.getData());
        assertEquals(400, shadowOf(list).getNextStartedActivityForResult().requestCode);

        // The player's "set" button hands the song back from its start
        AudioDetailActivity detail = open(AudioDetailActivity.class, detailIntent);
        detail.findViewById(R.id.player_button_mohaya).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(other, picked.getData());
        assertEquals(0, picked.getIntExtra("offset", -1));
        // The top screen's request code picks the channel; the song list tags the result for it
        assertEquals(TopActivity.class.getName(), picked.getStringExtra("processTarget"));
    }

    @Test
    public void anArtistsSongsAreListedUnderAHeaderThatSetsTheArtistAsRingtone() {
        SongListActivity list = songList(5, 1400);
        assertEquals("Melody|Singer, Other|Band", rows(songs(list)));
        tap(songs(list), 0);
        Intent artistIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ArtistSongListActivity.class.getName(), artistIntent.getComponent().getClassName());

        ArtistSongListActivity artist = open(ArtistSongListActivity.class, artistIntent);
        ListView songs = (ListView) artist.findViewById(R.id.list_root);
        assertEquals(app.getString(R.string.artist_header_set_ringtone) + "|Singer", text(songs.getChildAt(0)));
        assertEquals("Song|Hit|Singer(null), Melody|Tune|Singer(null)", rows(songs));

        tap(songs, 2);
        Intent detail = shadowOf(artist).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(melo, detail.getData());
        tap(songs, 0);
        Intent target = shadowOf(artist).getNextStartedActivity();
        assertEquals(RingtoneSettingTargetActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(artistIntent.getData(), target.getData());
    }

    @Test
    public void theAudioDetailShowsWhereTheSongIsUsedAndPlaysIt() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        RingtoneUtils.setDefaultRingtone(app, melo, 0);
        RingtoneUtils.setDefaultMailRingtone(app, melo, 0);
        RingtoneUtils.setGmailRingtone(app, melo, 0);
        RingtoneUtils.setSmsRingtone(app, melo, 0);
        RingtoneUtils.setSpModeRingtone(app, melo, 0);
        RingtoneUtils.setAppNoticeRingtone(app, melo, 2, 0);
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, "Friends");
        RingtoneUtils.setContactRingtone(app, resolver.insert(ContactsContract.Groups.CONTENT_URI, v), melo, 0, "");
        Uri ann = PersonSourceFactory.buildPersonUri(DeviceProviders.Contacts.addPerson(resolver, "Ann", null, "5550100"));
        RingtoneUtils.setContactRingtone(app, ann, melo, 0, RingtoneUtils.getLookupKey(app, ann));
        alarm(melo);

        AudioDetailActivity detail = open(AudioDetailActivity.class,
                new Intent(app, AudioDetailActivity.class).setData(melo).putExtra("requestCode", 100));
        assertEquals("Alarm|Group: Friends|Ann|All contacts|Mail from chosen addresses|Mail ringtone|docomo",
                text(detail.findViewById(R.id.table_layout_alarm)));
        assertEquals("Facebook", text(detail.findViewById(R.id.table_layout_application)).replaceAll(".*\\|", ""));
        assertEquals("07:05 Wake", text(detail.findViewById(R.id.table_layout_schedule)).replaceAll(".*\\|", ""));

        ConfigPlayer player = (ConfigPlayer) detail.findViewById(R.id.configplayer);
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(player.isPlaying());
        assertEquals("Tune", ((TextView) player.findViewById(R.id.player_text_title)).getText().toString());
    }

    void alarm(Uri song) {
        ContentValues v = new ContentValues();
        v.put("hour", 7);
        v.put("minute", 5);
        v.put("message", "Wake");
        v.put("alert", song.toString());
        v.put("enabled", 1);
        resolver.insert(Uri.parse("content://jp.co.velmetia.android.melo.plus.alarm//alarm"), v);
    }

    /** Whether the song is stored as the ringtone of each target, in the chooser's order for docomo. */
    String setAs(Uri song) {
        OffsetTable calls = new OffsetTable(resolver);
        String s = song.toString();
        Cursor alarms = new AlarmDao(resolver).queryByAlert(s);
        boolean[] set = {calls.existsByAudioUri(s), !ContactStoreFactory.create(resolver).listByAudioUri(s).isEmpty(),
            !ContactStoreFactory.create(resolver).listByContactUri(s).isEmpty(),
            new SingleSoundStore(resolver).hasAudio(s), new SecondaryRingtoneStore(resolver).hasAudioUri(s),
            new OffsetDao(resolver).hasAudioUri(s), new PrimaryRingtoneStore(resolver).hasAudioUri(s),
            alarms.getCount() > 0, new AppRingtoneDao(resolver).existsByAudioUri(s)};
        alarms.close();
        StringBuilder sb = new StringBuilder();
        for (boolean b : set) {
            sb.append(b ? 'x' : '-');
        }
        return sb.toString();
    }

    @Test
    public void setAsSendsTheSongToEachTargetAndSetsItThere() {
        long person = DeviceProviders.Contacts.addPerson(resolver, "Ann", null, "5550100");
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, "Friends");
        long group = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, v));
        // The footer's song list tab: every pick goes on to the chooser
        SongListActivity list = songList(4, 1400);
        tap(songs(list), position(songs(list), "Tune"));
        Intent detailIntent = shadowOf(list).getNextStartedActivity();

        Intent toAlarms = null;
        RingtoneType[] order = {RingtoneType.DEFAULT, RingtoneType.GROUP, RingtoneType.SINGLE, RingtoneType.MAIL,
            RingtoneType.SP_MAIL, RingtoneType.GMAIL, RingtoneType.SMS_MAIL, RingtoneType.APP_NOTICE, RingtoneType.ALARM};
        String[] stored = {"x--------", "xx-------", "xxx------", "xxxx-----", "xxxxx----", "xxxxxx---", "xxxxxxx--",
            "xxxxxxx-x", "xxxxxxx-x"};
        for (int i = 0; i < order.length; i++) {
            AudioDetailActivity detail = open(AudioDetailActivity.class, detailIntent);
            detail.findViewById(R.id.player_button_mohaya).performClick();
            Intent chooserIntent = shadowOf(detail).getNextStartedActivity();
            RingtoneSettingTargetActivity chooser = open(RingtoneSettingTargetActivity.class, chooserIntent);
            assertEquals(9, chooser.targets.size());
            ListView targets = (ListView) chooser.findViewById(R.id.list);
            shadowOf(targets).performItemClick(chooser.targets.indexOf(order[i]));

            Intent next = shadowOf(chooser).getNextStartedActivity();
            if (next != null) {
                // The screen the target goes to gets the song, and answers as that screen does
                assertEquals(melo, next.getData());
                Intent answer = new Intent(next);
                if (order[i] == RingtoneType.GROUP) {
                    assertEquals(ContactGroupListActivity.class.getName(), next.getComponent().getClassName());
                    answer.putExtra("requestCode", 1500).putExtra("groupId", group).putExtra("groupName", "Friends");
                } else if (order[i] == RingtoneType.SINGLE) {
                    assertEquals(SingleRingtoneActivity.class.getName(), next.getComponent().getClassName());
                    answer.putExtra("requestCode", 1600).putExtra("personId", person).putExtra("personName", "Ann");
                } else if (order[i] == RingtoneType.APP_NOTICE) {
                    assertEquals(ApplicationListActivity.class.getName(), next.getComponent().getClassName());
                    answer.putExtra("requestCode", 1800).putExtra("appRingtoneType", 2).putExtra("mode", 4);
                } else {
                    // The alarm list edits an alarm's sound with the song; the chooser closes at once
                    assertEquals(AlarmClock.class.getName(), next.getComponent().getClassName());
                    assertTrue(chooser.isFinishing());
                    toAlarms = next;
                }
                if (!chooser.isFinishing()) {
                    shadowOf(chooser).receiveResult(next, Activity.RESULT_OK, answer);
                }
            }
            assertTrue(chooser.isFinishing());
            shadowOf(detail).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
            shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
            assertEquals(order[i].toString(), stored[i], setAs(melo));
        }
        // After the alarm target the song list closes too, leaving the alarm list in front
        assertTrue(list.isFinishing());
        // There a new alarm takes the song, and saving it ends with the alarm's sound set
        AlarmClock alarms = open(AlarmClock.class, toAlarms);
        ((ListView) alarms.findViewById(R.id.alarms_list)).performItemClick(null, 0, 0);
        SetAlarm editor = open(SetAlarm.class, shadowOf(alarms).getNextStartedActivity());
        editor.findViewById(R.id.complete_button).performClick();
        assertEquals("xxxxxxxxx", setAs(melo));
    }

    /** The song list's context menu, on the row of the song. */
    static void contextMenu(SongListActivity list, int item, int position) {
        RoboMenuItem menuItem = new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
        list.onContextItemSelected(menuItem);
    }

    @Test
    public void clearingASongsRingtonesLeavesTheSongButNoSettingOrAlarm() {
        RingtoneUtils.setDefaultRingtone(app, melo, 0);
        RingtoneUtils.setSmsRingtone(app, melo, 0);
        alarm(melo);
        SongListActivity list = songList(4, 1400);
        contextMenu(list, R.id.context_delete_ringtone, position(songs(list), "Tune"));

        assertEquals("---------", setAs(melo));
        assertNull(new SoundStore(resolver).findByUri(melo.toString()));
        assertTrue(rows(songs(list)).contains("Tune"));
    }

    @Test
    public void deletingASongRemovesItsSettingsAlarmsAndFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "tune.3gp");
        new FileOutputStream(file).close();
        RingtoneUtils.setGmailRingtone(app, melo, 0);
        alarm(melo);
        SongListActivity list = songList(4, 1400);
        contextMenu(list, R.id.context_delete_entity, position(songs(list), "Tune"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(file.exists());
        assertEquals("---------", setAs(melo));
        Cursor row = resolver.query(melo, null, null, null, null);
        assertEquals(0, row.getCount());
        row.close();
        assertEquals("Song|Hit|Singer(null), Other|Ballad|Band(LP)", rows(songs(list)));
        assertEquals(app.getString(R.string.toast_song_delete_success, "Tune"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAHeaderRowLeavesItToItsLinks() {
        // The app-notice pick, with the notification service on
        Settings.Secure.putString(resolver, "enabled_accessibility_services",
                app.getPackageName() + "/" + app.getPackageName() + ".service.ObserveNotificationService");
        Settings.Secure.putString(resolver, "accessibility_enabled", "1");
        SongListActivity list = songList(4, 1800);
        tap(songs(list), 0);
        assertNull(shadowOf(list).getNextStartedActivity());

        list.findViewById(R.id.list_header_send_mail).performClick();
        Intent help = shadowOf(list).getNextStartedActivity();
        assertEquals(UserSupportExplanationActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1800, help.getIntExtra("requestCode", 0));
        tap(songs(list), 1);
        assertEquals(AudioDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
