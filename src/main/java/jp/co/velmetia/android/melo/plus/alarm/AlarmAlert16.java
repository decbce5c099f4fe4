/*
 * Shows a ringing alarm over the lock screen and lets the user snooze or dismiss it. onCreate
 * takes a CPU wake lock and disables the keyguard. It then reads the alarm from the intent, marks
 * it disabled in storage and starts playback through AlarmPlayer before building the view. Buttons
 * and key presses lead to snooze() or dismissAndNext(). Alarms that arrive while the screen is up
 * are queued by onNewIntent and handed on one at a time by dismissAndNext. The state field gates
 * the stop steps: 0 while ringing, 1 after snooze, 2 after dismiss, so playback stop and lock
 * release happen once.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velmetia.android.common.contacts.ImagePathReader;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

public class AlarmAlert16 extends Activity {

    /**
     * Alarm taken from the launching intent; when it is null, onCreate releases its locks and
     * finishes at once.
     */
    private MMPAlarm alarm;
    /**
     * Id of the launching alarm, used to start playback and, when nothing is queued, to reload the
     * alarm in dismissAndNext.
     */
    private int alarmId;
	/**
	 * 0 while ringing, 1 after snooze, 2 after dismiss; a value of 3 makes onCreate show the
	 * snooze hint and disable the snooze button.
	 */
	int state = 0;

	/* package */ Button snoozeButton;
	private KeyguardManager keyguardManager;
	/**
	 * Non-null only while this activity holds the keyguard disabled, which keeps disableKeyguard
	 * and releaseKeyguard from acting twice.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Plays the alarm sound; created in onCreate after the alarm is found.
	 */
	private AlarmPlayer controller;

    /**
     * Alarms delivered through onNewIntent, oldest first; dismissAndNext removes from the front.
     */
    private ArrayList pendingAlarms = new ArrayList();

    final void showSnoozeHint() {
		TextView tv = (TextView) findViewById(R.id.snoozeHint);
		// The hint always names 10 minutes, whatever the alarm's own snooze length.
		tv.setText(getString(R.string.alarm_snooze_hint, Integer.valueOf(10)));
		tv.setVisibility(View.VISIBLE);
	}

    final void snooze() {
        // Acts only while ringing, so a second call from a key press or from onStop does nothing.
        if (this.state == 0) {
            // Uses mSnooze, or 10 when it is 0 or less; for example, mSnooze 5 gives 5*60*1000 =
            // 300000 ms, and the alarm intent is set that far from now with RTC_WAKEUP.
            int minute = (this.alarm.mSnooze > 0) ? this.alarm.mSnooze : 10;
            long t = minute * 60 * 1000;
            Calendar c = Calendar.getInstance();
            PendingIntent pendingIntent = AlarmUtil.buildAlarmIntent(this.alarm, this);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, t + System.currentTimeMillis(), pendingIntent);
            AlarmUtil.disableAlarmsAndSnooze(minute, c, this);
            Toast.makeText(this, getString(R.string.alarm_alert_snooze_set, Integer.valueOf(minute)), Toast.LENGTH_LONG).show();

            // State is set to 1 before stopping, so controller.stop is told this is a snooze and
            // later snooze calls are blocked.
            this.state = 1;
            this.controller.stop(this, this.state == 1);
            // Releases the wake locks and re-enables the keyguard now that the sound has stopped.
            stopAlert();
        }
    }

    /* package */ final void dismissAndNext() {
        // When alarms are queued, take the oldest and re-enable it if it repeats. Then look up the
        // enabled alarm stored at the same hour and minute, and broadcast ALARM_ALERT for it 2000
        // ms from now. The alarm id is the request code, so a repeat call for that id updates the
        // same PendingIntent.
        if (this.pendingAlarms.size() > 0) {
            MMPAlarm alarm = (MMPAlarm) this.pendingAlarms.remove(0);
            if (alarm.mRepeatType != 0) {
                AlarmUtil.setAlarmEnabled(this, alarm.mId, true);
            }

            ContentResolver cResolver = getContentResolver();
            AlarmDao dao = new AlarmDao(cResolver);
            MMPAlarm nextAlarm = dao.findEnabledAlarm(alarm.mHour, alarm.mMinute);

            Intent i = new Intent("jp.co.velmetia.android.melo.plus.alarm.ALARM_ALERT");
            i.putExtra("alarm_id", nextAlarm.mId);
            i.putExtra("alarm_hour", nextAlarm.mHour);
            i.putExtra("alarm_minute", nextAlarm.mMinute);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, nextAlarm.mId, i, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000L, pendingIntent);
        } else {
            // With nothing queued, reload the alarm that opened this screen and re-enable it if it
            // repeats, since onCreate disabled it.
            AlarmDao dao = new AlarmDao(getContentResolver());
            MMPAlarm storedAlarm = dao.getById(this.alarmId);
            if (storedAlarm.mRepeatType != 0) {
                AlarmUtil.setAlarmEnabled(this, storedAlarm.mId, true);
            }
        }

        // Stop playback and release locks only if not already snoozed; state 2 then blocks snooze,
        // including the call from onStop.
        if (this.state == 0) {
            this.state = 2;
            this.controller.stop(this, false);
            stopAlert();
        }
    }

    /**
     * Re-enables each alarm stored at the current hour and minute whose day_of_week is non-zero.
     * The two column lists come from separate queries and are paired by index; for example,
     * day_of_week [0, 3] with _id [4, 7] re-enables only alarm 7.
     */
    final void rescheduleRepeats() {
        AlarmDao dao = new AlarmDao(getContentResolver());
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        List dowList = dao.getColumnValuesAt(h, m, "day_of_week");
        List idList = dao.getColumnValuesAt(h, m, "_id");
        for (int i = 0; i < dowList.size(); i++) {
            if (((Integer) dowList.get(i)).intValue() != 0) {
                AlarmUtil.setAlarmEnabled(this, (Integer) idList.get(i), true);
            }
        }
    }

    /**
     * Undoes what onCreate took: the wake locks, then the keyguard lock.
     */
    private synchronized void stopAlert() {
		AlarmWakeLocks.releaseWakeLocks();
		releaseKeyguard();
	}

    private synchronized void releaseKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    /**
     * Does nothing if the keyguard is already disabled, so onCreate and onNewIntent can both call
     * it; fetches the manager if it is still null.
     */
    private synchronized void disableKeyguard() {
        if (keyguardLock == null) {
            if (keyguardManager == null)
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("AlarmClock");
            keyguardLock.disableKeyguard();
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        boolean flag = false;
        boolean handled = true;

        // Directional and end-call keys go through normal dispatch. Every other key is consumed,
        // since handled stays true, and acts only on key release while ringing.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handled = super.dispatchKeyEvent(event);
                break;

            // Volume keys dismiss the alarm, other keys snooze it
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                flag = true;
                // fall through
            default:
                // Acting on ACTION_UP only makes each press fire once; afterwards state is no
                // longer 0, so further keys are ignored.
                if (state == 0 && action == KeyEvent.ACTION_UP) {
                    if (flag == true) {
                        rescheduleRepeats();
                        dismissAndNext();
                    } else {
                        rescheduleRepeats();
                        snooze();
                    }
                    // finish() leads to onStop, whose snooze() call does nothing now that state is
                    // 1 or 2.
                    finish();

                }
                break;

        }

        return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wake lock and keyguard are taken before the intent check; if the activity finishes at
        // once they are released there, otherwise onStop releases them.
        AlarmWakeLocks.acquireCpuWakeLock(this);
        // The manager is set here so disableKeyguard can skip its own lookup.
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        disableKeyguard();

        // Get the alarm from the intent
        this.alarm = (MMPAlarm) getIntent().getParcelableExtra("intent.extra.alarm");
        // No alarm in the intent: release the wake lock and keyguard just taken, then close.
        if (this.alarm == null) {
            stopAlert();
            finish();
            return;
        }

        // Disable the alarm (非アクティブにする)
        AlarmUtil.setAlarmEnabled(this, alarm.mId, false);
        alarmId = alarm.mId;

        // アラームを再生する
        controller = new AlarmPlayer(this);
        // Playback starts before the layout is built, and the callback is attached right after
        // startAlarm.
        controller.startAlarm(this, alarmId);
        controller.setCallback(new AlarmAlert16Listener(this));

        // The no-title feature must be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(inflater.inflate(R.layout.alarm_alert, null));

        /* スヌーズ button */
        snoozeButton = (Button)findViewById(R.id.snooze_button);
        snoozeButton.requestFocus();
        // An alarm with snooze length 0 hides the button; keys can still snooze, and snooze() then
        // uses 10 minutes.
        if (alarm.mSnooze == 0) {
            snoozeButton.setVisibility(View.GONE);
        }
        if (this.state == 3) {
            showSnoozeHint();
            snoozeButton.setEnabled(false);
        } else {
            snoozeButton.setOnClickListener(new AlarmAlert16DismissListener(this));
        }

        /* 停止 button */
        findViewById(R.id.dismiss_button).setOnClickListener(new AlarmAlert16CancelListener(this));

        Intent itIntent = getIntent();
        TextView messageTextView = (TextView) findViewById(R.id.alarm_msg_text_view);
        String messageString = getString(R.string.alarm_button_col_2);
        // Falls back to a resource string when the message is null or empty.
        if (alarm.mMessage != null && alarm.mMessage.length() > 0) {
	        messageString = alarm.mMessage;
        }
        messageTextView.setText(messageString);

        // 画像を設定する
        ImageView imageView = (ImageView) findViewById(R.id.alarm_img_v);
        ImagePathReader imagePathReader = new ImagePathReader(getContentResolver());
        // Column 2 of the first result row is read as the image file path, decoded with a 160 by
        // 160 request.
        Cursor cursor = imagePathReader.queryImage(alarm.mImage);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // 画像が取得できれば設定する
                String imagePath = cursor.getString(2);
                Context context = getApplicationContext();
                Bitmap bitmap = AlbumArt.decodeSampledBitmap(imagePath, 160, 160);
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A second alarm fired while this screen is up: keep the keyguard off and queue the alarm
        // for dismissAndNext.
        disableKeyguard();

        MMPAlarm alarm = (MMPAlarm) intent.getParcelableExtra("intent.extra.alarm");

        this.pendingAlarms.add(alarm);
        // A null alarm is still queued; only the cancel through AlarmUtil.cancelAlarm is skipped.
        if (alarm != null)
	        AlarmUtil.cancelAlarm(this, alarm.mId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen wake lock is taken on each resume and released with the others in stopAlert.
		AlarmWakeLocks.acquireScreenWakeLock(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
        // Leaving the screen counts as a snooze: repeats are re-enabled, snooze() schedules one
        // only if state is still 0, and the locks are released either way.
        rescheduleRepeats();
        snooze();
		stopAlert();
	}

}
