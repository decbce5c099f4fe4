package com.valdadex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Send install referrer.
 */
public class ReferrerSender extends Thread {
	
	/**
	 * URL of send referrer to ANALYZER.
	 * @static
	 */
	static String baseUrl = "http://collector.example/";
	
	/**
	 * Class of logging.
	 * @static
	 */
	static String TAG = ReferrerSender.class.getCanonicalName();
		
	/**
	 * Action of sending completed.
	 */
	private final String actionSendCompleted = "com.valdadex.action.SEND_COMPLETED";
	
	/**
	 * Action of sending failed.
	 */
	private final String actionSendFailed = "com.valdadex.action.SEND_FAILED";
	
	/**
	 * Action of client application start.
	 */
	private final String actionAppBooted = "com.valdadex.action.APP_BOOTED";
	
	/**
	 * Action of do nothing.
	 */
	private final String actionNone = "com.valdadex.action.NONE";
	
	/**
	 * Application context.
	 */
	private Context context = null;
	
	/**
	 * Data of Referrer.
	 */
	private InstallRecord referrerData = null;
	
	/**
	 * Constructor.
	 * @param context Application Context.
	 * @param data Referrer data.
	 */
	public ReferrerSender(Context context, InstallRecord data) {
		// Only the first non-null context is kept, and the same holds for the data below.
		this.setContext(context);
		
		// With null data, referrerData stays null and run sends the boot report instead of
		// posting.
		if (data != null) {
			if (referrerData == null) {
				referrerData = data;
			}
		}
	}

	/**
	 * Constructor.
	 * @param context Application Context.
	 */
	public ReferrerSender(Context context) {
		// This constructor always leads run to the boot report.
		this.setContext(context);
		referrerData = null;
	}
	
	private void setContext(Context context) {
		if (context != null) {
			if (this.context == null) {
				this.context = context;
			}
		}		
	}
	
	/**
	 * Send to ANALYZER, and receives result. 
	 * @param url URL of ANALYZER.
	 * @param prms Post data.
	 */
	private void postReferrer(String url, String prms) {
		
		DefaultHttpClient client = new DefaultHttpClient();          
		try {
			HttpPost post = new HttpPost(url);
			HttpParams connParams = client.getParams();          
			//connection timeout  
			HttpConnectionParams.setConnectionTimeout(connParams, 10000);  
			//data timeout  
			HttpConnectionParams.setSoTimeout(connParams, 10000);  
			client.setParams(connParams);  
			// Both timeouts above are 10000 ms, ten seconds. The body is UTF-8 form data sent with
			// a fixed length, not chunked.
			StringEntity entity = new StringEntity(prms, "UTF-8");
			entity.setChunked(false);
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			HttpResponse res = client.execute(post);
			int resCode = res.getStatusLine().getStatusCode();
			String resBody = EntityUtils.toString(res.getEntity(), "UTF-8");

			boolean success = false;
			// Only an exact "correct!" body together with status 200 counts as success.
			if (resBody.equals("correct!")) { 
				success = true; 
			}

			if (resCode == 200 && 
					success) {
				// ReferrerService gets the package name and install date so it can find the row
				// that was sent.
				Intent iStop = new Intent(context, ReferrerService.class);
				iStop.setAction(actionSendCompleted);
				iStop.putExtra("pkgName", referrerData.getPackageName());
				iStop.putExtra("installDate", referrerData.getInstallDate());
				context.startService(iStop);	
			} else { 
				// The thrown exception is caught right below, so the failure report is the only
				// visible outcome.
				sendReferrerFailed();
				throw new Exception("sending referrer is faild.");
			}

		} catch (Exception ex) {
			// No other is able to be carried out.
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Returns the availability flag of the referrer data.
	 * @return True of Referrer is available. 
	 */
	private boolean isReferrerAllowed() {
		try {
			if (referrerData != null) {
				// Null data and any exception from the data both give false.
				return referrerData.isAvailable();
			}
		} catch (Exception e) {
			
		}
		return  false;
	}

	/**
	 * Reports a failed send; needs non-null context and referrerData.
	 */
	private void sendReferrerFailed() {
		Intent iStop = new Intent(context, ReferrerService.class);
		iStop.setAction(actionSendFailed);
		iStop.putExtra("pkgName", referrerData.getPackageName());
		iStop.putExtra("installDate", referrerData.getInstallDate());
		context.startService(iStop);		
	}
	
	/**
	 * Without referrer data, reports the application start to ReferrerService.
	 * Otherwise posts the referrer data or reports a failure.
	 */
	public void run() {
		// A Looper is prepared for this worker thread and quit at the end of run.
		Looper.prepare();					
		
		try {

			boolean bApp = false;
			boolean bRef = false;

				// Exactly one branch below runs, chosen by whether referrer data was given.
				if (referrerData == null) {
					bApp = true;
				} else {
					bRef = true;
				}
						
			if (bApp) {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo pi = null;
				try {
					pi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					ApplicationInfo ai = packageManager.getApplicationInfo(pi.packageName,0);
					String pkgName = pi.packageName;
					// The application label is cast to String for the intent extra.
					String appName = (String)packageManager.getApplicationLabel(ai);
					int verCode = pi.versionCode;
					String verName = pi.versionName;
					// installDate here is the current time when this runs, in GMT text form.
					String installDate = new Date().toGMTString();
					// The boot report always carries a null referrer.
					String referrer = null;

					Intent iStop = new Intent(context, ReferrerService.class);
					iStop.setAction(actionAppBooted);
					iStop.putExtra("pkgName", pkgName);
					iStop.putExtra("appName", appName);
					iStop.putExtra("verCode", verCode);
					iStop.putExtra("verName", verName);
					iStop.putExtra("installDate", installDate);
					iStop.putExtra("referrer", referrer);
					context.startService(iStop);					
				} catch (PackageManager.NameNotFoundException e) {
					// If can not obtain important data, it does Nothing. 
				}		
			}
			
			if (bRef) {
				// Posting needs the data to be neither available nor suppressed; any other
				// combination reports a failure without a network call.
				if (!isReferrerAllowed() && 
						referrerData != null && !referrerData.isSuppressed()) {
					postReferrer(baseUrl, referrerData.toString());
				} else {
					sendReferrerFailed();
				}
			}	
		
		} catch (Exception e) {
			// Any other exception still sends the NONE action; errors while doing so are ignored.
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
