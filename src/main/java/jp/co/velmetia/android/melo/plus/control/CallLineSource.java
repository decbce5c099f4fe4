/*
 * LINE call source, code 42. Instead of the plain notification matching in BaseSource, it feeds
 * each event into the state machine owned by the parent LineSource, which the talk source shares.
 * findMatch advances that machine using the event and the recent-event history, then emits a clip
 * when the machine enters a new call-related state. nextAppState maps the machine's current state
 * to the app-level notice state.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;
import android.util.Log;

import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

public final class CallLineSource extends LineSource {

    final LineSource parentLine;

    CallLineSource(LineSource line) {
        this.parentLine = line;
        setCode(42);
    }

    @Override
    public final AppNoticeState nextAppState(StateContext ctx) {
        // Reads the shared machine as the latest findMatch left it. States outside the call set
        // keep the context's current state.
        final LineState state = (LineState) parentLine.stateMachine.getCurrentState();
        AppNoticeState cur = null;
        switch (state) {
            case Incoming:
                cur = AppNoticeState.Ringing;
                break;
            case Dialing:
            case Talking:
                cur = AppNoticeState.OffHook;
                break;
            case Reject:
            case Hangup:
            case StopChatNotice:
                cur = AppNoticeState.Hangup;
                break;
            default:
                cur = (AppNoticeState) ctx.getCurrentState();
                break;
        }
        return cur;
    }

    @Override
    public final Clip findMatch(EventRecord event) {
        final StateContext ctx = new StateContext();
        ctx.setNode(this);
        ctx.setEvent(event);
        ctx.setCandidates(MeloApplication.getInstance().getSettingsStore().getRecent());
        // Advances the shared machine, so the talk source built on the same parent sees the same
        // state.
        final LineState state = (LineState) parentLine.stateMachine.transition(ctx);

        /* デバッグ時のみ LINE の状態をログ出力する */
        if (jp.co.velmetia.android.melo.plus.util.AppUtils.isStagingBuild(NoticeManager.context) == true) {
            Log.i("Line className", event.className);
            { Log.i("Line text"     , event.texts.toString()); }
            Log.i("Line state"    , state.toString());
        }

        switch (state) {
            case Incoming:
            case Dialing:
            case Talking:
            case Reject:
            case Hangup:
            case StopChatNotice:
                // The same state twice in a row means a repeated notification for one call step,
                // so no clip is produced.
                if (state == parentLine.stateMachine.getPreviousState()) {
                    /* 連続イベント */
                    break;
                }
                final Clip trigger = new Clip();
                trigger.label = packageName;
                trigger.source = this;
                trigger.start = getStart();
                trigger.end   = getCode();
                // Without its own stored entry, the clip borrows the end code that the settings
                // store resolves. If nothing resolves, or the result is a checked fallback, the
                // clip is pinned instead.
                if (AppUtils.hasEntry(this) == false) {
                    final Clip plan = MeloApplication.getInstance().getSettingsStore().findSettings(getCode());
                    if (plan == null || plan.checked == true) {
                        trigger.pinned = true;
                    } else {
                        trigger.end = plan.end;
                    }
                }
                return trigger;
        }
        return null;
    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        // Set after super.initialize, which fills the label only when it is empty, so this
        // resource label replaces any package label.
        setLabel(context.getString(R.string.app_line_label));
    }

}
