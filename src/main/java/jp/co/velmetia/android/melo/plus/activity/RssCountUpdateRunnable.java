/*
 * Carries an RSS count from the worker thread to the UI thread, where run passes it to the
 * thread's activity through showRssBadge.
 */
package jp.co.velmetia.android.melo.plus.activity;

final class RssCountUpdateRunnable implements Runnable {

	final RssCountUpdateThread thread;
	final int rssCount;

	RssCountUpdateRunnable(RssCountUpdateThread thread, int rssCount) {
		this.thread = thread;
		this.rssCount = rssCount;
	}

	@Override
	public final void run() {
		// RSS件数をセット
		thread.activity.showRssBadge(rssCount);
	}
}
