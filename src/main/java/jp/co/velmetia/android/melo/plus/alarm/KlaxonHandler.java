/*
 * On message 1000, broadcasts that the alarm in msg.obj was killed and then stops the AlarmKlaxon
 * service. Other messages are ignored.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.os.Handler;
import android.os.Message;

import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;

final class KlaxonHandler extends Handler {
	final AlarmKlaxon klaxon;
	
	KlaxonHandler(AlarmKlaxon klaxon) {
		this.klaxon = klaxon;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
				klaxon.sendKilledBroadcast((MMPAlarm) msg.obj);
				klaxon.stopSelf();
				break;
		}
	}
}
