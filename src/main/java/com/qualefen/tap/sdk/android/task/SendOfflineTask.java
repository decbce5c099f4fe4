/*
 * Flushes stored offline beacons and trims the beacon store. execute computes a cutoff of now
 * minus the offline timeout in days, in Tokyo time. When opted in, it loads records since the
 * cutoff, groups them into batches of getOfflineLogPerRequest, posts each batch with BeaconUtil
 * and deletes a batch only after it was sent. Whether or not the user opted in, it then trims the
 * queue to getOfflineLogSize and the cutoff, vacuums if anything was sent or removed, and releases
 * database memory.
 */
package com.qualefen.tap.sdk.android.task;

import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.database.OfflineRecord;
import com.qualefen.tap.sdk.android.database.RecordBatch;
import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.util.BeaconUtil;
import com.qualefen.tap.sdk.android.util.DateUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class SendOfflineTask implements BackgroundTask {

	private Config config;

	public SendOfflineTask(Config config) {
		this.config = config;
	}

	@Override
	public final Void execute() {
		boolean doVacuum = false;

		Calendar timeoutDate = DateUtil.getTokyoCalendar();
		// With a timeout of 7, the cutoff is exactly 7 days before now; the same instant is used
		// both for loading and for trimming.
		timeoutDate.add(Calendar.DATE, -config.getOfflineLogTimeout());
		config.getLogger().verbose("[SendOfflineTaskEngine] start_time : "
				+ timeoutDate.getTimeInMillis() + " "
				+ DateUtil.getTokyoDateFormat().format(timeoutDate.getTime()));

		boolean sent = false;
		config.getLogger().verbose("[SendOfflineTaskEngine] optin : "
				+ config.isOptedIn());
		if (config.isOptedIn()) {
			List<RecordBatch> offlineData = RecordBatch.groupRecords(
					OfflineRecord
							.loadSince(config.getSettings()
									.getBeaconStore(), timeoutDate
									.getTimeInMillis(), config.getLogger()),
					config.getOfflineLogPerRequest());

			config.getLogger().debug(
					"[SendOfflineTaskEngine] offline beacon count : "
							+ offlineData.size());
			for (Iterator<RecordBatch> iterator = offlineData.iterator(); iterator
					.hasNext();) {
				RecordBatch beacon = iterator.next();
				// A batch that fails to send is not deleted, so it is retried on the next run.
				boolean beaconSent = BeaconUtil.sendBeacon(beacon,
						config.getSendInternalTimeout(), config.getLogger());
				if (beaconSent) {
					config.getLogger()
							.debug("[SendOfflineTaskEngine] remove sent offline data : "
									+ beacon.size());
					beacon.deleteAll(config.getSettings().getBeaconStore());
				}
				// Becomes true if any single batch succeeded, which later triggers a vacuum.
				sent |= beaconSent;
				try {
					// The pause follows every batch, including the last one; an interrupt is
					// swallowed and the loop continues.
					Thread.sleep(config.getOfflineBeaconInterval());
				} catch (InterruptedException e) {
				}
			}
		}

		config.getLogger().debug(
				"[SendOfflineTaskEngine] remove old offline data");
		// The cutoff is passed as Double.toString of the millis, so 1700000000000 becomes the text
		// "1.7E12".
		int removedCount = OfflineRecord.trimQueue(config.getSettings()
				.getBeaconStore(), config.getOfflineLogSize(), Double
				.toString(timeoutDate.getTimeInMillis()), config.getLogger());
		doVacuum = doVacuum || removedCount > 0;

		doVacuum = doVacuum || sent;
		if (doVacuum) {
			config.getSettings().getBeaconStore()
					.vacuum(config.getLogger());
		}

		// Runs on every pass, whether or not anything was sent.
		DatabaseHelper.releaseMemory(config.getLogger());

		return null;
	}

	@Override
	public final void onStart() {
		config.getLogger().debug("[SendOfflineTaskEngine] started");
	}

	@Override
	public final void onFinish() {
		config.getLogger().debug("[SendOfflineTaskEngine] finished");
	}
}
