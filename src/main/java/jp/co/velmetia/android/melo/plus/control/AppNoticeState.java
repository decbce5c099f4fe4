package jp.co.velmetia.android.melo.plus.control;

/**
 * アプリ通知の状態.<br>
 * 次の状態は通知元ノードの nextAppState が決める。AppNotice と Hangup は次のイベントで終わり、
 * そのイベントは Idle から処理し直す。
 */
public enum AppNoticeState implements StateHandler {
	Idle,
	AppNotice,
	Ringing,
	OffHook,
	Hangup;

	@Override
	public StateResult handle(StateContext context) {
		final StateResult result = new StateResult();
		if (this == AppNotice || this == Hangup) {
			result.setNext(Idle);
			result.markRepeat(true);
		} else {
			result.setNext(context.getNode().nextAppState(context));
		}
		return result;
	}
}
