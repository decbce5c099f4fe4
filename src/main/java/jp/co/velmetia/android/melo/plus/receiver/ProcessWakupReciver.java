/*
 * Starts call-state listening through CallStateListener.startListening on any broadcast it
 * receives, and ignores the intent's action and extras.
 */
package jp.co.velmetia.android.melo.plus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.service.CallStateListener;

public class ProcessWakupReciver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		CallStateListener.startListening();

	}


}
