package jp.co.velmetia.android.melo.plus.control;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

/**
 * LINE 通話の状態.<br>
 * LINE の通知の本文から通話の着信・発信・通話中・拒否・終了を読み取る。
 * 通話の通知が続いている間に通話以外の通知 (トーク) が来たら、通話の通知は終わっている (StopChatNotice)。
 * Reject, Hangup, StopChatNotice は次のイベントで終わり、そのイベントは Waitting から処理し直す。
 */
public enum LineState implements StateHandler {
	Waitting,
	Incoming,
	Dialing,
	Talking,
	Reject,
	Hangup,
	StopChatNotice;

	@Override
	public StateResult handle(StateContext context) {
		final StateResult result = new StateResult();
		if (this == Reject || this == Hangup || this == StopChatNotice) {
			result.setNext(Waitting);
			result.markRepeat(true);
			return result;
		}
		final EventRecord event = context.getEvent();
		final String text = event.texts != null && event.texts.size() > 0 ? event.texts.toString() : "";
		LineState next = this;
		if (contains(text, R.string.line_call_incoming)) {
			next = this == Waitting ? Incoming : this;
		} else if (contains(text, R.string.line_call_dialing)) {
			next = this == Waitting ? Dialing : this;
		} else if (contains(text, R.string.line_call_talking)) {
			next = this == Waitting ? this : Talking;
		} else if (contains(text, R.string.line_call_missed)) {
			next = this == Incoming ? Reject : (this == Waitting ? this : Hangup);
		} else if (contains(text, R.string.line_call_ended)) {
			next = this == Waitting ? this : Hangup;
		} else if (this == Incoming || this == Dialing) {
			next = StopChatNotice;
		}
		result.setNext(next);
		return result;
	}

	private static boolean contains(String text, int resId) {
		return text.contains(NoticeManager.context.getString(resId));
	}
}
