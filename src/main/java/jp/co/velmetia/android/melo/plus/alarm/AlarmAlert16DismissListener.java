/*
 * Click handler that, on the held AlarmAlert16, calls rescheduleRepeats, then snooze, then finish,
 * so the activity closes only after snooze returns.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;

final class AlarmAlert16DismissListener implements View.OnClickListener {

    final AlarmAlert16 alarmAlert16;

    AlarmAlert16DismissListener(AlarmAlert16 alarmAlert16) {
        this.alarmAlert16 = alarmAlert16;
    }

    @Override
    public final void onClick(View v) {

        // Dismiss "キャンセルボタン"
        this.alarmAlert16.rescheduleRepeats();
        this.alarmAlert16.snooze();
        this.alarmAlert16.finish();
    }
}
