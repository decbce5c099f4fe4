/*
 * Runs one update session each time the activity becomes visible. onStart resets state, suspends
 * the update alarm, clears any cached APK and starts the market-reject check, whose callback opens
 * the dialogs that follow. The activity tracks one task and one dialog through replaceTask and
 * dismissDialog. onStop closes both, then uses updated to choose between restarting the alarm and
 * cancelling the notification, and finishes the activity.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.MarketRejectCheckTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.task.UpdateTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

/**
 * アップデートを実行します。
 * 
 */
public class UpdatePackageActivity extends Activity {

	/** 実行中のAsyncTask */
	private UpdateTask task;
	/**
	 * The dialog currently on screen; each callback assigns it after calling dismissDialog.
	 */
	Dialog dialog;

	/**
	 * Set by callbacks when the download succeeded or the update cannot be done; onStop reads it.
	 */
	boolean updated;

	/**
	 * Returns the new task so callers can chain execute().
	 */
	final UpdateTask replaceTask(UpdateTask iTask) {
		cancelTask();
		task = iTask;
		return iTask;
	}

	final void dismissDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void cancelTask() {
		if (null != task) {
			task.cancel(true);
			task = null;
		}
	}

	@Override
	protected void onCreate(Bundle iInt) {
		super.onCreate(iInt);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log(UpdatePackageActivity.class, "onPause");
	}

	@Override
	protected void onStart() {
		super.onStart();

		DebugLog.log(UpdatePackageActivity.class, "onStart");

		// Reset on every start so that a result from an earlier visit does not decide the next
		// onStop.
		updated = false;
		
		// アラームを停止し、APKキャッシュを削除
		UpdateChecker.suspendUpdateService(this);
		ApkDownloader.deleteDownloadedApk(this);

		// 更新情報のチェックを行う
		replaceTask(new MarketRejectCheckTask(this, new CheckUpdateCallback(this)))
				.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		DebugLog.log(UpdatePackageActivity.class, "onStop");

		dismissDialog();
		cancelTask();

		// 更新されなかった場合、アラームを再登録する
		if (!this.updated) {
			UpdateChecker.startUpdateService(this);
		} else {
			UpdateChecker.cancelNotification(this);
		}
		// Because the activity finishes on every stop, a new launch runs the whole check again
		// from onStart.
		finish();
	}

}
