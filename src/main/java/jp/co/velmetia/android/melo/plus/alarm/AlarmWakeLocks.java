/*
 * Holds at most one CPU wake lock and one screen wake lock, in static fields shared across the
 * process. Each acquire method creates and acquires a lock only when none is held, so repeated
 * calls don't stack. releaseWakeLocks releases both locks and clears the fields, so a later
 * acquire starts fresh.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.Context;
import android.os.PowerManager;

final class AlarmWakeLocks {
    private static PowerManager.WakeLock cpuWakeLock;
    private static PowerManager.WakeLock screenWakeLock;

    static void releaseWakeLocks() {
        if (null != cpuWakeLock) {
        	cpuWakeLock.release();
        	cpuWakeLock = null;
        }
        if (null != screenWakeLock) {
            screenWakeLock.release();
            screenWakeLock = null;
        }
    }

    static void acquireCpuWakeLock(Context context) {
        if (null == cpuWakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The partial lock keeps the CPU running, and ON_AFTER_RELEASE keeps the screen on
            // briefly after the lock is released.
            cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|
            		PowerManager.ACQUIRE_CAUSES_WAKEUP
            		| PowerManager.ON_AFTER_RELEASE, "AlarmClock");
            cpuWakeLock.acquire();
        }
    }

    static void acquireScreenWakeLock(Context context) {
        if (null == screenWakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The full lock keeps the screen bright, and ACQUIRE_CAUSES_WAKEUP turns the screen on
            // as soon as the lock is acquired.
            screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "AlarmClock");
            screenWakeLock.acquire();
        }
    }
}
