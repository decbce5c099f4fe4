package jp.co.velmetia.android.melo.plus.alarm;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On every broadcast it receives, fetches the KeyguardManager from the receiving context and
 * passes it to AlarmAlert.disableKeyguard. The action is not checked, so the registering filter
 * decides which broadcasts count.
 */
final class KeyguardReceiver extends BroadcastReceiver {

    final AlarmAlert alarmAlert;

    KeyguardReceiver(AlarmAlert alarmAlert) {
        this.alarmAlert = alarmAlert;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.alarmAlert.disableKeyguard(keyguardManager);
    }
}
