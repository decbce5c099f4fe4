/*
 * Content observer that, on each change it is told of, makes its DigitalClock recompute the
 * 12/24-hour format and then redraw the time with it.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.database.ContentObserver;
import android.os.Handler;

final class ClockSettingsObserver extends ContentObserver {

    final DigitalClock clock;

    public ClockSettingsObserver(DigitalClock clock) {
        super(new Handler());
        this.clock = clock;
    }

    @Override
    public final void onChange(boolean selfChange) {
        clock.updateFormat();
        clock.updateTime();
    }
}
