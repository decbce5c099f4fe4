package jp.co.velmetia.android.melo.plus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HexFormat;

import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.control.RingtoneController;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.DeviceProviders;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {
    static final String MELO = "content://jp.co.velmetia.android.melo.plus.provider.melo//";
    static final String ACTION = "jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_";
    static final String LINE = "jp.naver.line.android";

    Application app;
    ContentResolver resolver;
    AudioManager audio;
    final String model = DeviceInfo.model;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        DeviceProviders.install();
        // a model with the plus features, which plays on the music stream
        DeviceInfo.model = "SO-01B";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // the controller keeps the context of the application it was first made for
        Field controller = RingtoneController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        shadowOf(app).clearStartedServices();
    }

    @After
    public void restoreModel() {
        DeviceInfo.model = model;
    }

    Uri song(String title) {
        ContentValues row = new ContentValues();
        row.put("data", "/sdcard/melo/" + title + ".3gp");
        row.put("title", title);
        return resolver.insert(Uri.parse(MELO + "audio"), row);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers a broadcast to the receivers whose manifest filters take it, action, data and type. */
    void broadcast(Intent intent) {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The next intent the app started a service with, or null. */
    Intent sent() {
        return shadowOf(app).getNextStartedService();
    }

    /** Runs RingtoneService with what the app sent, as the system would. */
    ServiceController<RingtoneService> ring(Intent started) {
        assertEquals(RingtoneService.class.getName(), started.getComponent().getClassName());
        ServiceController<RingtoneService> service = Robolectric.buildService(RingtoneService.class, started).create().startCommand(0, 1);
        idle();
        return service;
    }

    void assertPlays(Uri song, RingtoneService service) {
        assertTrue(service.mediaPlayer != null && service.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(app, song), shadowOf(service.mediaPlayer).getDataSource());
    }

    void phone(String state, int callState, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState, number);
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** Rings from a number, checks what plays and that hanging up stops it and restores the volumes. */
    void call(String number, Uri expected) {
        phone(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING, number);
        Intent play = sent();
        assertEquals(ACTION + "PLAY_CALL_RINGTONE", play.getAction());
        assertNull(sent());
        ServiceController<RingtoneService> service = ring(play);
        assertPlays(expected, service.get());
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf(service.get().mediaPlayer).getTheAudioStreamType());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        phone(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, null);
        Intent stop = sent();
        assertEquals(ACTION + "STOP", stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertNull(service.get().mediaPlayer);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    long group(String title, long... people) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        long group = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, v));
        for (long person : people) {
            v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, person);
            v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            v.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, group);
            resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        }
        return group;
    }

    @Test
    public void aCallPlaysTheCallersRingtoneElseTheirGroupsElseTheDefaultUntilHangup() {
        long ann = DeviceProviders.Contacts.addPerson(resolver, "Ann", null, "5550100");
        long bob = DeviceProviders.Contacts.addPerson(resolver, "Bob", null, "5550101");
        DeviceProviders.Contacts.addPerson(resolver, "Carl", null, "5550102");
        long friends = group("Friends", ann, bob);
        Uri own = song("own"), friendly = song("friendly"), standard = song("standard");
        // set as the ringtone screens' results do (AppUtils.handleProcessTarget)
        Uri annUri = PersonSourceFactory.buildPersonUri(ann);
        RingtoneUtils.setContactRingtone(app, annUri, own, 0, RingtoneUtils.getLookupKey(app, annUri));
        RingtoneUtils.setContactRingtone(app, GroupRepositoryFactory.getContentUriById(friends), friendly, 0, "");
        RingtoneUtils.setDefaultRingtone(app, standard, 0);

        call("5550100", own);
        call("5550101", friendly);
        call("5550102", standard);
    }

    @Test
    public void anSmsPlaysTheSmsRingtoneForItsSetTime() {
        Uri sms = song("sms");
        RingtoneUtils.setSmsRingtone(app, sms, 0);
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("mail_ringtone_time", 5).commit();

        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {
            // an SMS-DELIVER PDU from +31641600986
            HexFormat.of().parseHex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07")});
        broadcast(received);
        ServiceController<RingtoneService> controller = ring(sent());
        RingtoneService service = controller.get();
        assertPlays(sms, service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertPlays(sms, service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(service.mediaPlayer);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A second SMS while the first still plays: the first player goes, and the volume comes back
        broadcast(received);
        controller.withIntent(sent()).startCommand(0, 2);
        idle();
        MediaPlayer first = service.mediaPlayer;
        broadcast(received);
        controller.withIntent(sent()).startCommand(0, 3);
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertPlays(sms, service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(service.mediaPlayer);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A mail sound plays for the default mail time, 3 s. */
    void playsForTheMailTime(Uri song, Intent started) {
        RingtoneService service = ring(started).get();
        assertPlays(song, service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(service.mediaPlayer);
    }

    @Test
    public void gmailSpModeAndSMailEachPlayTheirOwnRingtoneAndNothingPlaysUnset() {
        Intent gmail = new Intent("android.intent.action.PROVIDER_CHANGED", Uri.parse("content://gmail-ls/unread/^i"))
            .putExtra("account", "ann@example.com").putExtra("count", 1);
        broadcast(gmail);
        assertNull(ring(sent()).get().mediaPlayer);

        Uri gmailSong = song("gmail"), spMode = song("spmode");
        RingtoneUtils.setGmailRingtone(app, gmailSong, 0);
        RingtoneUtils.setSpModeRingtone(app, spMode, 0);
        broadcast(gmail);
        playsForTheMailTime(gmailSong, sent());

        broadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.emn+wbxml"));
        Intent push = sent();
        assertEquals(ACTION + "PLAY_SPMODE_RINGTONE", push.getAction());
        assertNull(sent());
        playsForTheMailTime(spMode, push);

        broadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.mms-message"));
        push = sent();
        assertEquals(ACTION + "PLAY_S_MAIL_RINGTONE", push.getAction());
        playsForTheMailTime(spMode, push);
        // S-mail puts the volumes back 5 s after its sound ends
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    AccessibilityEvent notification(String pkg, String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName("android.app.Notification");
        event.getText().add(text);
        return event;
    }

    @Test
    public void anAppNotificationPlaysItsSoundAndALineCallRingsUntilAnswered() {
        for (String pkg : new String[] {"com.facebook.katana", LINE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Uri facebook = song("facebook"), lineCall = song("line");
        RingtoneUtils.setAppNoticeRingtone(app, facebook, 2, 0);
        RingtoneUtils.setAppNoticeRingtone(app, lineCall, 42, 0);
        ObserveNotificationService observer = Robolectric.buildService(ObserveNotificationService.class).create().get();

        observer.onAccessibilityEvent(notification("com.example.news", "Headline"));
        assertNull(sent());
        observer.onAccessibilityEvent(notification("com.facebook.katana", "Ann commented"));
        assertPlays(facebook, ring(sent()).get());

        observer.onAccessibilityEvent(notification(LINE, "Incoming call from Ann"));
        ServiceController<RingtoneService> ringing = ring(sent());
        assertPlays(lineCall, ringing.get());
        // the same call's notice again changes nothing
        observer.onAccessibilityEvent(notification(LINE, "Incoming call from Ann"));
        assertNull(sent());
        observer.onAccessibilityEvent(notification(LINE, "In call with Ann"));
        ringing.withIntent(sent()).startCommand(0, 2);
        assertNull(ringing.get().mediaPlayer);
    }

    @Test
    public void aCarrierMailNotificationPlaysTheCarrierMailSound() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("supportCarriermail", "2").commit();
        Uri carrier = song("carrier");
        RingtoneUtils.setSpModeRingtone(app, carrier, 0);
        ObserveNotificationService observer = Robolectric.buildService(ObserveNotificationService.class).create().get();

        observer.onAccessibilityEvent(notification("jp.co.nttdocomo.carriermail", "Sending"));
        assertNull(sent());
        observer.onAccessibilityEvent(notification("jp.co.nttdocomo.carriermail", "New mail"));
        Intent started = sent();
        assertEquals(ACTION + "PLAY_CARRIER_MAIL_RINGTONE", started.getAction());
        assertPlays(carrier, ring(started).get());
    }

    @Test
    public void anInstallReferrerIsKeptDecodedForTheTopScreenAndOneWithoutItChangesNothing() {
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "lsid=L1&pid=P%201"));
        assertEquals("lsid=L1&pid=P 1", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("keyword", null));
        // One without a referrer leaves it as it was
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        assertEquals("lsid=L1&pid=P 1", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("keyword", null));
    }

    @Test
    public void theKeepAliveServiceRearmsItselfTenMinutesAhead() {
        // MeloApplication starts it; each run sets the alarm that starts it again
        ServiceController<RepeatService> repeat = Robolectric.buildService(RepeatService.class,
            new Intent(app, RepeatService.class)).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 600000) < 5000);
        assertEquals(RepeatService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isService());
        assertTrue(shadowOf(repeat.get()).isStoppedBySelf());
    }
}
