package jp.co.velmetia.android.melo.plus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.alarm.DaysOfWeek;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The alarm editor's dialogs (SetAlarm), the ring-time dialog (DefaultSettingActivity) and the
 *  group-name dialog (ContactGroupListActivity), built as those screens build them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDialogsTest {
    Activity activity;
    List<Object> got = new ArrayList<Object>();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    /** SetAlarm's dialog 1, for an alarm of the given volume that does not follow the ringer. */
    VolumeDialog volumeDialog(int volume) {
        VolumeDialog dialog = new VolumeDialog(activity, volume, ConfigPlayerTest.song(activity, 5000), false);
        dialog.setVolumeListener((level, useRinger) -> got.add(level + "/" + useRinger));
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void theVolumeDialogSetsTheAlarmVolumeLiveReturnsItAndPutsTheOldOneBackOnClose() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        VolumeDialog dialog = volumeDialog(3);
        assertTrue(dialog.findViewById(R.id.preview_button).isEnabled());
        ((SeekBar) dialog.findViewById(R.id.volume_bar)).setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        ok(dialog);
        assertEquals(List.of("5/false"), got);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void withTheRingerVolumeTheBarLocksOnItAndTheDialogReturnsIt() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        VolumeDialog dialog = volumeDialog(1);
        dialog.findViewById(R.id.use_ringer_check).performClick();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.volume_bar);
        assertFalse(bar.isEnabled());
        assertEquals(4, bar.getProgress());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        ok(dialog);
        assertEquals(List.of("4/true"), got);
    }

    @Test
    public void theWeekDialogReturnsTheTickedDays() {
        DaysOfWeek days = new DaysOfWeek(0);
        WeekSelectionDialog dialog = new WeekSelectionDialog(activity, 0, days);
        dialog.setWeekListener((type, week) -> got.add(type + " " + Arrays.toString(week.toBooleanArray())));
        dialog.show();
        CheckBox monday = (CheckBox) dialog.findViewById(R.id.monday);
        assertFalse(monday.isEnabled());
        dialog.findViewById(R.id.weekDay).performClick();
        monday.performClick();
        dialog.findViewById(R.id.friday).performClick();
        ok(dialog);
        assertEquals(List.of("2 [true, false, false, false, true, false, false]"), got);

        // All seven ticked count as every day, and the dialog moves to that choice
        for (int day : new int[] {R.id.sunday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.saturday}) {
            dialog.findViewById(day).performClick();
        }
        ok(dialog);
        assertEquals("1 [true, true, true, true, true, true, true]", got.get(1));
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.everyDay)).isChecked());
    }

    @Test
    public void theSnoozeDialogReturnsTheSteppedMinutes() {
        SnoozeDialog dialog = new SnoozeDialog(activity, 10);
        dialog.setSnoozeListener(minutes -> got.add(minutes));
        dialog.show();
        dialog.findViewById(R.id.number_picker_inc).performClick();
        dialog.findViewById(R.id.number_picker_inc).performClick();
        ok(dialog);
        assertEquals(List.of(12), got);
    }

    @Test
    public void theRingTimeDialogReturnsTheTypedSeconds() {
        SleepTimerDialog dialog = new SleepTimerDialog(activity, 3);
        dialog.setTimeListener(seconds -> got.add(seconds));
        dialog.show();
        EditText field = (EditText) dialog.findViewById(R.id.number_picker_input);
        assertEquals("03", field.getText().toString());
        field.setText("");
        type(field, "45");
        ok(dialog);
        assertEquals(List.of(45), got);
    }

    @Test
    public void theTextDialogReturnsTheTypedText() {
        TextInputDialog dialog = new TextInputDialog(activity, "Wake up", text -> got.add(text), R.string.ok_button_label);
        dialog.show();
        EditText field = (EditText) dialog.findViewById(R.id.text_input);
        assertEquals("Wake up", field.getText().toString());
        field.setText("Meeting");
        ok(dialog);
        assertEquals(List.of("Meeting"), got);
    }
}
