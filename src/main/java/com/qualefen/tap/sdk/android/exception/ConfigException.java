/*
 * Configuration failure type; since it extends SdkException, handlers for SdkException also catch
 * it.
 */
package com.qualefen.tap.sdk.android.exception;

public final class ConfigException extends SdkException
{
    public ConfigException() { }

    public ConfigException(String msg)
    {
        super(msg);
    }
}
