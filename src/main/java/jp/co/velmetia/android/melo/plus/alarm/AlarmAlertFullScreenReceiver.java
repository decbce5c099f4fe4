/*
 * Broadcast receiver bound to one AlarmAlertFullScreen. When a broadcast carries an MMPAlarm under
 * "intent.extra.alarm" whose id matches the alarm on screen, it shows the snooze hint, dismisses
 * the alarm and sets state to 3.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;

final class AlarmAlertFullScreenReceiver extends BroadcastReceiver {

    final AlarmAlertFullScreen alarmAlertFullScreen;

    AlarmAlertFullScreenReceiver(AlarmAlertFullScreen alarmAlertFullScreen) {
        this.alarmAlertFullScreen = alarmAlertFullScreen;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        MMPAlarm alarm = (MMPAlarm) intent.getParcelableExtra("intent.extra.alarm");

        // A broadcast without the extra, or one about a different alarm id, is ignored, so another
        // alarm's event never closes this screen.
        if (alarm != null && this.alarmAlertFullScreen.alarm.mId == alarm.mId) {
            this.alarmAlertFullScreen.showSnoozeHint();
            this.alarmAlertFullScreen.dismissAlarm(true);
            this.alarmAlertFullScreen.state = 3;
        }
    }
}
