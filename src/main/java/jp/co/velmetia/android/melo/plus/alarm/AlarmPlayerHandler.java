/*
 * Runs AlarmPlayer's work on this handler's looper. START_MSG carries the Context in obj and the
 * alarm id in arg1 and calls playAlarm, while TIMEOUT_MSG notifies the player's callback if one is
 * set.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class AlarmPlayerHandler extends Handler {
	static final int START_MSG = 1001;
	static final int TIMEOUT_MSG = 1000;

	final AlarmPlayer player;

	AlarmPlayerHandler(AlarmPlayer player) {
		this.player = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case START_MSG:
			player.playAlarm((Context) msg.obj, msg.arg1);
			break;
		case TIMEOUT_MSG:
			if (null != player.callback) {
				player.callback.onTimeout();
			}
		}
	}
}
