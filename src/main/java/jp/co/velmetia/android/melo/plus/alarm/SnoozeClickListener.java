/*
 * On click, reschedules repeating alarms, calls dismissAlarm(false) on the screen and then
 * finishes the alert activity.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;

final class SnoozeClickListener implements View.OnClickListener {
    final AlarmAlertFullScreen screen;

    SnoozeClickListener(AlarmAlertFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        screen.rescheduleRepeats();
        screen.dismissAlarm(false);
        screen.finish();
    }
}
