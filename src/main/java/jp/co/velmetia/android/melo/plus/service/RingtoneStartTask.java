/*
 * Runnable that stops the service's ringtone and then always writes the error log to ringing.txt,
 * without checking logPrintFlag as RingtoneResumeTask does.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.content.Context;

import jp.co.velmetia.android.melo.plus.util.AppUtils;

/* default */ final class RingtoneStartTask implements Runnable{
	/* default */ final RingtoneService ringtoneService;
	/* default */ RingtoneStartTask(final RingtoneService ringtoneService) {
		super();
		this.ringtoneService = ringtoneService;
	}

	@Override
	public final void run() {
		ringtoneService.stopRingtone();

		AppUtils.writeErrorLog(ringtoneService, null, "ringing.txt");
	}
}
