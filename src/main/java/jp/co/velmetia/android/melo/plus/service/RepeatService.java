/*
 * Re-arms itself on a ten-minute cycle: each start sets an RTC alarm that starts RepeatService
 * again 600,000 ms later and then stops itself.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class RepeatService extends Service {
    private final int intervalMillis = 1000 * 60 * 10;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        long current = System.currentTimeMillis();
        Intent intentPending = new Intent(this,RepeatService.class);
        PendingIntent pendingIntent = PendingIntent.getService(
                this, 0, intentPending, 0);

        AlarmManager am = (AlarmManager) getSystemService(
                Context.ALARM_SERVICE);
        // RTC does not wake the device, so an alarm falling due during sleep fires at the next
        // wake.
        am.set(AlarmManager.RTC, current + intervalMillis, pendingIntent);
        stopSelf();
    }


}
