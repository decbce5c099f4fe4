/*
 * Reads the updater's settings from the meta-data declared on UpdatePackageActivity in the app
 * manifest and supplies defaults for missing or non-positive values. Every getter reads the bundle
 * again through readMetaData. readMetaData returns an empty Bundle when the activity is not
 * declared or has no meta-data, and the lookups then fall back to their defaults, which for the
 * app name is null. The key names are collected in MetaDataKey.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.preference.UpdaterPrefs;
import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;

public final class UpdaterMetaData {
  public static String getAppName(Context context) {
    Bundle metaData = readMetaData(context);
    String rst;
    try {
      // The app name may be a string resource id or a literal string. For a string value, getInt
      // returns 0 and the literal is used; if the resource lookup throws, the literal is tried as
      // well.
      int resId = metaData.getInt(MetaDataKey.APPNAME, 0);
      if (resId == 0)
        rst = metaData.getString(MetaDataKey.APPNAME);
      else
        rst = context.getString(resId);
    } catch (Exception e) {
      rst = metaData.getString(MetaDataKey.APPNAME);
    }
    return rst;
  }

  public static int getIconResId(Context context) {
    Bundle metaData = readMetaData(context);
    return metaData.getInt(MetaDataKey.APPICON, 0);
  }

  public static int getNotificationId(Context context) {
    Bundle metaData = readMetaData(context);

    int rst = metaData.getInt(MetaDataKey.NOTIFICATION_ID, 0);

    // With no NOTIFICATION_ID, the icon resource id doubles as the notification id; with neither
    // key set, the id is 0.
    if (rst == 0) {
      rst = getIconResId(context);
    }
    return rst;
  }

  public static long getAlarmInterval(Context context) {
    Bundle metaData = readMetaData(context);

    // Read as an int, so the interval is capped at 2147483647 ms, about 24.8 days. Zero, negative
    // or missing values fall back to AlarmManager.INTERVAL_HALF_DAY, twelve hours.
    long rst = metaData.getInt(MetaDataKey.ALARM_INTERVAL, 0);

    if (rst < 1L) {
      rst = AlarmManager.INTERVAL_HALF_DAY;
    }
    return rst;
  }

  public static long getSuspendDuration(Context context) {
    Bundle metaData = readMetaData(context);

    long rst = metaData.getInt(MetaDataKey.CHECK_SUSPEND_DURATION, 0);

    if (rst < 1L) {
      // 600000 ms is ten minutes.
      rst = 600000L;
    }
    return rst;
  }

  public static boolean isFromOtherMarket(Context context) {
    Bundle metaData = readMetaData(context);

    boolean rst = metaData.getBoolean(MetaDataKey.FROM_OTHER_MARKET, false);
    // The stored UpdateState is consulted only when the manifest flag is false or absent, so
    // either source can turn on the other-market mode but neither can turn it off once the other
    // is set.
    if (!rst) {
      UpdaterPrefs pres = new UpdaterPrefs(context);
      rst = pres.loadState().fromOtherMarket;
    }
    return rst;
  }

  public static boolean isDevMode(Context context) {
    Bundle metaData = readMetaData(context);

    boolean rst = metaData.getBoolean(MetaDataKey.DEVMODE, false);
    return rst;
  }

  public static String getDownloadBaseUrl(Context context) {
    Bundle metaData = readMetaData(context);

    String rst = metaData.getString(MetaDataKey.DOWNLOAD_BASE_URL);
    // Without an explicit value, the DEVMODE flag picks the development or production host.
    // Callers append a file name directly, so a configured base URL must end with a slash.
    if (rst == null) {
      boolean devMode = isDevMode(context);
      rst = devMode ? "http://dev.updater.example/vault/" : "http://updater.example/vault/";
    }
    return rst;
  }

  public static String getLatestVersionCodeBaseUrl(Context context) {
    Bundle metaData = readMetaData(context);

    String rst = metaData.getString(MetaDataKey.LATEST_VERSION_CODE_BASE_URL);
    if (rst == null) {
      boolean devMode = isDevMode(context);
      rst = devMode ? "http://dev.updater.example/vault_versions/" : "http://updater.example/vault_versions/";
    }
    return rst;
  }

  public static String getMarketRejectsBaseUrl(Context context) {
    Bundle metaData = readMetaData(context);

    String rst = metaData.getString(MetaDataKey.MARKET_REJECTS_BASE_URL);
    if (rst == null) {
      boolean devMode = isDevMode(context);
      rst = devMode ? "http://dev.updater.example/vault_market_rejects/" : "http://updater.example/vault_market_rejects/";
    }
    return rst;
  }

  public static int getConnectionTimeout(Context context) {
    Bundle metaData = readMetaData(context);

    int rst = metaData.getInt(MetaDataKey.CONNECTION_TIMEOUT, 0);
    // Zero, negative or missing means 3000 ms, used as the HttpClient connect timeout.
    if (rst <= 0) {
      rst = 3000;
    }
    return rst;
  }

  public static int getSoTimeout(Context context) {
    Bundle metaData = readMetaData(context);

    int rst = metaData.getInt(MetaDataKey.SO_TIMEOUT, 0);
    // Zero, negative or missing means 3000 ms, used as the socket read timeout between packets.
    if (rst <= 0) {
      rst = 3000;
    }
    return rst;
  }

  public static String getUserAgent(Context context) {
    Bundle metaData = readMetaData(context);

    // The default applies only when the key is absent; a key present with a non-string value
    // yields null from getString.
    String rst = metaData.containsKey(MetaDataKey.USER_AGENT) ? metaData.getString(MetaDataKey.USER_AGENT) : "QualefenUpdaterLib/1.0.0";
    return rst;
  }

  /**
   * Never returns null, so callers can read keys without a null check.
   */
  private static Bundle readMetaData(Context context) {
    ActivityInfo activityInfo = findActivityInfo(context);
    Bundle metaData = activityInfo == null ? null : activityInfo.metaData;
    return metaData == null ? new Bundle() : metaData;
  }

  private static ActivityInfo findActivityInfo(Context context) {
    try {
      // GET_META_DATA is required; without it, ActivityInfo.metaData is null and every setting
      // would take its default.
      ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(context, UpdatePackageActivity.class), PackageManager.GET_META_DATA);

      return activityInfo;
    } catch (PackageManager.NameNotFoundException e) {
    }return null;
  }

  /**
   * Manifest meta-data names read by the getters above; renaming one makes apps that still use the
   * old name silently fall back to defaults.
   */
  private static abstract interface MetaDataKey {
    public static final String APPNAME = "MOPIUPLIB_APPNAME";
    public static final String APPICON = "MOPIUPLIB_APPICON";
    public static final String NOTIFICATION_ID = "MOPIUPLIB_NOTIFICATION_ID";
    public static final String FROM_OTHER_MARKET = "MOPIUPLIB_FROM_OTHER_MARKET";
    public static final String ALARM_INTERVAL = "MOPIUPLIB_ALARM_INTERVAL";
    public static final String CHECK_SUSPEND_DURATION = "MOPIUPLIB_CHECK_SUSPEND_DURATION";
    public static final String DEVMODE = "MOPIUPLIB_DEVMODE";
    public static final String DOWNLOAD_BASE_URL = "MOPIUPLIB_DOWNLOAD_BASE_URL";
    public static final String LATEST_VERSION_CODE_BASE_URL = "MOPIUPLIB_LATEST_VERSION_CODE_BASE_URL";
    public static final String MARKET_REJECTS_BASE_URL = "MOPIUPLIB_MARKET_REJECTS_BASE_URL";
    public static final String CONNECTION_TIMEOUT = "MOPIUPLIB_CONNECTION_TIMEOUT";
    public static final String SO_TIMEOUT = "MOPIUPLIB_SO_TIMEOUT";
    public static final String USER_AGENT = "MOPIUPLIB_USER_AGENT";
  }
}
