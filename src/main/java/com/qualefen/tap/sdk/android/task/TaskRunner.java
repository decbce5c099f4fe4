/*
 * Adapts a BackgroundTask to AsyncTask: onPreExecute calls onStart, doInBackground calls execute
 * off the main thread, and onPostExecute calls onFinish. An AsyncTask runs once per instance, so
 * each run needs a new runner.
 */
package com.qualefen.tap.sdk.android.task;

import android.os.AsyncTask;

public class TaskRunner extends AsyncTask<Void, Void, Void> {

	private BackgroundTask task;

	public TaskRunner(BackgroundTask engine) {
		this.task = engine;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.task.execute();
	}

	@Override
	public void onPreExecute() {
		this.task.onStart();
	}

	@Override
	public void onPostExecute(Void result) {
		this.task.onFinish();
	}

}
