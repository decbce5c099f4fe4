/*
 * A unit of work for TaskRunner: onStart runs before, execute runs on a background thread and
 * returns null, and onFinish runs afterwards.
 */
package com.qualefen.tap.sdk.android.task;

public interface BackgroundTask {

	public Void execute();

	public void onStart();

	public void onFinish();
}
