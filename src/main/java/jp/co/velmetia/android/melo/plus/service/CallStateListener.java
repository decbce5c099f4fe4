package jp.co.velmetia.android.melo.plus.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.control.RingtoneController;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**
 * @class CallStateListener extends PhoneStateListener
 * @brief 着信状態を監視するリスナ
 */
public final class CallStateListener extends PhoneStateListener {
	
	private Context appContext;

	/**
	 * Each field is registered with TelephonyManager once, when it is first created. Nothing here
	 * unregisters either one or sets it back to null.
	 */
	private static CallStateListener primaryListener, secondaryListener;
	
	private CallStateListener(Context appContext) {
		super();
		Log.v("CallReceiverByPhoneState", "CallReceiverByPhoneState instantiated! hashCode: " + hashCode());
		this.appContext = appContext;
	}
	
	/**
	 * @fn public static void startListening()
	 * @brief 着信監視開始
	 */
	public static void startListening() {
		if (null == primaryListener) {
			Context context = MeloApplication.getInstance();
			primaryListener = new CallStateListener(context);
			TelephonyManager tm = (TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE));
			tm.listen(primaryListener, LISTEN_CALL_STATE);
		}
	}
	
	/* (非 Javadoc)
	 * @see android.telephony.PhoneStateListener#onCallStateChanged(int, java.lang.String)
	 */
	@Override
	public final void onCallStateChanged(final int state, final String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// When any check fails, the state is not forwarded and no listener is created either.
		if (AppUtils.shouldSkipRingtoneService(this.appContext)
				|| !AppUtils.isPlusSupported(this.appContext)
				|| !AppUtils.isNotIsModel()) {
			return;
		}
		Log.v("CallReceiverByPhoneState", "CallReceiverByPhoneState, state: " + String.valueOf(state));
		if (this == primaryListener) {
			RingtoneController.getInstance(this.appContext).onPhoneStateChanged(state, incomingNumber);
		}
		// The secondary listener is only created here, at the first event that passes the checks.
		// From then on each call state change reaches this method once per listener, but only
		// the primary listener forwards it to RingtoneController.
		if (null == primaryListener) {
			Context context = MeloApplication.getInstance();
			primaryListener = new CallStateListener(context);
			TelephonyManager tm = (TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE));
			tm.listen(primaryListener, LISTEN_CALL_STATE);
		}
		
		if (null == secondaryListener) {
			Context context = MeloApplication.getInstance();
			secondaryListener = new CallStateListener(context);
			TelephonyManager tm = (TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE));
			tm.listen(secondaryListener, LISTEN_CALL_STATE);
		}
	}
}
