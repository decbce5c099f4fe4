/*
 * Runs each update-check request on the IntentService worker thread: it schedules the next check,
 * then, unless checks are suspended, asks UpdateChecker whether an update is needed. If so it
 * notifies; if not it deletes any downloaded APK and cancels that notification.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DownloadException;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

/**
 * アップデート確認を行うIntentService実装。
 */
public class CheckUpdateService extends IntentService {
	public CheckUpdateService() {
		super(CheckUpdateService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DebugLog.log(CheckUpdateService.class, "onHandleIntent");
		Context cx = getApplicationContext();
		// The next check is scheduled before the suspension test and the network call, so the
		// cycle continues even when this run is suspended or fails.
		UpdateChecker.scheduleNextCheck(cx);

		if (UpdateChecker.isSuspended(cx)) {
			DebugLog.log(CheckUpdateService.class, "suspended check update");
			// アップデートチェック自体が一時停止されているなら何もせずに終了する
		} else {
			try {
				if (UpdateChecker.needsUpdate(cx)) {
					DebugLog.log(CheckUpdateService.class, "need update");
					UpdateChecker.notifyUpdate(cx);
				} else {
					DebugLog.log(CheckUpdateService.class, "unless update");
					ApkDownloader.deleteDownloadedApk(cx);
					UpdateChecker.cancelNotification(cx);
				}
			} catch (DownloadException e) {
				// 通信エラーの場合は何もしない
				DebugLog.log(CheckUpdateService.class, "not online");
			}
		}
	}

}
