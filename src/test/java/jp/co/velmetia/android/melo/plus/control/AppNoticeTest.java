package jp.co.velmetia.android.melo.plus.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;
import jp.co.velmetia.android.melo.plus.entity.ListRow;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppNoticeTest {
    static final String LINE = "jp.naver.line.android";

    Application app;
    NoticeManager notices;
    CallStateMachine states;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        notices = MeloApplication.getInstance().getSettingsStore();
        states = MeloApplication.getInstance().getPreferenceStore();
        for (String pkg : new String[] {"com.facebook.katana", "com.twitter.android", "jp.mixi", LINE, "com.example.news"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // a sound for Facebook, Twitter, mixi, LINE talk and call, and any other app
        for (int code : new int[] {2, 3, 5, 41, 42, 0}) {
            RingtoneUtils.setAppNoticeRingtone(app, Uri.parse("content://media/external/audio/media/" + code), code, 0);
        }
    }

    static EventRecord event(String pkg, String... texts) {
        EventRecord e = new EventRecord();
        e.packageName = pkg;
        e.className = "android.app.Notification";
        e.texts = new ArrayList(Arrays.asList(texts));
        return e;
    }

    /** The sound type a notification plays, "pinned" when it is matched but silenced, null when none. */
    String match(String pkg, String... texts) {
        Clip clip = notices.findMatch(event(pkg, texts));
        return clip == null ? null : clip.pinned ? "pinned" : Integer.toString(clip.end);
    }

    @Test
    public void eachAppsNotificationIsMatchedToItsOwnSoundSetting() {
        assertEquals("2", match("com.facebook.katana", "Ann commented"));
        assertEquals("3", match("com.twitter.android", "Ann mentioned you"));
        assertEquals("pinned", match("com.twitter.android", "Sending tweet"));
        assertEquals("5", match("jp.mixi", "A new message"));
        assertEquals("41", match(LINE, "Ann: hello"));
        assertEquals("0", match("com.example.news", "Headline"));
        assertNull(match("android", "USB connected"));

        // the settings screens list a row per source with the sound stored for it
        List<String> rows = new ArrayList<String>();
        for (ListRow row : (List<ListRow>) notices.getReports()) {
            rows.add(row.getFlags() + ":" + (row.getSlot().getInfo() == null ? null : row.getSlot().getInfo().label));
        }
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("2:content://media/external/audio/media/2",
            "42:content://media/external/audio/media/42", "0:content://media/external/audio/media/0")));
        assertEquals(notices.getReports().size(), rows.size());
    }

    AppNoticeState resolve(String pkg, String... texts) {
        EventRecord e = event(pkg, texts);
        Clip clip = notices.findMatch(e);
        return (AppNoticeState) states.resolveState(e, clip);
    }

    @Test
    public void appNoticesAndLineCallsMoveTheCallStateMachine() {
        assertEquals(AppNoticeState.AppNotice, resolve("com.facebook.katana", "Ann commented"));
        // every notice starts again from Idle, so each one plays
        assertEquals(AppNoticeState.AppNotice, resolve("com.facebook.katana", "Bob commented"));
        assertEquals(AppNoticeState.Idle, states.getPreviousState());

        assertEquals(AppNoticeState.Ringing, resolve(LINE, "Incoming call from Ann"));
        // a notice during the call does not stop the ringing
        assertEquals(AppNoticeState.Ringing, resolve("com.facebook.katana", "Ann commented"));
        assertEquals(AppNoticeState.OffHook, resolve(LINE, "In call with Ann"));
        assertEquals(AppNoticeState.Hangup, resolve(LINE, "Call ended"));
        assertEquals(AppNoticeState.AppNotice, resolve("com.facebook.katana", "Ann commented"));

        // an unanswered call is rejected, and a chat notice after a ringing call ends it
        assertEquals(AppNoticeState.Ringing, resolve(LINE, "Incoming call from Bob"));
        assertEquals(AppNoticeState.Hangup, resolve(LINE, "Missed call from Bob"));
        assertEquals(AppNoticeState.Ringing, resolve(LINE, "Incoming call from Bob"));
        assertEquals(AppNoticeState.Hangup, resolve(LINE, "Bob: are you there?"));
    }
}
