/*
 * Loads the RSS list from the given URL in the background. When the list is non-empty, it posts an
 * RssSetAdapterTask carrying the list to the activity's handler2. Nothing is posted when the
 * feature check fails, the load returns null, or the list is empty, so the screen keeps what it
 * has.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import jp.co.velmetia.android.common.util.RssLoader;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class RssTopLoadThread extends Thread {

	final RssTopActivity activity;
	private String rssUrl;


	public RssTopLoadThread(RssTopActivity activity, String rssUrl) {
		this.activity = activity;
		this.rssUrl = rssUrl;
	}

	@Override
	public final void run() {
    	// RSS表示機能が動いている場合のみ
    	if (AppUtils.isPlusSupported(activity)) {
    		// Uses the same "RssVerCode" and "RssCount" keys as RssCountUpdateThread, so both
    		// threads read and write the same stored values.
    		SharedPreferences perf=activity.getSharedPreferences("pref", Context.MODE_PRIVATE);

        	// RSSの確認
        	List rssList = RssLoader.loadRssList(rssUrl, activity.mode2, perf, "RssVerCode", "RssCount");

        	// Listがnullではなく、件数が確認できる場合
        	if ((rssList != null) && (rssList.size() > 0)) {
        		activity.handler2.post(new RssSetAdapterTask(this, rssList));
   			}
   		}
	}
}
