/*
 * Wraps messages in java.util.logging LogRecords and hands them to a shared LogWriter's queue.
 * Every helper routes through logError, so records carrying a Throwable are still at INFO level.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * ロガーライタにログを渡します。
 */
public final class AppLogger {
    
    private static final LogWriter logger = new LogWriter();
    
    public static void log(String string) {
        logError(string, null);
    }

    public static void logMessage(String methodName, String message) {
        logError(methodName + " : " + message, null);
    }

    public static void logMessageWithError(String methodName, String message, Throwable tx) {
        logError(methodName + " : " + message, tx);
    }

    /**
     * A failure while enqueuing goes to Android's Log.e under the tag "Logger" and does not reach
     * the caller.
     */
    public static void logError(String message, Throwable tx) {
        LogRecord record = new LogRecord(Level.INFO, message);
        record.setThrown(tx);
        
        try {
            /* ロガーライタに送り込む */
            logger.enqueue(record);
        } catch (Exception ex) {
            Log.e("Logger", "log exception", ex);
        }
    }
}
