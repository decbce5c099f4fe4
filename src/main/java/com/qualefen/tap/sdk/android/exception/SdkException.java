/*
 * Checked base exception for SDK errors, with an optional message.
 */
package com.qualefen.tap.sdk.android.exception;

public class SdkException extends Exception
{
    public SdkException() { }

    public SdkException(String msg)
    {
        super(msg);
    }
}
