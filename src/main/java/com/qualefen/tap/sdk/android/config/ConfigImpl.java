/*
 * Builds the SDK configuration from a DeviceInfo. Text resources supply the fixed settings,
 * preferences keep the user id, the opt-in choice and its time, and fields hold the session id and
 * extra params. The constructor picks or creates a logger and then runs the validators one after
 * another; with SdkLogger, each failConfig throws ConfigException, so construction stops at the
 * first bad setting. Numeric getters parse their resource on every call and return a default when
 * parsing fails, so each validator checks the value callers will get, default included.
 */
package com.qualefen.tap.sdk.android.config;

import com.qualefen.tap.sdk.android.exception.ConfigException;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.logging.SdkLogger;
import com.qualefen.tap.sdk.android.model.DeviceInfo;
import com.qualefen.tap.sdk.android.model.SidState;
import com.qualefen.tap.sdk.android.util.DateUtil;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class ConfigImpl implements Config
{
    protected static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private String sessionId;

    /**
     * Extra pairs added through putParam; getParams returns this same map, so callers see later
     * changes and can change it themselves.
     */
    private HashMap params;

    /**
     * Opt-in choice made in this process; null means no choice yet, so isOptedIn falls back to the
     * stored preference and then to SDK_DEFAULT_OPTIN.
     */
    private Boolean optedIn;

    /**
     * Becomes true only as the last step of a constructor that passed every check.
     */
    private boolean configured;

    protected DeviceInfo settings;

    protected Logger logger;

    public ConfigImpl(DeviceInfo settings) throws ConfigException
    {
        this(settings, null);
    }

    /**
     * With a null customLogger an SdkLogger is created; its debug and maintenance flags are on
     * only when SDK_DEBUG or __SDK_MAINTENANCE_DEBUG is exactly "1", and any other value or a
     * missing resource leaves the flag off.
     */
    public ConfigImpl(DeviceInfo settings, Logger customLogger) throws ConfigException
    {
        params = new HashMap();
        optedIn = null;
        configured = false;
        this.settings = settings;
        logger = customLogger;
        if(logger == null)
            logger = new SdkLogger(
                    settings.getTextResource("SDK_DEBUG") != null && settings.getTextResource("SDK_DEBUG").equals("1") ?
                                    true : false, settings.getTextResource("__SDK_MAINTENANCE_DEBUG") != null && settings.getTextResource("__SDK_MAINTENANCE_DEBUG").equals("1") ?
                                    true : false);
        // The site id must be exactly six ASCII letters or digits: "abc123" passes, while "abc12"
        // and "abc-12" fail.
        if(!getSiteId().matches("^[a-zA-Z0-9]{6}$"))
            logger.failConfig((new StringBuilder()).append("SDK_SITE_ID is invalid : ").append(getSiteId()).append(". check your beacon.xml").toString());
        validateBeaconUrl();
        validateSendInternalTimeout();
        validateOfflineLogSize();
        validateOfflineLogTimeout();
        validateOfflineLogPerRequest();
        validateOfflineBeaconInterval();
        validateConversionUrl();
        configured = true;
        // DeviceInfo gets the logger only after every check has passed.
        settings.setLogger(logger);
        logger.debug("[Config] configured");
    }

    /**
     * The conversion URL is optional, so null or empty skips the check; otherwise java.net.URL
     * must accept it, and a value with no scheme such as "host/path" throws MalformedURLException
     * and fails configuration.
     */
    private void validateConversionUrl() throws ConfigException
    {
        if(getConversionUrl() != null && !getConversionUrl().equals(""))
        {
            try
            {
                new URL(getConversionUrl());
            }
            catch(Exception e)
            {
                logger.failConfig((new StringBuilder()).append("SDK_CONVERSION_URL is invalid : ").append(e.getMessage()).append(". check your beacon.xml").toString());
            }
        }
    }

    /**
     * Returns null when the preference is missing or empty; otherwise Boolean.valueOf gives true
     * only for "true" in any case, so text such as "yes" reads as false.
     */
    private Boolean readOptedIn()
    {
        return settings.getPreference("optedin") != null && !settings.getPreference("optedin").equals("") ?
                Boolean.valueOf(Boolean.valueOf(settings.getPreference("optedin")).booleanValue()) : null;
    }

    private void validateBeaconUrl() throws ConfigException
    {
        if(getBeaconUrl() == null || getBeaconUrl().equals(""))
            logger.failConfig("SDK_BEACON_URL is required. check your beacon.xml");
        try
        {
            new URL(getBeaconUrl());
            if(getBeaconUrl().matches("^https?://[^/]+\\.tracklog\\.example/.*"))
                throw new ConfigException("cannot use 'tracklog.example' domain");
        }
        catch(Exception e)
        {
            logger.failConfig((new StringBuilder()).append("SDK_BEACON_URL is invalid : ").append(e.getMessage()).append(". check your beacon.xml").toString());
        }
    }

    /**
     * Accepts 1000 through 10000 inclusive; an unparsable value is checked as the getter's default
     * of 10000 and passes.
     */
    private void validateSendInternalTimeout() throws ConfigException
    {
        try
        {
            if(getSendInternalTimeout() < 1000 || getSendInternalTimeout() > 10000)
                logger.failConfig((new StringBuilder()).append("__SDK_SENDINTERNAL_TIMEOUT is invalid : ").append(getSendInternalTimeout()).append(". check your beacon.xml").toString());
        }
        catch(NumberFormatException e)
        {
            logger.failConfig((new StringBuilder()).append("__SDK_SENDINTERNAL_TIMEOUT is invalid : ").append(e.getMessage()).append(". check your beacon.xml").toString());
        }
    }

    /**
     * Accepts 0 through 5000; a missing or non-numeric value becomes 5000.
     */
    private void validateOfflineLogSize() throws ConfigException
    {
        try
        {
            if(getOfflineLogSize() < 0 || getOfflineLogSize() > 5000)
                logger.failConfig((new StringBuilder()).append("SDK_OFFLINE_LOG is invalid : ").append(getOfflineLogSize()).append(". check your beacon.xml").toString());
        }
        catch(NumberFormatException e)
        {
            logger.failConfig((new StringBuilder()).append("SDK_OFFLINE_LOG is invalid : ").append(e.getMessage()).append(". check your beacon.xml").toString());
        }
    }

    /**
     * Accepts 0 through 120; the getter's default of 1 passes.
     */
    private void validateOfflineLogTimeout() throws ConfigException
    {
        try
        {
            if(getOfflineLogTimeout() < 0 || getOfflineLogTimeout() > 120)
                logger.failConfig((new StringBuilder()).append("_SDK_OFFLINE_LOG_TIMEOUT is invalid : ").append(getOfflineLogTimeout()).append(". check your beacon.xml").toString());
        }
        catch(NumberFormatException e)
        {
            logger.failConfig((new StringBuilder()).append("_SDK_OFFLINE_LOG_TIMEOUT is invalid : ").append(e.getMessage()).append(". check your beacon.xml").toString());
        }
    }

    /**
     * Must be at least 1 and no larger than the offline log size. With the default of 10 and
     * SDK_OFFLINE_LOG set to 5 this fails, and SDK_OFFLINE_LOG 0 makes every value fail.
     */
    private void validateOfflineLogPerRequest() throws ConfigException
    {
        try
        {
            if(getOfflineLogPerRequest() <= 0 || getOfflineLogPerRequest() > getOfflineLogSize())
                logger.failConfig((new StringBuilder()).append("_SDK_OFFLINE_LOG_PER_REQUEST is invalid : ").append(getOfflineLogPerRequest()).append(". check your beacon.xml").toString());
        }
        catch(NumberFormatException e)
        {
            logger.failConfig((new StringBuilder()).append("_SDK_OFFLINE_LOG_PER_REQUEST is invalid : ").append(e.getMessage()).append(". check your beacon.xml").toString());
        }
    }

    /**
     * Accepts 1 through 10000; the getter's default of 1000 passes.
     */
    private void validateOfflineBeaconInterval() throws ConfigException
    {
        try
        {
            if(getOfflineBeaconInterval() <= 0 || getOfflineBeaconInterval() > 10000)
                logger.failConfig((new StringBuilder()).append("_SDK_OFFLINE_BEACON_INTERVAL is invalid : ").append(getOfflineBeaconInterval()).append(". check your beacon.xml").toString());
        }
        catch(NumberFormatException e)
        {
            logger.failConfig((new StringBuilder()).append("_SDK_OFFLINE_BEACON_INTERVAL is invalid : ").append(e.getMessage()).append(". check your beacon.xml").toString());
        }
    }

    @Override
    public final String getSiteId()
    {
        return settings.getTextResource("SDK_SITE_ID");
    }

    @Override
    public final void setSessionId(String s)
    {
        sessionId = s;
    }

    @Override
    public final void putParam(String s, String s1)
    {
        params.put(s, s1);
    }

    /**
     * Sets the in-memory choice, then stores it as "true" or "false" along with the time from
     * DateUtil.getTokyoCalendar() in epoch milliseconds, which getOptedInDate parses back.
     */
    @Override
    public final void setOptedIn(boolean b)
    {
        optedIn = Boolean.valueOf(b);
        settings.putPreference("optedin", optedIn.toString());
        settings.putPreference("optedin_date", String.valueOf(DateUtil.getTokyoCalendar().getTime().getTime()));
    }

    @Override
    public final String getBeaconUrl()
    {
        return settings.getTextResource("SDK_BEACON_URL");
    }

    /**
     * Integer.parseInt throws NumberFormatException on null or non-numeric text, which leaves the
     * default of 10000.
     */
    @Override
    public final int getSendInternalTimeout()
    {
        int timeout = 10000;
        try
        {
            int n = Integer.parseInt(settings.getTextResource("__SDK_SENDINTERNAL_TIMEOUT"));
            timeout = n;
        }
        catch(NumberFormatException e) {}
        return timeout;
    }

    @Override
    public final String getEncoding()
    {
        // An empty __SDK_ENCODING means UTF-8; any other value is returned unchanged.
        return settings.getTextResource("__SDK_ENCODING").equals("") ? "UTF-8" : settings.getTextResource("__SDK_ENCODING");
    }

    @Override
    public final boolean isSendIpAddress()
    {
        return settings.getTextResource("__SDK_SEND_IPADDR").equals("1");
    }

    @Override
    public final HashMap getParams()
    {
        return params;
    }

    @Override
    public final String getSessionId()
    {
        return sessionId;
    }

    /**
     * Returns the stored user id; on first use it creates a random UUID and stores it, so calling
     * this writes preferences. The id is then replaced by the ktr_sid launch parameter only when a
     * conversion URL is set, ktr_sid and key are both non-empty, the stored sid_state is ONE and
     * key equals the current uid. After the swap, sid_state is stored as TWO, so a later call with
     * the same launch parameters no longer matches and keeps the swapped id.
     */
    @Override
    public final String getUid()
    {
        settings.getSidState();
        SidState sid_state = SidState.TWO;
        String uid = settings.getPreference("uid");
        logger.verbose((new StringBuilder()).append("[Config] uid from SharedPreferences : ").append(uid).toString());
        if(uid == null || uid.equals(""))
        {
            logger.verbose("[Config] generate unique id");
            uid = UUID.randomUUID().toString();
            logger.verbose((new StringBuilder()).append("[Config] generated unique id : ").append(uid).toString());
            settings.putPreference("uid", uid);
            logger.debug("[Config] generated unique id");
        } else
        {
            logger.debug("[Config] use generated and saved unique id");
        }
        String ktr_sid = settings.getLaunchQueryParameter("ktr_sid");
        String key = settings.getLaunchQueryParameter("key");
        SidState current_sid_state = SidState.fromString(settings.getPreference("sid_state"));
        logger.verbose((new StringBuilder()).append("[Config] ktr_sid : ").append(ktr_sid).toString());
        logger.verbose((new StringBuilder()).append("[Config] key : ").append(key).toString());
        logger.verbose((new StringBuilder()).append("[Config] sid_state : ").append(current_sid_state).toString());
        if(getConversionUrl() != null && !getConversionUrl().equals("") && ktr_sid != null && !ktr_sid.equals("") && key != null && !key.equals("") && current_sid_state == SidState.ONE && key.equals(uid))
        {
            settings.putPreference("uid", ktr_sid);
            settings.putPreference("sid_state", SidState.TWO.toString());
            logger.debug("[Config] use from ktr_sid parameter");
            logger.verbose((new StringBuilder()).append("[Config] use from ktr_sid parameter : ").append(ktr_sid).toString());
            uid = ktr_sid;
        }
        return uid;
    }

    @Override
    public final DeviceInfo getSettings()
    {
        return settings;
    }

    @Override
    public final int getOfflineLogSize()
    {
        int size = 5000;
        try
        {
            int n = Integer.parseInt(settings.getTextResource("SDK_OFFLINE_LOG"));
            size = n;
        }
        catch(NumberFormatException e) {}
        return size;
    }

    @Override
    public final int getOfflineLogTimeout()
    {
        int timeout = 1;
        try
        {
            int n = Integer.parseInt(settings.getTextResource("__SDK_OFFLINE_LOG_TIMEOUT"));
            timeout = n;
        }
        catch(NumberFormatException e) {}
        return timeout;
    }

    @Override
    public final int getOfflineLogPerRequest()
    {
        int perRequest = 10;
        try
        {
            int n = Integer.parseInt(settings.getTextResource("__SDK_OFFLINE_LOG_PER_REQUEST"));
            perRequest = n;
        }
        catch(NumberFormatException e) {}
        return perRequest;
    }

    @Override
    public final int getOfflineBeaconInterval()
    {
        int interval = 1000;
        try
        {
            int n = Integer.parseInt(settings.getTextResource("__SDK_OFFLINE_BEACON_INTERVAL"));
            interval = n;
        }
        catch(NumberFormatException e) {}
        return interval;
    }

    @Override
    public final boolean isConfigured()
    {
        return configured;
    }

    @Override
    public final Logger getLogger()
    {
        return logger;
    }

    @Override
    public final int getEngineVersion()
    {
        // The configured value is parsed but the engine version is always 2
        try
        {
            Integer.parseInt(settings.getTextResource("SDK_ENGINE_VERSION"));
        }
        catch(NumberFormatException e) {}
        return 2;
    }

    @Override
    public final String getConversionUrl()
    {
        return settings.getTextResource("SDK_CONVERSION_URL");
    }

    @Override
    public final boolean hasUid()
    {
        // Reads the stored preference only; unlike getUid, it never creates or stores an id.
        return settings.getPreference("uid") != null && !settings.getPreference("uid").equals("");
    }

    /**
     * Null when no time is stored or the stored text is not a valid long; otherwise a Date from
     * those epoch milliseconds.
     */
    @Override
    public final Date getOptedInDate()
    {
        Date d = null;
        String ds = settings.getPreference("optedin_date");
        if(ds != null && !ds.equals("")) {
            try
            {
                d = new Date(Long.parseLong(ds));
            }
            catch(NumberFormatException e) {}
        }
        return d;
    }

    /**
     * Opt-in is resolved in three layers: a setOptedIn choice from this process wins, then the
     * stored preference, then SDK_DEFAULT_OPTIN equal to "1". For example, a default of "1" with a
     * stored "false" and no call in this process gives false.
     */
    @Override
    public final boolean isOptedIn()
    {
        boolean default_optedin = settings.getTextResource("SDK_DEFAULT_OPTIN").equals("1");
        boolean optedin = readOptedIn() != null ? readOptedIn().booleanValue() : default_optedin;
        optedin = optedIn != null ? Boolean.valueOf(optedIn.booleanValue()).booleanValue() : optedin;
        return optedin;
    }
}
