package jp.co.velmetia.android.melo.plus.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The alarm ringing: AlarmManager's broadcast, the alert screens, the sound service; reboot; the clock picker. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {
    Application app;
    ShadowAlarmManager alarms;
    ShadowNotificationManager notices;
    AlarmDao dao;
    Uri song;

    @Before
    public void setUp() {
        app = AlarmClockTest.phone();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        dao = new AlarmDao(app.getContentResolver());
        song = AlarmClockTest.song(app);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores an alarm as the editor does, armed. */
    MMPAlarm armed(String name, int hour, int minute, int days) {
        MMPAlarm alarm = AlarmClockTest.alarm(name, hour, minute, days);
        alarm.mAlert = song;
        alarm.mOffset = 1500;
        alarm.mVolume = 5;
        alarm.mVibrate = true;
        alarm.mSnooze = 5;
        alarm.mId = (int) android.content.ContentUris.parseId(dao.insert(alarm));
        AlarmUtil.setAlarmEnabled(app, alarm.mId, true);
        return alarm;
    }

    /** The alarm's time comes: AlarmManager's broadcast reaches the receiver; the screen it opens. */
    Intent fire(MMPAlarm alarm) throws Exception {
        ShadowAlarmManager.ScheduledAlarm due = scheduled(alarm);
        alarms.getScheduledAlarms().remove(due);
        due.operation.send();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    ShadowAlarmManager.ScheduledAlarm scheduled(MMPAlarm alarm) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("alarm_id", -1) == alarm.mId) {
                return a;
            }
        }
        return null;
    }

    /** The sound service, started with the intent the receiver sent it. */
    AlarmKlaxon sound() {
        for (Intent sent : shadowOf(app).getAllStartedServices()) {
            if (sent.getComponent().getClassName().equals(AlarmKlaxon.class.getName())) {
                AlarmKlaxon klaxon = Robolectric.buildService(AlarmKlaxon.class, sent).create().startCommand(0, 1).get();
                idle();
                return klaxon;
            }
        }
        return null;
    }

    @Test
    public void theAlarmOpensTheAlertAndItsSoundServicePlaysTheSongAtItsVolume() throws Exception {
        MMPAlarm run = armed("Run", 7, 0, 0);
        Intent alert = fire(run);
        assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
        assertEquals("Run", ((TextView) Robolectric.buildActivity(AlarmAlert.class, alert).setup().get()
            .findViewById(R.id.alarm_msg_text_view)).getText().toString());
        assertTrue(shadowOf(notices.getNotification(run.mId)).isOngoing());
        assertFalse(dao.getById(run.mId).mEnabled);

        AlarmKlaxon klaxon = sound();
        assertTrue(klaxon.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(app, song), shadowOf(klaxon.mediaPlayer).getDataSource());
        assertEquals(1500, klaxon.mediaPlayer.getCurrentPosition());
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals("[500, 500]", Arrays.toString(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));
    }

    @Test
    public void duringACallTheSoundServicePlaysTheInCallToneQuietlyInsteadOfTheSong() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MMPAlarm run = armed("Run", 7, 0, 0);
        fire(run);
        AlarmKlaxon klaxon = sound();
        assertTrue(klaxon.mediaPlayer.isPlaying());
        assertFalse(DataSource.toDataSource(app, song).equals(shadowOf(klaxon.mediaPlayer).getDataSource()));
        assertEquals(0.125f, shadowOf(klaxon.mediaPlayer).getLeftVolume(), 0f);
        assertEquals(1, notices.size());
    }

    /** The screen on a locked phone: snooze, then stop; the service's stop intent. */
    Intent answer(Intent alert, int button) {
        AlarmAlertFullScreen screen = Robolectric.buildActivity(AlarmAlertFullScreen.class, alert).setup().get();
        screen.findViewById(button).performClick();
        idle();
        assertTrue(screen.isFinishing());
        return shadowOf(app).getNextStoppedService();
    }

    @Test
    public void snoozeArmsTheAlarmAgainAndStopEndsItAOneShotTurningOffARepeatingOneStayingOn() throws Exception {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        MMPAlarm run = armed("Run", 7, 0, 0);
        MMPAlarm work = armed("Work", 8, 30, 0x1f);
        Intent alert = fire(run);
        assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
        Intent stop = answer(alert, R.id.snooze_button);
        assertEquals(AlarmKlaxon.class.getName(), stop.getComponent().getClassName());
        assertEquals(5, Math.round((scheduled(run).triggerAtTime - System.currentTimeMillis()) / 60000.0));
        assertEquals("Snoozing for 5 minutes.", ShadowToast.getTextOfLatestToast());
        assertEquals("Run (snoozed)", shadowOf(notices.getNotification(run.mId)).getContentTitle().toString());

        // Rung again, then stopped: a one-shot alarm goes off
        assertEquals(AlarmKlaxon.class.getName(), answer(fire(run), R.id.dismiss_button).getComponent().getClassName());
        assertFalse(dao.getById(run.mId).mEnabled);
        assertNull(scheduled(run));
        assertNull(notices.getNotification(run.mId));

        // A repeating one stays on, for its next day
        answer(fire(work), R.id.dismiss_button);
        assertTrue(dao.getById(work.mId).mEnabled);
        assertEquals(AlarmClockTest.next(8, 30, 2, 3, 4, 5, 6), scheduled(work).triggerAtTime);
    }

    @Test
    public void theSoundStopsItselfAfterTenMinutesAndPostsTheAutoStopNotice() throws Exception {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        MMPAlarm run = armed("Run", 7, 0, 0);
        AlarmAlertFullScreen screen = Robolectric.buildActivity(AlarmAlertFullScreen.class, fire(run)).setup().get();
        AlarmKlaxon klaxon = sound();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(shadowOf(klaxon).isStoppedBySelf());
        assertTrue(screen.isFinishing());
        Intent killed = shadowOf(app).getBroadcastIntents().stream()
            .filter(i -> "jp.co.velmetia.android.melo.plus.alarm.alarm_killed".equals(i.getAction())).findFirst().get();
        Notification notice = notices.getNotification(run.mId);
        assertEquals(app.getString(R.string.alarm_alert_auto_kill_msg, killed.getIntExtra("alarm_killed_timeout", -1)),
            shadowOf(notice).getContentText().toString());
        assertFalse(shadowOf(notice).isOngoing());
        assertEquals(SetAlarm.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRebootArmsTheAlarmsThatAreOnAgain() {
        MMPAlarm run = armed("Run", 7, 0, 0);
        MMPAlarm work = armed("Work", 8, 30, 0x1f);
        MMPAlarm off = armed("Off", 9, 0, 0);
        AlarmUtil.setAlarmEnabled(app, off.mId, false);
        // The phone restarts: AlarmManager has forgotten them
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(AlarmClockTest.next(7, 0), scheduled(run).triggerAtTime);
        assertEquals(AlarmClockTest.next(8, 30, 2, 3, 4, 5, 6), scheduled(work).triggerAtTime);
        assertNull(scheduled(off));
    }

    @Test
    public void theClockPickerSavesTheChosenFace() {
        ClockPicker picker = Robolectric.buildActivity(ClockPicker.class).setup().get();
        ((Gallery) picker.findViewById(R.id.gallery)).performItemClick(null, 3, 3);
        assertEquals(3, app.getSharedPreferences("AlarmClock", 0).getInt("face", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theDigitalClockShowsTheTimeInTheUsersFormatAndZone() {
        ClockPicker picker = Robolectric.buildActivity(ClockPicker.class).setup().get();
        idle();
        TextView clock = (TextView) picker.findViewById(R.id.digital_clock_textview);
        assertEquals(DateFormat.format("h:mm", System.currentTimeMillis()).toString(), clock.getText().toString());

        // The 24-hour setting, then a new time zone
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        idle();
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "GMT+09:30" : "GMT"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle();
            assertEquals(DateFormat.format("kk:mm", Calendar.getInstance()).toString(), clock.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
