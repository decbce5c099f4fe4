/*
 * Runnable that stops the service's ringtone and writes the error log to ringing.txt only when the
 * service's logPrintFlag is set.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.content.Context;

import jp.co.velmetia.android.melo.plus.util.AppUtils;

/* default */ final class RingtoneResumeTask implements Runnable{
	/* default */ final RingtoneService ringtoneService;
	/* default */ RingtoneResumeTask(final RingtoneService ringtoneService) {
		super();
		this.ringtoneService = ringtoneService;
	}

	@Override
	public final void run() {
		ringtoneService.stopRingtone();

		if (ringtoneService.logPrintFlag) {
			AppUtils.writeErrorLog(ringtoneService, null, "ringing.txt");
		}
	}
}
