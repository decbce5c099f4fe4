/*
 * Base for background tasks that turn one prepared RequestUrl into a record. execute takes the
 * built URL and the request's parameters, turns the parameters into JSON with ResponseJsonBuilder,
 * and passes both to the subclass's saveResponse. Config and logger are always read back through
 * the request, so the task keeps no settings of its own.
 */
package com.qualefen.tap.sdk.android.engine;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.task.BackgroundTask;

import java.util.HashMap;

public abstract class AsyncTaskEngine implements BackgroundTask
{
    private RequestUrl request;

    AsyncTaskEngine(RequestUrl request)
    {
        this.request = request;
    }

    @Override
    public final Void execute()
    {
        String url = request.getUrl();
        getLogger().verbose((new StringBuilder()).append("[AsyncTaskEngine] url : ").append(url).toString());
        HashMap params = request.getParams();
        ResponseJsonBuilder builder = new ResponseJsonBuilder(params, getLogger());
        getLogger().verbose((new StringBuilder()).append("[AsyncTaskEngine] json : ").append(builder.toJson()).toString());
        saveResponse(url, builder.toJson());
        return null;
    }

    /**
     * Gets the full request URL and the JSON body; each subclass decides whether to send the
     * record or store it.
     */
    protected abstract void saveResponse(String s, String s1);

    @Override
    public final void onStart()
    {
        getLogger().debug("[AsyncTaskEngine] started");
    }

    @Override
    public final void onFinish()
    {
        getLogger().debug("[AsyncTaskEngine] finished");
    }

    public final Logger getLogger()
    {
        return getConfig().getLogger();
    }

    public final Config getConfig()
    {
        return request.getRequest().getConfig();
    }
}
