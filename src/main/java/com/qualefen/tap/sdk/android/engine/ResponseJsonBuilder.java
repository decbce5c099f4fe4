/*
 * Turns a map of Parameter objects into the text of a single JSON object, used as the record body.
 */
package com.qualefen.tap.sdk.android.engine;

import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.parameter.Parameter;
import com.qualefen.tap.sdk.android.parameter.SendParams;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseJsonBuilder
{
    private Map params;

    private Logger logger;

    public ResponseJsonBuilder(Map params, Logger logger)
    {
        this.params = params;
        this.logger = logger;
    }

    /**
     * Parameters with a null or empty value are skipped. A SendParams adds each of its own entries
     * as a top-level key instead of itself, so a key shared with another parameter keeps whichever
     * value HashMap iteration puts last. A JSONException on one parameter is logged, and the rest
     * are still added.
     */
    public final String toJson()
    {
        JSONObject json = new JSONObject();
        String key;
        Parameter parameter;
        for(Iterator iterator = params.keySet().iterator(); iterator.hasNext(); )
        {
            key = (String)iterator.next();
            parameter = (Parameter)params.get(key);
            if(parameter.getValue() != null && !parameter.getValue().equals(""))
                try
                {
                    if(parameter instanceof SendParams)
                    {
                        Iterator entries = ((SendParams)parameter).getParams().entrySet().iterator();
                        while(entries.hasNext())
                        {
                            java.util.Map.Entry entry = (java.util.Map.Entry)entries.next();
                            // Keys and values are cast to String, so the SendParams map is read as
                            // string pairs.
                            json.put((String)entry.getKey(), (String)entry.getValue());
                        }

                    } else
                    {
                        logger.verbose((new StringBuilder()).append("[ResponseData] ").append(parameter.getName()).append(" = ").append(parameter.getValue()).toString());
                        json.put(parameter.getName(), parameter.getValue());
                    }
                }
                catch(JSONException e)
                {
                    logger.error(e.getMessage());
                }
        }

        return json.toString();
    }
}
