/*
 * Runnable whose only work is calling restoreMuteSettings on the RingtoneService passed to its
 * constructor.
 */
package jp.co.velmetia.android.melo.plus.service;

/* default */ final class RingtoneStopTask implements Runnable{
	/* default */ final RingtoneService ringtoneService;
	/* default */ RingtoneStopTask(final RingtoneService ringtoneService) {
		super();
		this.ringtoneService = ringtoneService;
	}

	@Override
	public final void run() {
		ringtoneService.restoreMuteSettings();
	}
}
