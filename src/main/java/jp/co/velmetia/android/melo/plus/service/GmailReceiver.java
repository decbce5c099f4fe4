/*
 * Reacts to the provider-changed and mail update-notification broadcasts by restarting
 * RingtoneService with the Gmail ringtone action whenever the count extra is nonzero. Before that
 * it returns early when the app's skip or support checks fail or a call is off-hook. It also logs
 * every extra key of the intent.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

public class GmailReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("GmailReceiver", "[MELO_PLUS_MAIL]call on receive:" + intent.getAction());
		AppLogger.log("call on receive:" + intent.getAction());
		String action = intent.getAction();

		if (AppUtils.shouldSkipRingtoneService(context) || !AppUtils.isPlusSupported(context)) {
			return;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// GmailRingtoneが起動してよいか判定
		int callState = tm.getCallState();
		Log.v("GmailReceiver", "[MELO_PLUS_MAIL]callState:" + callState);
		AppLogger.log("callState:" + callState);
		// Only OFFHOOK blocks playback here; a RINGING or IDLE call state still lets the Gmail
		// ringtone start.
		if (TelephonyManager.CALL_STATE_OFFHOOK == callState) {
			// 通話中はGmailRingtoneを起動しない
			return;
		}
		Log.d("GmailReceiver", action);
		// インテントのエクストラのキーをログに出す
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				AppLog.log(context, "GmailReceiver", key);
			}
		}

		if ("android.intent.action.PROVIDER_CHANGED".equals(action)
				|| "com.android.mail.action.update_notification".equals(action)) {
			String account = intent.getStringExtra("account");
			// A missing count extra defaults to 0, which the check below treats as nothing to
			// play.
			int count = intent.getIntExtra("count", 0);

			AppLog.log(context, "GmailReceiver", "account:" + account);
			AppLog.log(context, "GmailReceiver", "count:" + count);

			if (count != 0) {
				Intent localIntent = new Intent(context, RingtoneService.class);
				localIntent.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_GMAIL_RINGTONE");

				// RingtoneServiceを停止させる
				context.stopService(localIntent);
				// The stopService just above tears down any running RingtoneService instance, so
				// this start creates the service anew for Gmail playback.
				context.startService(localIntent);
			}
		}

	}
}
