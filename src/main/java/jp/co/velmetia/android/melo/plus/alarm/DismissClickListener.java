/*
 * On click, reschedules repeating alarms, calls the screen's snooze and then finishes the alert
 * activity, in that order.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AlarmAlertFullScreen screen;

    DismissClickListener(AlarmAlertFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        screen.rescheduleRepeats();
        screen.snooze();
        screen.finish();
    }
}
