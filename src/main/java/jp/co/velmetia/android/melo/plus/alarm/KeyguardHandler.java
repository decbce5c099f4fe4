package jp.co.velmetia.android.melo.plus.alarm;

import android.app.KeyguardManager;
import android.os.Handler;
import android.os.Message;

/**
 * Handler whose messages carry a KeyguardManager in obj. Each message is passed to the
 * AlarmAlert's disableKeyguard on this handler's looper thread.
 */
final class KeyguardHandler extends Handler {

    final AlarmAlert alarmAlert;

    KeyguardHandler(AlarmAlert alarmAlert) {
        this.alarmAlert = alarmAlert;
    }

    @Override
    public final void handleMessage(Message message) {
        this.alarmAlert.disableKeyguard((KeyguardManager) message.obj);
    }
}
