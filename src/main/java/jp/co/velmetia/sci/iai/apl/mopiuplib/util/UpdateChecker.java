/*
 * Drives periodic update checks: it schedules CheckUpdateService through AlarmManager, asks the
 * update server whether a newer build exists, and posts or cancels a notification that opens
 * UpdatePackageActivity. needsUpdate has two modes, chosen by isFromOtherMarket. One probes the
 * market-rejects URL, where a 200 status alone means an update is needed. The other reads an
 * integer version code from a text file and compares it with the installed one. Suspension is
 * stored through UpdaterPrefs as a flag plus a timestamp and expires after the configured
 * duration. Network calls throw DownloadException and run on a background thread, as
 * MarketRejectCheckTask does.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.velmetia.sci.iai.apl.mopiuplib.preference.UpdaterPrefs;
import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import jp.co.velmetia.sci.iai.apl.mopiuplib.model.UpdateState;
import jp.co.velmetia.sci.iai.apl.mopiuplib.service.CheckUpdateService;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateChecker {

  /**
   * Sets a one-shot RTC alarm at the current time plus interval and returns that trigger time; for
   * example, interval 1000 at time T fires CheckUpdateService at T+1000 ms. The PendingIntent
   * always uses request code 0 and the same intent, so a new call replaces a pending alarm instead
   * of adding a second one. RTC does not wake a sleeping device, so the service can start late.
   */
  private static long scheduleAlarm(Context ctx, long interval) {
    long nextAlarmAt = System.currentTimeMillis() + interval;
    Intent alarmIntent = new Intent(ctx, CheckUpdateService.class);
    PendingIntent operation = PendingIntent.getService(ctx, 0, alarmIntent, 0);
    AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    am.set(AlarmManager.RTC, nextAlarmAt, operation);
    if (DebugLog.isDebug()) {
      DebugLog.log(UpdateChecker.class, String.format("scheduled next update : at [%s], interval [%d]ms", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(nextAlarmAt)), Long.valueOf(interval)));
    }
    return nextAlarmAt;
  }

  /**
   * Returns null instead of throwing when offline, so callers must handle a null response; any
   * exception from execute becomes DownloadException. The response entity is left open for the
   * caller to consume or read.
   */
  private static HttpResponse requestUrl(Context context, String url, int connectionTimeoutMillis, int soTimeoutMillis) throws DownloadException {
    if (!PackageInfoHelper.isOnline(context)) {
      DebugLog.log(UpdateChecker.class, "not online");
      return null;
    }
    DefaultHttpClient httpClient = new DefaultHttpClient();
    HttpParams params = httpClient.getParams();
    HttpConnectionParams.setConnectionTimeout(params, connectionTimeoutMillis);
    HttpConnectionParams.setSoTimeout(params, soTimeoutMillis);
    params.setBooleanParameter("http.protocol.expect-continue", false);
    params.setParameter("http.useragent", UpdaterMetaData.getUserAgent(context));
    HttpGet httpGet = new HttpGet(url);
    HttpResponse httpResponse;
    try {
      httpResponse = httpClient.execute(httpGet);
    } catch (Exception e) {
      throw new DownloadException(e);
    }
    return httpResponse;
  }

  public static void startUpdateService(Context context) {
    DebugLog.log(UpdateChecker.class, "startCheckUpdateService");
    UpdaterPrefs prefs = new UpdaterPrefs(context);
    prefs.clearSuspended(false);

    int firstDelayMillis = 1000;

    // The first check fires 1000 ms from now; later ones use the configured interval through
    // scheduleNextCheck.
    scheduleAlarm(context, firstDelayMillis);
  }

  /**
   * Records the current time as the start of a suspension that isSuspended honours until the
   * suspend duration passes. No alarm is cancelled here, so checks that should pause have to
   * consult isSuspended themselves.
   */
  public static void suspendUpdateService(Context context) {
    DebugLog.log(UpdateChecker.class, "suspendCheckUpdateService");
    UpdaterPrefs prefs = new UpdaterPrefs(context);
    UpdateState state = prefs.loadState();
    state.suspended = true;
    state.suspendedAt = System.currentTimeMillis();
    prefs.saveState(state);
  }

  /**
   * Example for the version-file mode: installed code 5 with a file line of "7" gives true, and
   * "5" gives false. In the other-market mode, offline yields false because requestUrl returns
   * null. In the version-file mode, offline makes fetchLatestVersionCode throw DownloadException.
   */
  public static boolean needsUpdate(Context context) throws DownloadException {
    boolean rst;
    if (UpdaterMetaData.isFromOtherMarket(context)) {
      String downloadBaseUrl = UpdaterMetaData.getMarketRejectsBaseUrl(context);
      String fileName = latestVersionFileName(context);

      int connectionTimeoutMillis = UpdaterMetaData.getConnectionTimeout(context);
      int soTimeoutMillis = UpdaterMetaData.getSoTimeout(context);
      HttpResponse httpResponse = requestUrl(context, downloadBaseUrl + fileName, connectionTimeoutMillis, soTimeoutMillis);
      rst = httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200;
      // The body is consumed so the connection is released; only the status decides the result,
      // and a failure while consuming is ignored.
      if (httpResponse != null && httpResponse.getEntity() != null) {
        try {
          httpResponse.getEntity().consumeContent();
        } catch (Exception e) {
        }
      }

      if (DebugLog.isDebug()) {
        DebugLog.log(UpdateChecker.class, String.format("checked market rejected : %s", new Object[] {Boolean.valueOf(rst)}));
      }
    } else {
      int currentVersion = PackageInfoHelper.getVersionCode(context);
      int latestVersion = fetchLatestVersionCode(context);
      rst = (latestVersion != -1) && (currentVersion < latestVersion);

      if (DebugLog.isDebug()) {
        DebugLog.log(UpdateChecker.class, String.format("checked need update : %s, cur [%d], latest [%d]", new Object[] {Boolean.valueOf(rst), Integer.valueOf(currentVersion), Integer.valueOf(latestVersion)}));
      }
    }
    return rst;
  }

  public static boolean isSuspended(Context context) {
    UpdaterPrefs prefs = new UpdaterPrefs(context);
    UpdateState state = prefs.loadState();
    // Example: suspended at time T with the default 600000 ms duration, a check at T+599999
    // returns true and one at T+600000 returns false. An expired flag is left stored as is.
    return state.suspended && state.suspendedAt + UpdaterMetaData.getSuspendDuration(context) > System.currentTimeMillis();
  }

  /**
   * The title is msg_notify_newer formatted with the app name. The notification id comes from
   * meta-data, so cancelNotification removes this same entry. Tapping it opens
   * UpdatePackageActivity in a new task.
   */
  public static void notifyUpdate(Context context) {
    String appName = UpdaterMetaData.getAppName(context);
    int iconId = UpdaterMetaData.getIconResId(context);
    int notificationId = UpdaterMetaData.getNotificationId(context);

    String titleFormat = ResourceStrings.getString("msg_notify_newer");
    String title = String.format(titleFormat, new Object[] {appName});
    String msg = ResourceStrings.getString("msg_notify_guide");

    Intent intent = new Intent(context, UpdatePackageActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    PendingIntent intentPending = PendingIntent.getActivity(context, 0, intent, 0);

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = new Notification(iconId, appName, System.currentTimeMillis());
    notification.setLatestEventInfo(context, title, msg, intentPending);

    notificationManager.notify(notificationId, notification);
  }

  public static void cancelNotification(Context context) {
    int notificationId = UpdaterMetaData.getNotificationId(context);
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancel(notificationId);
  }

  /**
   * Uses the same PendingIntent as every other schedule, so this replaces any pending check
   * instead of queuing another.
   */
  public static long scheduleNextCheck(Context context) {
    long interval = UpdaterMetaData.getAlarmInterval(context);
    return scheduleAlarm(context, interval);
  }

  /**
   * Parses only the first line of the body as a base-10 int. A non-200 status, an offline device,
   * an empty body (readLine gives null) or non-numeric text all end as DownloadException.
   */
  private static int fetchLatestVersionCode(Context context) throws DownloadException {
    String downloadBaseUrl = UpdaterMetaData.getLatestVersionCodeBaseUrl(context);
    String fileName = latestVersionFileName(context);

    int connectionTimeoutMillis = UpdaterMetaData.getConnectionTimeout(context);
    int soTimeoutMillis = UpdaterMetaData.getSoTimeout(context);
    HttpResponse httpResponse = requestUrl(context, downloadBaseUrl + fileName, connectionTimeoutMillis, soTimeoutMillis);
    if ((httpResponse == null) || (httpResponse.getStatusLine().getStatusCode() != 200)) {
      throw new DownloadException();
    }
    BufferedReader reader = null;
    int rst = 0;
    try {
      reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
      rst = Integer.parseInt(reader.readLine(), 10);
    } catch (Exception e) {
      throw new DownloadException();
    } finally {
      try {
        reader.close();
      } catch (Exception e) {
      }
    }
    return rst;
  }

  /**
   * Both the market-rejects probe and the version file are named after the package; for example,
   * package com.example.app looks up com.example.app.txt.
   */
  private static String latestVersionFileName(Context context) {
    return context.getPackageName() + ".txt";
  }

}
