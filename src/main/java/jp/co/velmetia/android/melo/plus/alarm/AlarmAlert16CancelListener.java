/*
 * Click handler for the cancel button of an AlarmAlert16. On the held activity it calls
 * rescheduleRepeats, then dismissAndNext, then finish, in that order.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;

final class AlarmAlert16CancelListener implements View.OnClickListener {

    final AlarmAlert16 alarmAlert16;

    AlarmAlert16CancelListener(AlarmAlert16 alarmAlert16) {
        this.alarmAlert16 = alarmAlert16;
    }

    @Override
    public final void onClick(View v) {

        // Cancel alarm "アラームキャンセルボタン"
        this.alarmAlert16.rescheduleRepeats();
        this.alarmAlert16.dismissAndNext();
        this.alarmAlert16.finish();
    }
}
