/*
 * Turns a WAP push broadcast into a short-mail ringtone request. After checking that the ringtone
 * service should run and that the device is supported, it restarts RingtoneService with
 * ACTION_PLAY_S_MAIL_RINGTONE, but only while no call is off-hook.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

public class SBWapPushReceiver extends BroadcastReceiver {
	private static final String TAG = "SBWapPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "[MELO_PLUS_MAIL]call on receive:" + intent.getAction());
		AppLogger.log("call on receive:" + intent.getAction());
		if (AppUtils.shouldSkipRingtoneService(context)) {
			return;
		}
		if (!AppUtils.isPlusSupported(context)) {
			return;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = telephonyManager.getCallState();
		Log.v(TAG, "[MELO_PLUS_MAIL]callState:" + callState);
		AppLogger.log("callState:" + callState);
		String action = intent.getAction();
		// While a call is off-hook, the broadcast is logged and no ringtone is requested.
		if (TelephonyManager.CALL_STATE_OFFHOOK != callState) {
			if (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {// 当SoftBank推送邮件过来的时候出发
				Intent serviceIntent = new Intent(context, RingtoneService.class);
				serviceIntent.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_S_MAIL_RINGTONE");
				// Asks any running instance to stop before the new start is sent.
				context.stopService(serviceIntent);
				context.startService(serviceIntent);
			}
		}
	}
	
}
