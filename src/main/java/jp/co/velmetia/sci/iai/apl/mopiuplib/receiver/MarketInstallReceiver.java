/*
 * Marks in UpdaterPrefs that the app came from the market, then logs device info through
 * UpdaterInit, for any broadcast delivered.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.sci.iai.apl.mopiuplib.UpdaterInit;
import jp.co.velmetia.sci.iai.apl.mopiuplib.preference.UpdaterPrefs;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;

/**
 * マーケットからのインストール通知を受信する。
 */
public class MarketInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// ブロードキャストの種類に関わらず、マーケットからのインストールとして記録する
		DebugLog.log(MarketInstallReceiver.class, "onReceive");
		// A new UpdaterPrefs is built from the given context on each broadcast; no instance is
		// kept between calls.
		new UpdaterPrefs(context).markFromMarket(true);
		UpdaterInit.logDeviceInfo(context);
	}
}
