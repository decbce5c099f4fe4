package jp.co.velmetia.android.common.util;

import android.content.Context;
import android.util.Log;

/**
 * Logging to logcat for code that holds a Context; the app's log file is
 * melo.plus.util.AppLogger.
 */
public final class AppLog {

    public static void log(Context context, String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(Context context, String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
