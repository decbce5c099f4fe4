/*
 * Picks the task for a request from its trans parameter: "0" selects the engine that only stores
 * the record, and any other value selects the one that tries to send first.
 */
package com.qualefen.tap.sdk.android.engine;

import com.qualefen.tap.sdk.android.exception.SdkException;
import com.qualefen.tap.sdk.android.parameter.ParameterBuilder;
import com.qualefen.tap.sdk.android.task.BackgroundTask;

public final class ResponseEngineFactory
{
    public static BackgroundTask create(ParameterBuilder request) throws SdkException
    {
        request.getConfig().getEngineVersion();
        // A missing trans parameter is an error, not a default; building the RequestUrl can also
        // throw SdkException when the beacon URL is bad.
        if(request.getParameter("trans") == null)
            throw new SdkException("parameter trans was not set");
        if(request.getParameter("trans").getValue().equals("0"))
        {
            request.getConfig().getLogger().verbose("[ResponseEngineFactory] use ResponseOfflineEngine");
            return new ResponseOfflineEngine(new RequestUrl(request));
        }
        else
        {
            request.getConfig().getLogger().verbose("[ResponseEngineFactory] use ResponseBeaconEngine");
            return new ResponseBeaconEngine(new RequestUrl(request));
        }
    }
}
