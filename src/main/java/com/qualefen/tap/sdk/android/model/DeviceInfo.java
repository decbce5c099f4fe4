/*
 * Contract for the device and app services the SDK reads through. It covers resource text, a
 * string preference store, launch parameters, network facts, the beacon database, the user agent,
 * the sid state and URL redirection. setLogger swaps the logger used by later calls.
 */
package com.qualefen.tap.sdk.android.model;

import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.logging.Logger;

public interface DeviceInfo {
	public String getTextResource(String key);

	public void putPreference(String key, String value);

	public String getPreference(String key);

	public boolean isLaunchedByView();
	
	public String getLaunchQueryParameter(String name);

	public String getLocalIpAddress();

	public String getNetworkType();

	public DatabaseHelper getBeaconStore();

	public String getUserAgent(String encoding);

	public SidState getSidState();

	public boolean redirectToUrl(String url, String userkey);

	public String getAppVersion();

	public String getContextClassName();

	public void setLogger(Logger logger);

}
