package jp.co.velmetia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.config.TapEventType;
import jp.co.velmetia.cookie.TrackingRequest;

/**
 * アプリアップデート イベントのレシーバです。<br>
 * TAPアプリインストール通知SDKが導入される親アプリにより、アプリアップデート イベントの受信契機を提供します。<br>
 * <br>
 */
public class TLCPackageReplacedReceiver extends BroadcastReceiver {
	/**
	 * Sends the update event only when the data URI names this app's package. Replacements of
	 * other packages are ignored.
	 */
	@Override
	public void onReceive(Context iContext, Intent iIntent) {
		// パッケージ名の取得
		String rPackageName = iContext.getPackageName();

		// 自パッケージに関するイベントの場合のみ処理を実行
		if(rPackageName.equals(iIntent.getData().getSchemeSpecificPart())){

			// 「アプリアップデート」イベントの送信
			TrackingRequest rTracker = new TrackingRequest(iContext);
			rTracker.setAppId(TapEventType.APPLICATION_UPDATE_URL.getPath());
			rTracker.setEvent(TapEventType.APPLICATION_UPDATE_URL.getCode());
			rTracker.send();

		}
	}
}
