/*
 * Carries the data for one transition. CallStateMachine fills in the node and the event.
 * StateMachine.transition sets the current and previous handlers before each handle call. On
 * repeated steps the same object is reused, so those two handlers are overwritten each time.
 */
package jp.co.velmetia.android.melo.plus.control;

import java.util.List;

import jp.co.velmetia.android.melo.plus.entity.EventRecord;

/**
 * Stateの状態管理クラス
 *
 */
public final class StateContext {
	private List candidates;
	private StateHandler previousState;
	private StateNode node;
	private EventRecord event;
	private StateHandler currentState;

	public final StateNode getNode() {
		return node;
	}

	public final void setCandidates(List list) {
		candidates = list;
	}

	public final void setNode(StateNode stateNode) {
		node = stateNode;
	}

	public final void setPreviousState(StateHandler handler) {
		previousState = handler;
	}

	public final void setEvent(EventRecord event) {
		this.event = event;
	}

	public final EventRecord getEvent() {
		return event;
	}

	public final List getCandidates() {
		return candidates;
	}

	public final void setCurrentState(StateHandler handler) {
		currentState = handler;
	}

	public final StateHandler getCurrentState() {
		return currentState;
	}
}
