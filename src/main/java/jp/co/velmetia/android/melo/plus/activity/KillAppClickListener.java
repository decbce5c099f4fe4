/*
 * Ends the app on click. The activity's task is sent to the background first, because the current
 * process is gone once killProcess runs.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.view.View;

/**
 * アプリを終了するためのリスナクラス。
 */
final class KillAppClickListener implements View.OnClickListener {


	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * コンストラクタ。
	 *
	 * @param activity
	 * 			 親 Activity
	 */
	KillAppClickListener(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
