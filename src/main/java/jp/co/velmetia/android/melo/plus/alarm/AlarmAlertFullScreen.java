/*
 * Full-screen alarm screen that shows over the lock screen for an alarm passed in the intent.
 * onCreate reads the alarm and the volume_button_setting preference and sets window flags to show
 * over and dismiss the keyguard. It then wires both buttons and fills the message and image
 * through updateAlarmView. Volume, camera and focus keys snooze or dismiss by that setting; back
 * and the Home/Recents hint dismiss. Both snooze() and dismissAlarm() finish the activity. A
 * receiver for alarm_killed lives from onCreate to onDestroy, and state moves from 0 to 1 on
 * snooze or 2 on dismiss.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import jp.co.velmetia.android.common.contacts.ImagePathReader;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppLogger;

public class AlarmAlertFullScreen extends Activity {

    /** アラームオブジェクト */
    protected MMPAlarm alarm;
    /** 音量ボタンが押された場合の動作 */
    private int volumeBehavior;
    /** スヌーズボタン */
    private Button snoozeButton;
    /** 現在の状態 */
    int state = 0;

    /**
     * アラーム画面を更新する。
     */
    private void updateAlarmView() {
        // アラームメッセージを設定する
        TextView messageTextView = (TextView) findViewById(R.id.alarm_msg_text_view);
        // A null or empty alarm message shows the resource string instead.
        String messageString = getString(R.string.alarm_button_col_2);
        if (alarm.mMessage != null && alarm.mMessage.length() > 0) {
            messageString = alarm.mMessage;
        }
        messageTextView.setText(messageString);

        // 画像を設定する
        ImageView imageView = (ImageView) findViewById(R.id.alarm_img_v);
        ImagePathReader imagePathReader = new ImagePathReader(getContentResolver());
        Cursor cursor = imagePathReader.queryImage(alarm.mImage);
        if (cursor != null) {
            // try/finally closes the cursor even if reading the path or decoding the image throws.
            try {
                if (cursor.moveToFirst()) {
                    // 画像が取得できれば設定する
                    String imagePath = cursor.getString(2);
                    Context context = getApplicationContext();
                    // Column 2 of the first row is taken as the image path and decoded with a 160
                    // by 160 request.
                    Bitmap bitmap = AlbumArt.decodeSampledBitmap(imagePath, 160, 160);
                    imageView.setImageDrawable(new BitmapDrawable(bitmap));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Passing killed as true skips cancelling the notification and stopping AlarmKlaxon; every
     * caller shown here passes false.
     */
    final void dismissAlarm(boolean killed) {
        // Keep a repeating alarm enabled, disable a one-shot alarm.
        if (alarm.mRepeatType != 0) {
            AlarmUtil.setAlarmEnabled(this, alarm.mId, true);
        } else {
            AlarmUtil.setAlarmEnabled(this, alarm.mId, false);
        }

        // Clear the notification and stop the alert service unless killed
        if (!killed) {
            NotificationManager notificationManager = getNotificationManager();
            // The notification id is the alarm id, the same id used when a snooze notification is
            // posted, so this clears that notification.
            notificationManager.cancel(this.alarm.mId);
            stopService(new Intent(this, AlarmKlaxon.class));
        }

        // state 2 stops a later snooze() from acting before the activity is gone.
        state = 2;

        finish();
    }

    final void showSnoozeHint() {
        TextView tv = (TextView) findViewById(R.id.snoozeHint);
        // The hint text always shows 10 minutes, independent of mSnooze.
        tv.setText(getString(R.string.alarm_snooze_hint, Integer.valueOf(10)));
        tv.setVisibility(View.VISIBLE);
    }

    final void snooze() {
        // Only a ringing alarm can be snoozed, so repeated key presses schedule a single snooze.
        if (state == 0) {
            // mSnooze minutes, or 10 when it is 0 or negative; for example, 7 gives 7*60*1000 =
            // 420000 ms, set as RTC_WAKEUP from now.
            int minute = (this.alarm.mSnooze > 0) ? this.alarm.mSnooze : 10;
            long time = minute * 60 * 1000;
            Calendar calendar = Calendar.getInstance();
            PendingIntent pendingIntent = AlarmUtil.buildAlarmIntent(this.alarm, this);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time + System.currentTimeMillis(), pendingIntent);
            AppLogger.logMessage("AlarmAlertFullScreen", "CurrentTime: "+ System.currentTimeMillis() + " set snooze time: "+minute +"/"+time);
            AlarmUtil.disableAlarmsAndSnooze(minute, calendar, this);
            // The same Calendar is passed on; the notification method overwrites it with now plus
            // the snooze length so its text shows when the alarm returns.
            createAlarmNotificationAndAlarmToast(minute, time, calendar);
            // Stopping AlarmKlaxon silences the ringing; the alarm comes back through the
            // PendingIntent set above.
            stopService(new Intent(this, AlarmKlaxon.class));
            AppLogger.logMessage("AlarmAlertFullScreen", "stopService[jp.co.velmetia.android.melo.plus.alarm.ALARM_ALERT]");

            // Marks the snooze done before finishing, so further calls do nothing.
            state = 1;

            finish();
        }
    }

    /**
     * Turns back on each alarm stored for the current hour and minute that has a non-zero
     * day_of_week. The day_of_week and _id lists are matched by position; for example, [2, 0] with
     * [9, 11] re-enables alarm 9 only.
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

    /*
     * Called when the Home (AKA Recents) button is pressed. Dismisses the
     * alarm.
     */
    @Override
    public void onUserLeaveHint() {
        // Repeating alarms at this minute are re-enabled first; dismissAlarm then sets this
        // alarm's own enabled flag.
        rescheduleRepeats();
        dismissAlarm(false);
    }

    /**
     * Left empty so the default back path never finishes the screen; onKeyDown handles back as a
     * dismiss instead.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    /**
     * Created with the activity; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver killedReceiver = new AlarmAlertFullScreenReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logMessage("AlarmAlertFullScreen", "Alarm Full Screen Start!");
        super.onCreate(savedInstanceState);
        alarm = getIntent().getParcelableExtra("intent.extra.alarm");

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is stored as a string and parsed with Integer.parseInt, so it must hold a
        // decimal number. The default "2" means volume keys dismiss.
        volumeBehavior = Integer.parseInt(settings.getString(
                "volume_button_setting",
                "2"));

        AppLogger.logMessage("AlarmAlertFullScreen", "mVolumeBehavior "+ volumeBehavior);
        // Must come before setContentView, as Android rejects feature requests once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ロック画面上に表示し、キーガードを解除する
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // The screen_off extra, when true, skips turning the screen on and keeping it on; the
        // keyguard flags above are applied either way.
        if (!getIntent().getBooleanExtra("screen_off", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // UI構築
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(inflater.inflate(R.layout.alarm_alert, null));

        /* スヌーズ button */
        snoozeButton = (Button)findViewById(R.id.snooze_button);
        snoozeButton.requestFocus();
        // A snooze length of 0 hides the button, but volume keys set to snooze still call
        // snooze(), which then uses 10 minutes.
        if (alarm.mSnooze == 0) {
            snoozeButton.setVisibility(View.GONE);
        }
        if (this.state == 3) {
            showSnoozeHint();
            snoozeButton.setEnabled(false);
        } else {
            snoozeButton.setOnClickListener(new DismissClickListener(this));
        }

        /* 停止 button */
        findViewById(R.id.dismiss_button).setOnClickListener(new SnoozeClickListener(this));

        // Runs after setContentView because it looks up views from the inflated layout.
        updateAlarmView();

        // Register to get the alarm killed broadcast.
        IntentFilter filter = new IntentFilter("jp.co.velmetia.android.melo.plus.alarm.alarm_killed");
        // Registration pairs with the unregisterReceiver call in onDestroy.
        registerReceiver(this.killedReceiver, filter);

        AppLogger.logMessage("AlarmAlertFullScreen", "Alarm Full Screen End!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the receiver.
        unregisterReceiver(killedReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // Volume, camera and focus keys act only on release, so one press triggers one action.
        boolean isUp = event.getAction() == KeyEvent.ACTION_UP;

        switch (event.getKeyCode()) {
            // Volume and camera keys snooze or dismiss the alarm as configured
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                // These keys are always consumed, even on press or with no matching setting, so
                // they never reach the default volume or camera handling.
                if (isUp) {
                    switch (volumeBehavior) {
                        case 1:
                            rescheduleRepeats();
                            snooze();
                            break;
                        case 2:
                            rescheduleRepeats();
                            dismissAlarm(false);
                            break;
                        // Any setting other than 1 or 2 leaves these keys doing nothing.
                        default:
                            break;
                    }
                }
                break;
            default:
                // All other keys, back included, go through normal dispatch, which reaches
                // onKeyDown.
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key down; the method returns false for every key, including after a
        // dismiss.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // don't just let default behavior stop us of the back button
                rescheduleRepeats();
                dismissAlarm(false);
                return false;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A newer alarm replaces the one shown and the view is refilled; the earlier alarm is
        // neither snoozed nor dismissed here.
        alarm = intent.getParcelableExtra("intent.extra.alarm");
        updateAlarmView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the screen is no longer visible it is closed; the isFinishing check avoids a second
        // finish after snooze or dismiss.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Get the notification manager.
     *
     * @return The notification manager.
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 通知バー上に Notification を作成し、Toast 通知も行なう。
     *
     * @param snoozeMinutes
     *            スヌーズ分数
     * @param snoozeMillis
     *            スヌーズ時間
     * @param calendar
     *            スヌーズアラームの時間
     */
    public void createAlarmNotificationAndAlarmToast(int snoozeMinutes, long snoozeMillis, Calendar calendar) {
        // Overwrites the caller's calendar with now plus snoozeMillis; for example, 600000 ms puts
        // it 10 minutes ahead.
        calendar.setTimeInMillis(System.currentTimeMillis() + snoozeMillis);

        String label = getString(R.string.alarm_notify_snooze_label, this.alarm.getLabelOrDefault(this));
        Intent intent = new Intent(this, AlarmClock.class);
        // Request code is the alarm id, and tapping the notification opens AlarmClock.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, this.alarm.mId, intent, 0);
        NotificationManager notificationManager = getNotificationManager();
        Notification notification = new Notification(R.drawable.stat_notify_alarm, label, 0L);
        // "h:mm aa" shows a time like 7:05 AM in 12-hour mode; "kk:mm" shows 07:05 in 24-hour
        // mode.
        String timeFormat = "h:mm aa";
        if (DateFormat.is24HourFormat(this))
            timeFormat = "kk:mm";
        String timeText = (calendar == null) ? "" : (String) DateFormat.format(timeFormat, calendar);
        notification.setLatestEventInfo(this, label, getString(R.string.alarm_notify_snooze_text, new Object[] { timeText }), pendingIntent);
        // The notification stays until tapped or cancelled.
        notification.flags = (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | notification.flags);
        // Posted under the alarm id, so a later snooze of the same alarm replaces it, and
        // dismissAlarm cancels it by the same id.
        notificationManager.notify(this.alarm.mId, notification);
        Toast.makeText(this, getString(R.string.alarm_alert_snooze_set, Integer.valueOf(snoozeMinutes)), Toast.LENGTH_LONG).show();
    }
}
