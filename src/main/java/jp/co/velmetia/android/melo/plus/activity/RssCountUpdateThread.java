/*
 * Refreshes the stored RSS count off the UI thread, then reads it back from preferences and posts
 * it to the activity's handler for display. Reading "RssCount" with a default of 0 means a missing
 * value is shown as 0.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.SharedPreferences;

import jp.co.velmetia.android.common.util.RssLoader;

final class RssCountUpdateThread extends Thread {

	final BaseActivity activity;
	SharedPreferences perf;

	public RssCountUpdateThread(BaseActivity activity, SharedPreferences perf) {
		this.activity = activity;
		this.perf = perf;
	}

	@Override
	public final void run() {
		// RSS取得判定。
		RssLoader.updateRssCount(activity.rssLabel,
				activity.versionCode,
				perf, "RssVerCode", "RssCount", true);

		// トップ表示用RSS件数取得
		int rssCount = perf.getInt("RssCount", 0);

		// RSS件数表示更新用
		activity.handler.post(new RssCountUpdateRunnable(this, rssCount));
	}
}
