/*
 * Logs to Android logcat under the tag SDK4A, gated by two flags. verbose needs the maintenance
 * flag and a loggable VERBOSE level, debug needs either flag, and warn, error and both fail
 * methods always log.
 */
package com.qualefen.tap.sdk.android.logging;

import android.util.Log;

import com.qualefen.tap.sdk.android.exception.ConfigException;
import com.qualefen.tap.sdk.android.exception.SdkException;

public final class SdkLogger implements Logger
{
    private boolean sdkDebug;

    private boolean maintenanceDebug;

    public SdkLogger(boolean sdkDebug, boolean maintenanceDebug)
    {
        this.sdkDebug = sdkDebug;
        this.maintenanceDebug = maintenanceDebug;
    }

    @Override
    public final int verbose(String msg)
    {
        // Returns 0 when the message is suppressed; otherwise it returns what Log.v returns.
        return maintenanceDebug && Log.isLoggable("SDK4A", Log.VERBOSE) ?
                Log.v("SDK4A", msg) : 0;
    }

    @Override
    public final int debug(String msg)
    {
        return sdkDebug || maintenanceDebug ? Log.d("SDK4A", msg) : 0;
    }

    @Override
    public final int warn(String msg)
    {
        return Log.w("SDK4A", msg);
    }

    @Override
    public final int error(String msg)
    {
        return Log.e("SDK4A", msg);
    }

    @Override
    public final void fail(String msg) throws SdkException
    {
        Log.e("SDK4A", msg);
        throw new SdkException(msg);
    }

    @Override
    public final void failConfig(String msg) throws ConfigException
    {
        Log.e("SDK4A", msg);
        throw new ConfigException(msg);
    }
}
