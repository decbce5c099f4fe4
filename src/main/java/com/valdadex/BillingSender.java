package com.valdadex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Send payment data.
 */
public class BillingSender extends Thread {
	
	/**
	 * URL of send billing data to ANALYZER.
	 * @static
	 */
	static String baseUrl = "http://collector.example/";
	
	/**
	 * Class of logging.
	 * @static
	 */
	static String TAG = BillingSender.class.getCanonicalName();
		
	/**
	 * Action of sending completed.
	 */
	private final String actionBillingCompleted = "com.valdadex.action.SEND_BILLING_COMPLETED";
	
	/**
	 * Action of sending failed.
	 */
	private final String actionBillingFailed = "com.valdadex.action.SEND_BILLING_FAILED";
	
	/**
	 * Action of client application start.
	 */
	private final String actionBillingBooted = "com.valdadex.action.APP_BILLING_BOOTED";
	
	/**
	 * Action of do nothing.
	 */
	private final String actionNone = "com.valdadex.action.NONE";
	
	/**
	 * Application context.
	 */
	private Context context = null;
	
	/**
	 * Billing data.
	 */
	private ReferrerData billingData = null;
	
	/**
	 * Constructor.
	 * @param context Application Context.
	 * @param data Billing data.
	 */
	public BillingSender(Context context, ReferrerData data) {
		// The context is kept only when non-null; the field always starts null, so the inner check
		// never rejects a value here.
		if (context != null) {
			if (this.context == null) {
				this.context = context;
			}
		}
		
		// A null data leaves billingData null, which makes run report an application start instead
		// of posting billing data.
		if (data != null) {
			if (this.billingData == null) {
				this.billingData = data;
			}
		}
	}
	
	/**
	 * Send to ANALYZER, and receives result. 
	 * @param url URL of ANALYZER.
	 * @param prms Post data.
	 */
	private void postBilling(String url, String prms) {
		
		Log.v(TAG, "postBilling, params=" + prms); 
		
		try {
			HttpPost post = new HttpPost(url);
			DefaultHttpClient client = new DefaultHttpClient();          
			HttpParams connParams = client.getParams();          
			//connection timeout  
			HttpConnectionParams.setConnectionTimeout(connParams, 10000);  
			//data timeout  
			HttpConnectionParams.setSoTimeout(connParams, 10000);  
			client.setParams(connParams);  
			// Both timeouts above are 10000 ms, ten seconds. The body goes out as UTF-8 form data
			// with a fixed length rather than chunked.
			StringEntity entity = new StringEntity(prms, "UTF-8");
			entity.setChunked(false);
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			HttpResponse res = client.execute(post);
			int resCode = res.getStatusLine().getStatusCode();
			String resBody = EntityUtils.toString(res.getEntity(), "UTF-8");

			boolean success = false;
			// Success needs both status 200 and the exact body "correct!"; a 200 with any other
			// body counts as a failure.
			if (resBody.equals("correct!")) { 
				success = true; 
			}

			if (resCode == 200 && 
					success) {
				// ReferrerService gets the package name and order id so it can tell which billing
				// record was sent.
				Intent iStop = new Intent(context, ReferrerService.class);
				iStop.setAction(actionBillingCompleted);
				iStop.putExtra("pkgName", billingData.getPackageName());
				iStop.putExtra("orderId", billingData.getOrderId());
				context.startService(iStop);	
			} else { 
				// The exception is caught just below, so after the failure report nothing further
				// runs and the caller never sees an error.
				sendBillingFailed();
				throw new Exception("sending billing is faild.");
			}

		} catch (Exception ex) {
			// No other is able to be carried out.
		}
	}
	
	/**
	 * Returns true when the billing data is marked as purchased.
	 * @return True of Purchase is available. 
	 */
	private boolean isBillingAllowed() {
		try {
			if (billingData != null) {
				// Null data and any exception from the data both give false.
				return billingData.isPurchased();
			}
		} catch (Exception e) {
			
		}
		return  false;
	}

	/**
	 * Reports this billing record as not sent; needs non-null context and billingData.
	 */
	private void sendBillingFailed() {
		Intent iStop = new Intent(context, ReferrerService.class);
		iStop.setAction(actionBillingFailed);
		iStop.putExtra("pkgName", billingData.getPackageName());
		iStop.putExtra("orderId", billingData.getOrderId());
		context.startService(iStop);		
	}
	
	/**
	 * Without billing data, reports the application start to ReferrerService.
	 * Otherwise posts the billing data or reports a failure.
	 */
	public void run() {
		// A Looper is prepared for this worker thread and quit at the end of run.
		Looper.prepare();					
		
		try {
			
			boolean bApp = false;
			boolean bBill = false;

				// Exactly one of the two branches below runs, chosen only by whether billing data
				// was given.
				if (billingData == null) {
					bApp = true;
				} else {
					bBill = true;
				}
						
			if (bApp) {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo pi = null;
				try {
					// If the package cannot be found, the boot report is skipped silently.
					pi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					packageManager.getApplicationInfo(pi.packageName,0);
					
					String pkgName = pi.packageName;

					Intent iStop = new Intent(context, ReferrerService.class);
					iStop.setAction(actionBillingBooted);
					iStop.putExtra("pkgName", pkgName);
					context.startService(iStop);					
				} catch (PackageManager.NameNotFoundException e) {
					// If can not obtain important data, it does Nothing. 
				}		
			}
			
			if (bBill) {
				// The post is made only when isBillingAllowed returns false; otherwise a failure
				// is reported with no network call.
				if (!isBillingAllowed()) {
					postBilling(baseUrl, billingData.toString());
				} else {
					sendBillingFailed();
				}
			}	
			
		} catch (Exception e) {
			// Any other exception still sends the NONE action to ReferrerService; errors while
			// doing so are ignored.
			try {
				Log.e("ERROR", e.toString());
				Intent iStop = new Intent(context, ReferrerService.class);
				iStop.setAction(actionNone);
				context.startService(iStop);	
			} catch (Exception ex) {
			}
		} 

		Looper.myLooper().quit();

	}
}
