/*
 * Click listener for the complete button that forwards each click to SetAlarm.onComplete, which
 * saves the alarm and closes the screen.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;

/**
 *　完了ボタンのリスナ
 */
final class SetAlarmCompleteListener implements View.OnClickListener {

    final SetAlarm setAlarm;

    SetAlarmCompleteListener(SetAlarm setAlarm) {
        this.setAlarm = setAlarm;
    }

    @Override
    public final void onClick(View v) {
        this.setAlarm.onComplete(v);
    }
}
