/*
 * Turns an event and a matched clip into a state transition. The clip's source node and the event
 * go into a new StateContext, and the inherited StateMachine steps from its current state, which
 * starts at Idle. On staging builds the previous and new states are logged.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.util.Log;

import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

public final class CallStateMachine extends StateMachine {

    public CallStateMachine() {
        super(AppNoticeState.Idle);
    }

	public final synchronized StateHandler resolveState(EventRecord event, Clip clip) {
		StateContext context = new StateContext();
		context.setNode(clip.source);
		context.setEvent(event);
		StateHandler state = transition(context);
		if (jp.co.velmetia.android.melo.plus.util.AppUtils.isStagingBuild(NoticeManager.context)) {
		    Log.i("APP NOTICE", "last state = " + previousState.toString());
		    Log.i("APP NOTICE", "current state = " + state.toString());
		}
		return state;
	}
}
