/*
 * Broadcast receiver that, for an SMS_RECEIVED broadcast, restarts RingtoneService with the
 * ACTION_PLAY_SMS_RINGTONE action. It returns early when AppUtils says to skip the service or Plus
 * is unsupported, when the phone is off-hook, when the action is anything else, or when any
 * received message has an empty originating address.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**@class SmsReceiver extends BroadcastReceiver*
   @brief SMS受信時のイベントハンドラ*/
public class SmsReceiver extends BroadcastReceiver{

	/**
	 * Starts true in the constructor and becomes false once any parsed PDU has an empty sender;
	 * nothing in this class sets it back to true.
	 */
	private boolean ringtoneAllowed;

	public SmsReceiver() {
		super();
		this.ringtoneAllowed = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("SmsReceiver", "[MELO_PLUS_MAIL]call on receive:" + intent.getAction());
		AppLogger.log("call on receive:" + intent.getAction());

		String action = intent.getAction();
		if (AppUtils.shouldSkipRingtoneService(context)
				|| !AppUtils.isPlusSupported(context)) {
			return;
		}

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm.getCallState();
		Log.v("SmsReceiver", "[MELO_PLUS_MAIL]callState:" + callState);
		AppLogger.log("callState:" + callState);
		// 通話中は処理しない
		if (TelephonyManager.CALL_STATE_OFFHOOK == callState) {
			return;
		}

		boolean isSmsgetAction = (action.equals("android.provider.Telephony.SMS_RECEIVED"));
		if (isSmsgetAction) {
			Log.v("SmsReceiver", "isSmsgetAction");
			AppLogger.log("isSmsgetAction");

		} else {
			return;
		}

		// With no extras or no pdus array, no sender is checked and the service is still
		// restarted.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Object[] pduArray = (Object[]) extras.get("pdus");
			if (pduArray != null) {
				int pduCount = pduArray.length;
				byte[][] pdu_x = new byte[pduCount][];

				for (int i = 0; i < pduArray.length; i++) {
					pdu_x[i] = (byte[]) pduArray[i];
				}

				SmsMessage[] smsMsg = new SmsMessage[pduCount];

				for (int i = 0; i < pduCount; i++) {

					smsMsg[i] = SmsMessage.createFromPdu(pdu_x[i]);

					if ("".equals(smsMsg[i].getDisplayOriginatingAddress())) {
						this.ringtoneAllowed = false;
					}
				}
			}
		}

		// 送信元が無効のときは着信分を処理しない
		if (!this.ringtoneAllowed) {
			return;
		}
		Intent intent2 = new Intent(context, RingtoneService.class);
		intent2.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_SMS_RINGTONE");
		// Stopping first asks any running instance to end before the new start command is sent.
		context.stopService(intent2);
		context.startService(intent2);
	}

}
