/*
 * Writes a debug log entry and passes the context to UpdaterInit.logDeviceInfo for every broadcast
 * delivered, since the intent's action is never read.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.sci.iai.apl.mopiuplib.UpdaterInit;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;

/**
 * 端末起動完了のブロードキャストを受信する。
 */
public class BootCompletedBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// ブロードキャストの種類に関わらず処理する
		DebugLog.log(BootCompletedBroadCastReceiver.class, "onReceive");
		UpdaterInit.logDeviceInfo(context);
	}
}
