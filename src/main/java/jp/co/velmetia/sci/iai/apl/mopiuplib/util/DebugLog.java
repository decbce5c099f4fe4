/*
 * Gates debug logging on whether the host app is marked debuggable, read once from its
 * ApplicationInfo. Until initDebugFlag has run, debuggable stays false and log writes nothing.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class DebugLog
{
  private static boolean initialized = false;
  private static boolean debuggable = false;

  public static void initDebugFlag(Context context) {
    // Only the first call reads the flag; later calls return at once, even when given a different
    // context.
    if (!initialized) {
      initialized = true;

      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo appInfo;
      try {
        appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        debuggable = false;
        return;
      }
      // debuggable becomes true only when bit 0x2 of the application flags is set.
      if ((appInfo == null) || ((appInfo.flags & 0x2) != 2))
        debuggable = false;
      else
        debuggable = true;
    }
  }

  public static void log(Class clazz, String message) {
    if (debuggable)
      Log.d(clazz.getSimpleName(), message);
  }

  public static boolean isDebug()
  {
    return debuggable;
  }
}
