/*
 * Logging contract for the SDK: the level methods return an int, while fail and failConfig declare
 * checked exceptions so an implementation can stop the caller.
 */
package com.qualefen.tap.sdk.android.logging;

import com.qualefen.tap.sdk.android.exception.ConfigException;
import com.qualefen.tap.sdk.android.exception.SdkException;

public interface Logger
{
    public int verbose(String s);

    public int debug(String s);

    public int warn(String s);

    public int error(String s);

    public void fail(String s) throws SdkException;

    public void failConfig(String s) throws ConfigException;
}
