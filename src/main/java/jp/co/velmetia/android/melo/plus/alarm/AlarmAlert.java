package jp.co.velmetia.android.melo.plus.alarm;

import android.app.KeyguardManager;

/**
 * The alarm popup for an unlocked phone (AlarmReceiver, and its ongoing notification): the
 * full-screen alert's message, image, snooze and stop. KeyguardReceiver and KeyguardHandler call
 * disableKeyguard; the lock it takes is given back when the popup closes.
 */
public class AlarmAlert extends AlarmAlertFullScreen {

    private KeyguardManager.KeyguardLock keyguardLock;

    final synchronized void disableKeyguard(KeyguardManager keyguardManager) {
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("AlarmClock");
            keyguardLock.disableKeyguard();
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }
}
