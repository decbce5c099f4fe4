/*
 * Wraps an Android Context so SDK code can read device and app facts. It looks up string resources
 * by name through the app's R$string class via reflection, keeps key/value strings in one private
 * SharedPreferences file, reads launch-intent query parameters, reports network type and a local
 * IP, and builds a user-agent string. redirectToUrl and getSidState share the "sid_state"
 * preference: redirectToUrl writes ONE before starting the view activity, and getSidState reads it
 * back through SidState.fromString. The public constructor needs a non-null context, because
 * loadStringClass dereferences it at once.
 */
package com.qualefen.tap.sdk.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AndroidRuntimeException;

import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.exception.SdkException;
import com.qualefen.tap.sdk.android.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

public class DeviceImpl implements DeviceInfo {

	/**
	 * One file name for every preference, so putPreference and getPreference always read and write
	 * the same store.
	 */
	private static final String SHARED_PREFERENCE_FILENAME = "SDK_SDK_for_Android";

	private Context context;
	protected Logger logger;
	/**
	 * Holds the R$string class, or null when loading failed; getTextResource then falls back to an
	 * empty string.
	 */
	private Class stringClass;

	/**
	 * Leaves context, logger and stringClass null.
	 */
	protected DeviceImpl() {
	}

	public DeviceImpl(Context context, Logger logger) throws SdkException {
		super();
		this.context = context;
		this.logger = logger;
		this.stringClass = this.loadStringClass();
	}

	// Loads the application's R$string class to look up string resources by name
	private Class loadStringClass() throws SdkException {
		final String RESOURCE_CLASS = ".R";
		String rClassName;
		if (context.getPackageName() == null) {
			rClassName = "R";
		} else {
			// For a package "com.example.app" this gives "com.example.app.R", and the load below
			// appends "$string" to reach the nested class.
			rClassName = context.getPackageName() + RESOURCE_CLASS;
		}

		ClassLoader loader = context.getClassLoader();
		Class rClass = null;
		try {
			rClass = loader.loadClass(rClassName + "$string");
		} catch (ClassNotFoundException e) {
			logger.fail("[Device] failed to load class '" + rClassName + "' : "
					+ e.getMessage());
		}

		return rClass;
	}

	@Override
	public final String getTextResource(String key) {

		String text = "";
		try {
			// The public static int field named by the key is the resource id. Any exception,
			// including a missing key or a null stringClass, leaves the result as "".
			Field labelField = this.stringClass.getField(key);
			text = context.getText(labelField.getInt(null)).toString();
		} catch (Exception e) {
		}

		return text;
	}

	@Override
	public final void putPreference(String key, String value) {
		SharedPreferences store = this.context.getSharedPreferences(
				SHARED_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = store.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a following getPreference sees the value.
		editor.commit();
	}

	@Override
	public final String getPreference(String key) {
		SharedPreferences store = this.context.getSharedPreferences(
				SHARED_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		// Returns null when the key was never stored.
		return store.getString(key, null);
	}

	@Override
	public final boolean isLaunchedByView() {
		// Only an Activity has a launching intent; any other Context answers false.
		if (this.context instanceof Activity) {
			return Intent.ACTION_VIEW.equals(((Activity) this.context)
					.getIntent().getAction());
		}
		return false;
	}
	
	@Override
	public final String getLaunchQueryParameter(String name) {
		if (this.isLaunchedByView()) {
			String value = ((Activity) this.context).getIntent().getData()
					.getQueryParameter(name);

			if (value == null) {
				this.logger.debug(name + " was null");
			} else if (value.matches("^[a-zA-Z0-9]{32}$")) {
				return value;
			} else {
				this.logger.warn(name
						+ " was invalid format : " + value);
			}
		}
		return null;
	}

	@Override
	public final String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ipAddress = inetAddress.getHostAddress();
					if (!inetAddress.isLoopbackAddress() && !"127.0.0.1".equals(ipAddress)
							&& !"0.0.0.0".equals(ipAddress)) {
						return ipAddress;
					}
				}
			}
		} catch (SocketException e) {
		}
		return "";
	}

	@Override
	public final String getNetworkType() {
		final int NW_UNAVAILABLE = 0;
		final int NW_WIFI = 1;
		final int NW_MOBILED_DATA = 2;

		// Results are decimal strings: "0" offline, "1" Wi-Fi, "2" mobile. Connected types other
		// than these two also stay "0".
		String netType = "" + NW_UNAVAILABLE;
		ConnectivityManager conn = null;
		NetworkInfo net = null;
		try {
			conn = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			net = conn.getActiveNetworkInfo();
		} catch (SecurityException e) {
			this.logger
					.error("[Device] permission 'android.permission.CONNECTIVITY_SERVICE' not set. check your AndroidManifest.xml");
		}

		if (net != null && net.isConnected()) {
			if (net.getType() == ConnectivityManager.TYPE_WIFI
					&& net.isConnected()) {
				netType = "" + NW_WIFI;
			} else if (net.getType() == ConnectivityManager.TYPE_MOBILE
					&& net.isConnected()) {
				netType = "" + NW_MOBILED_DATA;
			}
		}

		return netType;
	}

	@Override
	public final DatabaseHelper getBeaconStore() {
		return DatabaseHelper.getInstance(this.context);
	}
	
	@Override
	public final String getUserAgent(String encoding) {
		// With app_name "My App" and "UTF-8", the prefix becomes "My+App/1.0 " for version 1.0.
		// getTextResource returns "" rather than null when the resource is missing, so the prefix
		// is then "/1.0 ". An unsupported encoding drops the prefix entirely.
		String appName = getTextResource("app_name");
		if (appName != null) {
			try {
				appName = URLEncoder.encode(appName, encoding);
			} catch (UnsupportedEncodingException e) {
				appName = null;
			}
		}
		StringBuffer userAgentBuilder = new StringBuffer();
		userAgentBuilder.append((appName != null ? (appName + "/" + this
				.getAppVersion()) + " " : ""));
		userAgentBuilder.append("(Linux; U; Android "
				+ Build.VERSION.RELEASE + "; ");
		userAgentBuilder.append(Build.DEVICE + "; ");
		userAgentBuilder.append("Build/" + Build.DISPLAY + "; ");
		userAgentBuilder.append("SDK/" + Build.VERSION.SDK_INT + ") ");
		userAgentBuilder.append(Build.MODEL + "/");
		userAgentBuilder.append("SDK4A/2.3.2012020101");
		this.logger.debug("[Device] User-Agent : "
				+ userAgentBuilder.toString());
		return userAgentBuilder.toString();
	}

	@Override
	public final SidState getSidState() {
		 return SidState.fromString(getPreference("sid_state"));
	}

	@Override
	public final boolean redirectToUrl(String url, String userkey) {
		this.logger.debug("[Device] key is " + userkey);
		// If encoding fails, the key part of the URL stays empty.
		String userkeyUrlEncoded = "";
		try {
			userkeyUrlEncoded = URLEncoder.encode(userkey, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		this.logger.debug("[Device] redirect to " + url + "?key="
				+ userkeyUrlEncoded);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?key="
				+ userkeyUrlEncoded));
		// The state is recorded before the launch attempt and stays ONE even if startActivity
		// throws.
		putPreference("sid_state", SidState.ONE.toString());

		if (!(this.context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
			// without it Android throws an AndroidRuntimeException.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		boolean result = false;
		try {
			this.context.startActivity(intent);
			result = true;
		} catch (AndroidRuntimeException e) {
			this.logger.error(e.getMessage());
			result = false;
		}

		return result;
	}

	@Override
	public final String getAppVersion() {
		PackageManager manager = this.context.getPackageManager();
		String appVersion;
		try {
			PackageInfo info = manager.getPackageInfo(
					this.context.getPackageName(),
					PackageManager.GET_META_DATA);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			this.logger.error(e.getMessage());
			// On lookup failure the exception message is returned in place of the version, so it
			// also appears in the user agent.
			appVersion = e.getMessage();
		}
		return appVersion;
	}

	@Override
	public final String getContextClassName() {
		if (this.context != null) return this.context.getClass().getName();
		return null;
	}

	@Override
	public final void setLogger(Logger logger) {
		this.logger = logger;
	}
}
