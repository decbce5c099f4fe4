package jp.co.velmetia.android.melo.plus.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.DeviceProviders;

/** The alarm list and the alarm editor, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    Application app;
    ShadowAlarmManager alarms;

    /** A supported phone with its SD card in, and its contacts and media. */
    static Application phone() {
        DeviceInfo.model = "IS12SH";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceProviders.install();
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        app = phone();
        app.getSharedPreferences("android_version_pref", Context.MODE_PRIVATE).edit()
                .putInt("version_code", AppUtils.getVersionCode(app)).commit();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog a row of the editor opens, after a click on that row. */
    static Dialog row(SetAlarm editor, int position) {
        ((ListView) editor.findViewById(R.id.list_view)).performItemClick(null, position, position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static void ok(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theEditorSetsEachRowAndSavingSchedulesTheAlarm() {
        Uri song = song(app);
        ContentValues v = new ContentValues();
        v.put("_data", "/sdcard/DCIM/sun.jpg");
        Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

        AlarmClock list = Robolectric.buildActivity(AlarmClock.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.alarms_list);
        rows.performItemClick(null, 0, 0);
        SetAlarm editor = Robolectric.buildActivity(SetAlarm.class, shadowOf(list).getNextStartedActivity()).setup().get();

        Dialog message = row(editor, 0);
        ((android.widget.EditText) message.findViewById(R.id.text_input)).setText("Wake up");
        ok(message);
        TimePickerDialog time = (TimePickerDialog) row(editor, 1);
        time.updateTime(6, 45);
        ok(time);
        row(editor, 2);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(song).putExtra("offset", 1500));
        Dialog volume = row(editor, 3);
        volume.findViewById(R.id.use_ringer_check).performClick();
        ((android.widget.SeekBar) volume.findViewById(R.id.volume_bar)).setProgress(5);
        ok(volume);
        Dialog week = row(editor, 5);
        for (int id : new int[] {R.id.weekDay, R.id.monday, R.id.friday}) {
            week.findViewById(id).performClick();
        }
        ok(week);
        Dialog snooze = row(editor, 6);
        snooze.findViewById(R.id.number_picker_inc).performClick();
        ok(snooze);
        row(editor, 7);
        pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(image));
        ListView settings = (ListView) editor.findViewById(R.id.list_view);
        settings.getAdapter().getView(4, null, settings).findViewById(R.id.settings_toggle).performClick();
        editor.findViewById(R.id.complete_button).performClick();
        idle();

        MMPAlarm saved = new AlarmDao(app.getContentResolver()).getById(1);
        assertEquals("Wake up 6:45 " + song + "@1500 vol 5 vibrate true days Mon,Fri snooze 1 image " + image,
            saved.mMessage + " " + saved.mHour + ":" + saved.mMinute + " " + saved.mAlert + "@" + saved.mOffset
            + " vol " + saved.mVolume + " vibrate " + saved.mVibrate + " days " + saved.mDaysOfWeek.formatDays(app, false)
            + " snooze " + saved.mSnooze + " image " + saved.mImage);
        // Armed for the next Monday or Friday at 6:45
        assertEquals(next(6, 45, Calendar.MONDAY, Calendar.FRIDAY), alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals("Wake up was saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("Wake up 06:45 on;", shown(rows));
    }

    /** A song on the phone, playable for a minute. */
    static Uri song(Context context) {
        ContentValues v = new ContentValues();
        v.put("title", "Morning Song");
        v.put("_data", "/sdcard/Music/m.mp3");
        Uri song = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return song;
    }

    static MMPAlarm alarm(String name, int hour, int minute, int days) {
        MMPAlarm alarm = new MMPAlarm();
        alarm.mMessage = name;
        alarm.mHour = hour;
        alarm.mMinute = minute;
        alarm.mDaysOfWeek.setDays(days);
        alarm.mRepeatType = days == 0 ? 0 : 2;
        alarm.mEnabled = true;
        alarm.mAlert = Uri.parse("content://media/external/audio/media/1");
        return alarm;
    }

    /** Each row's name, time and on/off, as the list shows them. */
    static String shown(ListView rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < rows.getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            sb.append(((TextView) row.findViewById(R.id.alarm_name)).getText()).append(' ')
                .append(((TextView) row.findViewById(R.id.alarm_time)).getText()).append(' ')
                .append(((ToggleButton) row.findViewById(R.id.on_off_btn)).isChecked() ? "on;" : "off;");
        }
        return sb.toString();
    }

    /** The item of a row's long-press menu. */
    static void context(AlarmClock list, ListView rows, int item, int position) {
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rows.getChildAt(position), position,
            rows.getItemIdAtPosition(position));
        list.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
    }

    /** The scheduled alarms, sorted: Robolectric lists them by trigger time, which depends on the time of day. */
    String scheduled() {
        List<String> entries = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            entries.add(a.triggerAtTime == next(7, 0) ? "7:00;" : a.triggerAtTime == next(8, 30, 2, 3, 4, 5, 6) ? "8:30;" : a.triggerAtTime + ";");
        }
        Collections.sort(entries);
        return String.join("", entries);
    }

    @Test
    public void theListEditsTurnsOnAndOffMovesAndDeletesAlarms() {
        AlarmDao dao = new AlarmDao(app.getContentResolver());
        for (MMPAlarm a : new MMPAlarm[] {alarm("Run", 7, 0, 0), alarm("Work", 8, 30, 0x1f)}) {
            dao.insert(a);
        }
        AlarmUtil.setAlarmEnabled(app, 1, true);
        AlarmUtil.setAlarmEnabled(app, 2, true);
        AlarmClock list = Robolectric.buildActivity(AlarmClock.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.alarms_list);
        assertEquals("Run 07:00 on;Work 08:30 on;", shown(rows));

        rows.performItemClick(null, 2, 2);
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("alarm_id", -1));

        shadowOf(list).clickMenuItem(R.id.alarm_off_all);
        idle();
        assertEquals("Run 07:00 off;Work 08:30 off;", shown(rows));
        assertEquals("", scheduled());
        shadowOf(list).clickMenuItem(R.id.alarm_on_all);
        idle();
        assertEquals("Run 07:00 on;Work 08:30 on;", shown(rows));
        assertEquals("7:00;8:30;", scheduled());

        // Work moves up; turning it off at its row's switch leaves Run's alarm set
        context(list, rows, R.id.alarm_moveup, 2);
        assertEquals("Work 08:30 on;Run 07:00 on;", shown(rows));
        rows.getChildAt(1).findViewById(R.id.on_off_btn).performClick();
        idle();
        assertEquals("Work 08:30 off;Run 07:00 on;", shown(rows));
        assertEquals("7:00;", scheduled());

        context(list, rows, R.id.alarm_delete, 2);
        ok(ShadowDialog.getLatestDialog());
        assertEquals("Work 08:30 off;", shown(rows));
        assertEquals("", scheduled());
    }

    /** The first time after now at hour:minute on one of the days (any day when none is given). */
    static long next(int hour, int minute, int... days) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.getTimeInMillis() <= now
                || days.length > 0 && java.util.Arrays.stream(days).noneMatch(d -> d == c.get(Calendar.DAY_OF_WEEK))) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }
}
