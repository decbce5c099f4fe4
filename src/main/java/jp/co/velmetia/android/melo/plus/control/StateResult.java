/*
 * Outcome of one handle call: the next handler, which StateMachine reads through the
 * package-private field, and a repeat flag.
 */
package jp.co.velmetia.android.melo.plus.control;

/**
 * 状態遷移の結果クラス
 *
 */
public final class StateResult {

	StateHandler next;
	private boolean repeat;

	public StateResult() {
		super();
	}

	public final void setNext(StateHandler handler) {
		next = handler;
	}

	public final void markRepeat(boolean flag) {
		repeat = flag;
	}

	public final boolean isRepeat() {
		return repeat;
	}
}
