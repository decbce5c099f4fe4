/*
 * Read access to the SDK settings, plus a few session values that can be changed: the session id,
 * extra params and the opt-in choice. Engines and request builders read the beacon and conversion
 * URLs, timeouts, offline-log limits, encoding, user id and logger through it.
 */
package com.qualefen.tap.sdk.android.config;

import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.model.DeviceInfo;

import java.util.Date;
import java.util.HashMap;

public interface Config
{
    public String getSiteId();

    public void setSessionId(String sessionId);

    public void putParam(String key, String value);

    public void setOptedIn(boolean b);

    public String getBeaconUrl();

    public int getSendInternalTimeout();

    public String getEncoding();

    public boolean isSendIpAddress();

    public HashMap getParams();

    public String getSessionId();

    public String getUid();

    public DeviceInfo getSettings();

    public int getOfflineLogSize();

    public int getOfflineLogTimeout();

    public int getOfflineLogPerRequest();

    public int getOfflineBeaconInterval();

    public boolean isConfigured();

    public Logger getLogger();

    public int getEngineVersion();

    public String getConversionUrl();

    public boolean hasUid();

    /**
     * In ConfigImpl this is the time stored by the last setOptedIn call, or null when no valid
     * time is stored.
     */
    public Date getOptedInDate();

    public boolean isOptedIn();
}
