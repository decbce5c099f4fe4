/*
 * Stops the alarm service when the phone's call state changes to anything other than idle or the
 * state saved in klaxon.callState. It first broadcasts that the alarm was killed.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
    final AlarmKlaxon klaxon;

    CallStateListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public final void onCallStateChanged(int state, String ignored) {
        // Comparing with the saved state ignores repeat notices about a call that was already in
        // progress.
        if (state == TelephonyManager.CALL_STATE_IDLE || state == klaxon.callState) {
            return;
        }
        klaxon.sendKilledBroadcast(klaxon.alarm);
        klaxon.stopSelf();
    }
}
