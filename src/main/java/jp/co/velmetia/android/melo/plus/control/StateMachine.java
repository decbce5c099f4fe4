/*
 * Holds the current handler and runs it against a StateContext to reach the next one.
 */
package jp.co.velmetia.android.melo.plus.control;

/**
 * 状態遷移を管理するクラス
 *
 */
public class StateMachine {
	protected StateHandler currentState;
	protected StateHandler previousState;

	public StateMachine(StateHandler handler) {
		currentState = handler;
	}

	public final StateHandler getCurrentState() {
		return currentState;
	}

	/**
	 * Each step records the old handler as previous, then adopts result.next. While a result asks
	 * to repeat, the new handler runs at once with the same context. The last next is returned.
	 */
	public final synchronized StateHandler transition(StateContext context) {
		context.setCurrentState(currentState);
		context.setPreviousState(previousState);
		previousState = currentState;
		StateResult result = currentState.handle(context);
		currentState = result.next;
		if (result.isRepeat()) {
			return transition(context);
		}
		return result.next;
	}

	public final StateHandler getPreviousState() {
		return previousState;
	}
}
