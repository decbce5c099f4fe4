/*
 * Handles requests marked for offline delivery: it never tries to send, and always saves the URL,
 * JSON, user agent and time stamp as an OfflineRecord in the beacon store, whatever the opt-in
 * state.
 */
package com.qualefen.tap.sdk.android.engine;

import com.qualefen.tap.sdk.android.database.OfflineRecord;
import com.qualefen.tap.sdk.android.util.DateUtil;

public final class ResponseOfflineEngine extends AsyncTaskEngine
{
    ResponseOfflineEngine(RequestUrl request)
    {
        super(request);
    }

    @Override
    protected final void saveResponse(String url, String json)
    {
        OfflineRecord record = new OfflineRecord(url, json, getConfig().getSettings().getUserAgent(getConfig().getEncoding()), DateUtil.getTokyoCalendar().getTimeInMillis(), getLogger());
        getLogger().verbose((new StringBuilder()).append("[ResponseOfflineEngine] save data : ").append(record).toString());
        record.save(getConfig().getSettings().getBeaconStore());
    }
}
