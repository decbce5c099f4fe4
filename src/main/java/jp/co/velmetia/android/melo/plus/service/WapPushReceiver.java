/*
 * Broadcast receiver that restarts RingtoneService with the ACTION_PLAY_SPMODE_RINGTONE action for
 * a WAP_PUSH_RECEIVED broadcast. The guards match SmsReceiver and run in the same order: the
 * AppUtils skip and Plus checks, then no work while off-hook, then the action check; no message
 * content is read.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**@class WapPushReceiver extends BroadcastReceiver*
   @brief WapPush受信時のイベントハンドラ*/
public class WapPushReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("WapPushReceiver", "[MELO_PLUS_MAIL]call on receive:" + intent.getAction());
		AppLogger.log("call on receive:" + intent.getAction());

		String action = intent.getAction();
	
		if (AppUtils.shouldSkipRingtoneService(context)
				|| !AppUtils.isPlusSupported(context)) {
			return;
		}

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm.getCallState();
		Log.v("WapPushReceiver", "[MELO_PLUS_MAIL]callState:" + callState);
		AppLogger.log("callState:" + callState);
		// 通話中は処理しない
		if (TelephonyManager.CALL_STATE_OFFHOOK == callState) {
			return;
		}

		boolean isPushAction = (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED"));

		if (!isPushAction) {
			return;
		}
		
		Intent intent2 = new Intent(context, RingtoneService.class);
		intent2.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_SPMODE_RINGTONE");
		// Stop then start, as in SmsReceiver, so any running instance is asked to end before the
		// new start command.
		context.stopService(intent2);
		context.startService(intent2);
	}

}
