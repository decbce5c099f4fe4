package jp.co.velmetia.android.melo.plus.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.velmetia.android.common.drm.Crypto;
import jp.co.velmetia.android.common.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.DeviceProviders;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    static final String MELO = "content://jp.co.velmetia.android.melo.plus.provider.melo//";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    ContentResolver resolver;
    final String model = DeviceInfo.model;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        DeviceProviders.install();
    }

    @After
    public void restoreModel() {
        DeviceInfo.model = model;
    }

    boolean registerAt(File root) throws Exception {
        StandInServer server = new StandInServer(root).start();
        try {
            return AppUtils.registerDevice(app);
        } finally {
            server.stop();
        }
    }

    @Test
    public void registerDeviceStoresTheServersSettingsForTheModel() throws Exception {
        DeviceInfo.model = "IS12SH";
        assertTrue(registerAt(new File("stubs/data")));

        assertEquals("KDDI", AppUtils.getCarrierId(app));
        assertEquals("C0002", AppUtils.getCabinetId(app));
        assertTrue(AppUtils.supportsMannerAlarm(app));
        assertFalse(AppUtils.shouldShowStartDisplayPrompt(app));
    }

    @Test
    public void aStoppedServerOrAnAnswerThatDoesNotParseKeepsTheStoredSettings() throws Exception {
        DeviceInfo.model = "IS12SH";
        registerAt(new File("stubs/data"));

        assertFalse(AppUtils.registerDevice(app));
        // A docomo carrier id read before a mismatched end tag
        File bad = new File(folder.getRoot(), "support/default.xml");
        bad.getParentFile().mkdirs();
        Files.write(bad.toPath(), "<support><carrier_id>1</carrier_id><support_plus>true</support>".getBytes(StandardCharsets.UTF_8));
        assertFalse(registerAt(folder.getRoot()));

        assertEquals("KDDI", AppUtils.getCarrierId(app));
        assertEquals("C0002", AppUtils.getCabinetId(app));
    }

    /** The column of the rows of a provider table that hold the song. */
    String stored(String table, String column, String song) {
        Cursor c = resolver.query(Uri.parse(MELO + table), new String[] {column}, "audio_uri = ?", new String[] {song}, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    @Test
    public void eachPickedRingtoneIsStoredForItsRequestAndToasted() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        long ann = DeviceProviders.Contacts.addPerson(resolver, "Ann", null, "5550100");
        Object[][] picks = {
            {100, "ringtone/default", "offset", "100", "Set as the ringtone."},
            {400, "ringtone_default_mail", "offset", "400", "Set as the mail notification sound."},
            {500, "gmail_ringtone", "offset", "500", "Set as the Gmail notification sound."},
            {600, "sms_ringtone", "offset", "600", "Set as the SMS notification sound."},
            {700, "sp_mode_ringtone", "offset", "700", "Carrier mail: set as the notification sound."},
            {900, "sp_mode_ringtone", "offset", "900", "Carrier mail: set as the notification sound."},
            {1500, "ringtone", "contact_uri", "content://com.android.contacts/groups/7", "Set as the ringtone of Friends."},
            {1600, "ringtone", "lookup_key", "key" + ann, "Set as the ringtone of Ann."},
            {1800, "app_notice_ringtone", "app_ringtonetype", "3", "Set as the app notice sound."},
        };
        for (Object[] pick : picks) {
            int code = (Integer) pick[0];
            String song = MELO + "audio/" + code;
            Intent picked = new Intent().setData(Uri.parse(song)).putExtra("processTarget", Activity.class.getName())
                .putExtra("offset", code).putExtra("groupId", 7L).putExtra("groupName", "Friends")
                .putExtra("personId", ann).putExtra("personName", "Ann").putExtra("appRingtoneType", 3);

            assertTrue(AppUtils.handleProcessTarget(screen, code, picked));
            assertEquals("request " + code, pick[3], stored((String) pick[1], (String) pick[2], song));
            assertEquals(pick[4], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPickForAnotherScreenIsLeftAndAPickerReturnAppliesTheOriginalRequest() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent picked = new Intent().setData(Uri.parse(MELO + "audio/1")).putExtra("processTarget", "other.Screen");
        assertFalse(AppUtils.handleProcessTarget(screen, 100, picked));
        assertNull(stored("ringtone/default", "offset", MELO + "audio/1"));

        // Back from the contact picker (1400) with the mail request it was opened for
        picked.putExtra("processTarget", Activity.class.getName()).putExtra("requestCode", 400);
        assertTrue(AppUtils.handleProcessTarget(screen, 1400, picked));
        assertEquals("0", stored("ringtone_default_mail", "offset", MELO + "audio/1"));
    }

    @Test
    public void thePlayerGetsAPlainSongsUriAndADrmSongDecryptedIntoATempFile() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        byte[] song = "ID3 plain song bytes".getBytes(StandardCharsets.UTF_8);
        File drm = new File(app.getFilesDir(), "song.drm");
        Crypto.getInstance().encrypt("Title", song, drm.getPath());
        ContentValues row = new ContentValues();
        row.put("data", "/sdcard/melo/plain.3gp");
        row.put("title", "Plain");
        Uri plain = resolver.insert(Uri.parse(MELO + "audio"), row);
        row.put("data", drm.getPath());
        Uri locked = resolver.insert(Uri.parse(MELO + "audio"), row);

        MediaPlayer player = new MediaPlayer();
        AppUtils.setPlayerSource(app, plain, player);
        assertEquals(DataSource.toDataSource(app, plain), shadowOf(player).getDataSource());

        player = new MediaPlayer();
        ValuePair temp = AppUtils.setPlayerSource(app, locked, player);
        assertEquals(DataSource.toDataSource(((FileInputStream) temp.second).getFD()), shadowOf(player).getDataSource());
        assertArrayEquals(song, Files.readAllBytes(((File) temp.first).toPath()));
    }
}
