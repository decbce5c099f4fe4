/*
 * Callback base class with empty hooks for subclasses; UpdateTask calls onStart and onResult and
 * sets cancelled when the task is cancelled.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

public abstract class TaskListener {
	boolean cancelled;

	/**
	 * タスクの実行開始前に呼び出される。
	 */
	public void onStart() {
	}

	/**
	 * タスクの実行結果を受け取った場合に呼び出される。
	 */
	public void onResult(Integer result) {
	}

	/**
	 * アップデート処理がキャンセルされたかどうか
	 */
	protected final boolean isCancelled() {
		return this.cancelled;
	}

}
