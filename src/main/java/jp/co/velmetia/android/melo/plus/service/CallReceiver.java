/*
 * Receives call-state broadcasts and, when the app's checks allow it, hands the intent extras to
 * the RingtoneController singleton and then starts CallStateListener.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import jp.co.velmetia.android.melo.plus.control.RingtoneController;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**
 * 通話状態のブロードキャストを受け取り、RingtoneController に渡す.
 */
public class CallReceiver extends BroadcastReceiver {

	public CallReceiver() {
		Log.v("CallReceiver", "CallReceiver instantiated!");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("CallReceiver", "[MELO_PLUS_CALL]call on receive:" + intent.getAction());

		intent.getAction();
		// Returns early if the ringtone service should be skipped, Plus is unsupported, or
		// isNotIsModel returns false; in each case nothing is forwarded.
		if (AppUtils.shouldSkipRingtoneService(context) || !AppUtils.isPlusSupported(context)
				|| !AppUtils.isNotIsModel()) {
			return;
		}

		Bundle bundle = intent.getExtras();
		// Without extras there is no call state to hand on, so the broadcast is only logged.
		if (bundle == null) {
			Log.v("CallReceiver", "couldn't get intent extras.");
		} else {
			Log.v("CallReceiver", "Call Receiver, " + bundle.getString(TelephonyManager.EXTRA_STATE));
			RingtoneController.getInstance(context).handleStateBroadcast(bundle);
			CallStateListener.startListening();
		}
	}
}
