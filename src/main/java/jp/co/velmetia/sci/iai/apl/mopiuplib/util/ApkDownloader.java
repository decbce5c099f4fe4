/*
 * Downloads the app's own APK into app-private file storage under one fixed file name, checks that
 * the archive belongs to the same package, and can hand that file to the system installer.
 * downloadApk builds the URL from the configured base URL plus the package name and ".apk", then
 * streams the body to disk through downloadFile. If the stored archive's package name does not
 * match, it deletes the file again. deleteDownloadedApk and installApk use the same fixed name, so
 * installApk is only meaningful after downloadApk returned true.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApkDownloader {

  /**
   * Returns true once the full body of a 200 response is written and false for any other status or
   * an interrupt. It throws DownloadException when offline or when the request, the stream or the
   * file write throws. After the client is created, the finally block always closes both streams
   * and shuts down its connection manager.
   */
  private static boolean downloadFile(Context context, String url, String tmpFileName, int connectTimeoutMillis, int soTimeoutMills) throws DownloadException {
    DebugLog.log(ApkDownloader.class, String.format("start download: url [%s], tempFileName [%s]", new Object[] {url, tmpFileName}));
    if (!PackageInfoHelper.isOnline(context)) {
      DebugLog.log(ApkDownloader.class, "not online");
      throw new DownloadException();
    }
    DefaultHttpClient httpClient = new DefaultHttpClient();
    HttpParams params = httpClient.getParams();
    HttpConnectionParams.setConnectionTimeout(params, connectTimeoutMillis);
    HttpConnectionParams.setSoTimeout(params, soTimeoutMills);
    params.setBooleanParameter("http.protocol.expect-continue", false);
    params.setParameter("http.useragent", UpdaterMetaData.getUserAgent(context));
    HttpGet httpGet = new HttpGet(url);
    FileOutputStream outputStream = null;
    InputStream inputStream = null;
    try {
      HttpResponse httpResponse = httpClient.execute(httpGet);
      StatusLine sl = httpResponse.getStatusLine();
      // A non-200 status returns before the file is opened, so nothing is written; downloadApk has
      // already deleted any earlier file.
      if (sl.getStatusCode() != 200) {
        DebugLog.log(ApkDownloader.class, "" + sl.getStatusCode());
        return false;
      }
      int totLen = 0;

      context.deleteFile(tmpFileName);
      outputStream = context.openFileOutput(tmpFileName, Context.MODE_WORLD_READABLE);
      inputStream = httpResponse.getEntity().getContent();
      byte[] buffer = new byte[4096];

      int len = -1;
      try {
        // Copies in 4096-byte chunks until read returns -1; totLen only feeds the final debug
        // line.
        while ((len = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, len);
          totLen += len;
          if (DebugLog.isDebug()) {
            DebugLog.log(ApkDownloader.class, new StringBuilder().append("Length [").append(len).append("]").toString());
          }
          // sleep(0) gives the loop a point where a pending interrupt of the worker thread is
          // raised as InterruptedException.
          Thread.sleep(0L);
        }

        DebugLog.log(ApkDownloader.class, new StringBuilder().append("Size [").append(totLen).append("]").append("(").append(sl).append(")").toString());
        return true;
      } catch (InterruptedException e) {
        DebugLog.log(ApkDownloader.class, "interrupted");
        // Restores the interrupt flag that the exception cleared, then removes the partial file so
        // it is not later inspected or installed.
        Thread.currentThread().interrupt();
        context.deleteFile(tmpFileName);

        return false;
      }
    } catch (Exception e) {
      Log.e(ApkDownloader.class.getSimpleName(), "Error", e);
      throw new DownloadException(e);
    } finally {
      if (outputStream != null) {
        try {
          outputStream.flush();
          outputStream.close();
        } catch (Exception e) {
        }
      }
      if (inputStream != null)
        try {
          inputStream.close();
        } catch (Exception e) {
        }
      httpClient.getConnectionManager().shutdown();
    }
  }

  public static boolean downloadApk(Context context) throws DownloadException {
    // Removes any file from an earlier run first, so a failed download never leaves an older APK
    // behind.
    deleteDownloadedApk(context);
    String baseUrl = UpdaterMetaData.getDownloadBaseUrl(context);
    String fileName = new StringBuilder().append(context.getPackageName()).append(".apk").toString();
    int connectionTimeoutMillis = UpdaterMetaData.getConnectionTimeout(context);
    int soTimeoutMillis = UpdaterMetaData.getSoTimeout(context);
    boolean downloaded = downloadFile(context, baseUrl + fileName, "herpestidae", connectionTimeoutMillis, soTimeoutMillis);
    // Only a successful download is inspected; when downloaded is false, the package check is
    // skipped and false is returned as is.
    if (downloaded && !isArchiveOfOwnPackage(context, context.getFileStreamPath("herpestidae"))) {
      DebugLog.log(ApkDownloader.class, "package name mismatch");
      deleteDownloadedApk(context);
      return false;
    }
    return downloaded;
  }

  private static boolean isArchiveOfOwnPackage(Context context, File apk) {
    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
    // getPackageArchiveInfo returns null for a file that is not a parsable APK, and that case
    // counts as a mismatch.
    return info != null && context.getPackageName().equals(info.packageName);
  }

  public static void deleteDownloadedApk(Context context) {
    context.deleteFile("herpestidae");
  }

  /**
   * Opens the fixed file with a VIEW intent of the APK MIME type. FLAG_ACTIVITY_NEW_TASK is set
   * because the context may be a service rather than an activity.
   */
  public static void installApk(Context context) {
    DebugLog.log(ApkDownloader.class, String.format("start install", new Object[0]));
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    File file = context.getFileStreamPath("herpestidae");
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
}
