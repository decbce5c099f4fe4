/*
 * Keeps at most one live runner. getInstance returns the existing runner while it is PENDING or
 * RUNNING, ignoring the task passed in, and wraps the new task only when there is none yet or the
 * old one has FINISHED.
 */
package com.qualefen.tap.sdk.android.task;

import android.os.AsyncTask;

public final class SingleTaskRunner extends TaskRunner {

	/**
	 * Static and unsynchronized; shared by every caller.
	 */
	private static TaskRunner instance = null;

	private SingleTaskRunner(BackgroundTask task) {
		super(task);
	}

	public static TaskRunner getInstance(BackgroundTask task) {
		// タスクの状態を確認
		if (instance == null
				|| instance.getStatus().equals(AsyncTask.Status.FINISHED)) {
			instance = new SingleTaskRunner(task);
		}
		return instance;
	}

}
