package com.valdadex;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps the install records and billing records in ReferrerDatabase and has the senders post the
 * unsent ones; the senders report back through the com.valdadex.action.* actions. It stops itself
 * a minute after it was created (ServiceStopTimer).
 */
public class ReferrerService extends Service {
	static ReferrerCallback callback;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new ServiceStopTimer(this).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		String pkgName = intent == null ? null : intent.getStringExtra("pkgName");
		ReferrerDatabase db = new ReferrerDatabase(this);
		if ("com.valdadex.action.APP_BOOTED".equals(action)) {
			int verCode = intent.getIntExtra("verCode", 0);
			int[] info = db.getInstallInfo(pkgName); // first_install, vercode, update_count
			// A version gets one row; a new version's row tells which version it replaced.
			if (info[1] != verCode && !db.hasReferrer(pkgName, intent.getStringExtra("installDate"))) {
				ContentValues values = new ContentValues();
				values.put("referrer", intent.getStringExtra("referrer"));
				values.put("date", intent.getStringExtra("installDate"));
				values.put("appname", intent.getStringExtra("appName"));
				values.put("pkgname", pkgName);
				values.put("vercode", verCode);
				values.put("vername", intent.getStringExtra("verName"));
				values.put("brand", Build.BRAND);
				values.put("manufacturer", Build.MANUFACTURER);
				values.put("model", Build.MODEL);
				values.put("osver", Build.VERSION.RELEASE);
				values.put("operator", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName());
				values.put("country", Locale.getDefault().getCountry());
				values.put("first_install", info[1] == -1 ? 1 : 0);
				values.put("update_from", info[1] == -1 ? 0 : info[1]);
				values.put("update_count", info[1] == -1 ? 0 : info[2] + 1);
				values.put("sent", 0);
				db.insertReferrer(values);
			}
			HashMap row = db.queryUnsentReferrer(pkgName);
			if (row != null && !row.isEmpty()) {
				new ReferrerSender(this, new InstallRecord(row)).start();
			}
		} else if ("com.valdadex.action.SEND_COMPLETED".equals(action)) {
			db.markReferrerSent(pkgName, intent.getStringExtra("installDate"));
		} else if ("com.valdadex.action.APP_BILLING_BOOTED".equals(action)) {
			ArrayList rows = db.queryUnsentBilling(pkgName);
			for (Object o : rows == null ? new ArrayList() : rows) {
				ContentValues row = (ContentValues) o;
				ReferrerData data = new ReferrerData();
				data.setPackageName(pkgName);
				data.setRefererId(row.getAsString("referer_id"));
				data.setOrderId(row.getAsString("order_id"));
				data.setProductId(row.getAsString("product_id"));
				data.setPurchaseTime(row.getAsString("purchase_time"));
				data.setPurchaseState(row.getAsInteger("purchase_state"));
				data.setDeveloperPayload(row.getAsString("developer_payload"));
				new BillingSender(this, data).start();
			}
		} else if ("com.valdadex.action.SEND_BILLING_COMPLETED".equals(action)) {
			db.markBillingSent(pkgName, intent.getStringExtra("orderId"));
		}
		// SEND_FAILED, SEND_BILLING_FAILED and NONE leave the records unsent for the next boot.
		return START_NOT_STICKY;
	}
}
