/*
 * Handles requests meant for live sending: it wraps the URL, JSON, user agent and a time stamp in
 * an OfflineRecord and tries to send it at once as a batch of one.
 */
package com.qualefen.tap.sdk.android.engine;

import com.qualefen.tap.sdk.android.database.OfflineRecord;
import com.qualefen.tap.sdk.android.database.RecordBatch;
import com.qualefen.tap.sdk.android.util.BeaconUtil;
import com.qualefen.tap.sdk.android.util.DateUtil;

public final class ResponseBeaconEngine extends AsyncTaskEngine
{
    ResponseBeaconEngine(RequestUrl request)
    {
        super(request);
    }

    @Override
    protected final void saveResponse(String url, String json)
    {
        OfflineRecord record = new OfflineRecord(url, json, getConfig().getSettings().getUserAgent(getConfig().getEncoding()), DateUtil.getTokyoCalendar().getTimeInMillis(), getLogger());
        RecordBatch batch = new RecordBatch();
        batch.add(record);
        getLogger().verbose((new StringBuilder()).append("[ResponseBeaconEngine] optin : ").append(getConfig().isOptedIn()).toString());
        // A send is tried only when the user is opted in; when not opted in, or when
        // BeaconUtil.sendBeacon returns false, the record is saved to the beacon store instead.
        if(!getConfig().isOptedIn() || !BeaconUtil.sendBeacon(batch, getConfig().getSendInternalTimeout(), getLogger()))
        {
            getLogger().verbose((new StringBuilder()).append("[ResponseBeaconEngine] save data : ").append(record).toString());
            record.save(getConfig().getSettings().getBeaconStore());
        }
    }
}
