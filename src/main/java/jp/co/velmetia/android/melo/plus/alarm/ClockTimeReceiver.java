/*
 * Redraws a DigitalClock on every time broadcast it receives. On a time-zone change while the
 * clock follows live time, it first swaps in a new Calendar so the new zone is used.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

final class ClockTimeReceiver extends BroadcastReceiver {
    
    final DigitalClock clock;

    ClockTimeReceiver(DigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (clock.listenForTime) {
            if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                clock.calendar = Calendar.getInstance();
            }
        }
        clock.updateTime();
    }
}
