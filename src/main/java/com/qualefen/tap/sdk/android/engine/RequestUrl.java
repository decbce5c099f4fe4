/*
 * Builds the request URL once, in the constructor, from the configured beacon URL and the
 * builder's parameters. Scheme, host with optional port, and path come from the normalized beacon
 * URI, and the query joins the required, non-empty parameters. A beacon URL that URI cannot parse
 * makes the constructor throw SdkException.
 */
package com.qualefen.tap.sdk.android.engine;

import com.qualefen.tap.util.StringUtils;
import com.qualefen.tap.sdk.android.exception.SdkException;
import com.qualefen.tap.sdk.android.parameter.Parameter;
import com.qualefen.tap.sdk.android.parameter.ParameterBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class RequestUrl
{
    private ParameterBuilder request;

    private String url;

    RequestUrl(ParameterBuilder request)
        throws SdkException
    {
        this.request = request;
        url = (new StringBuilder()).append(getScheme()).append("://").append(getHostAndPort()).append(getPath()).append(buildQuery().equals("") ? "" : "?").append(buildQuery()).toString();
    }

    private String getScheme()
        throws SdkException
    {
        try
        {
            return (new URI(request.getConfig().getBeaconUrl())).normalize().getScheme();
        }
        catch(URISyntaxException e)
        {
            request.getConfig().getLogger().error(e.getMessage());
            throw new SdkException(e.getMessage());
        }
    }

    private String getHostAndPort()
        throws SdkException
    {
        try
        {
            URI u = (new URI(request.getConfig().getBeaconUrl())).normalize();
            // A port of -1 means none was given, so no ":port" suffix is added.
            return (new StringBuilder()).append(u.getHost()).append(u.getPort() != -1 ? (new StringBuilder()).append(":").append(u.getPort()).toString() : "").toString();
        }
        catch(Exception e)
        {
            request.getConfig().getLogger().error(e.getMessage());
            throw new SdkException(e.getMessage());
        }
    }

    private String getPath()
        throws SdkException
    {
        try
        {
            return (new URI(request.getConfig().getBeaconUrl())).normalize().getPath();
        }
        catch(Exception e)
        {
            request.getConfig().getLogger().error(e.getMessage());
            throw new SdkException(e.getMessage());
        }
    }

    private String buildQuery()
    {
        List pairs = new ArrayList();
        HashMap params = request.getParameters();
        String key;
        Parameter parameter;
        for(Iterator iterator = params.keySet().iterator(); iterator.hasNext(); )
        {
            key = (String)iterator.next();
            parameter = (Parameter)params.get(key);
            // Only required parameters with a non-empty value are sent, and each Parameter
            // supplies the separator between its name and value.
            if(parameter.getValue() != null && !parameter.getValue().equals("") && parameter.isRequired())
                pairs.add((new StringBuilder()).append(parameter.getName()).append(parameter.getSeparator()).append(parameter.getValue()).toString());
        }

        return StringUtils.join("&", (String[])pairs.toArray(new String[pairs.size()]));
    }

    public final HashMap getParams()
    {
        return request.getParameters();
    }

    public final String getUrl()
    {
        return url;
    }

    public final ParameterBuilder getRequest()
    {
        return request;
    }
}
