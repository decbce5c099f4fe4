/*
 * Checks in the background whether an update is needed and turns the answer into an Integer code.
 * The code goes through UpdateTask to the listener's onResult. The online test comes first and
 * short-circuits the network work.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DownloadException;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.PackageInfoHelper;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

public class MarketRejectCheckTask extends UpdateTask {
	private Context context;

	public MarketRejectCheckTask(Context context, TaskListener listener) {
		super(listener);
		this.context = context;
	}

    /**
     * オンライン状態とアップデートの要否を確認する。<br>
     * アップデートが必要な場合 257、不要な場合 258、
     * オフラインまたは通信エラーの場合 259 を返す。
     */
	private Integer checkMarketRejects() {
		DebugLog.log(MarketRejectCheckTask.class, "doInBackground");

		boolean isOnline = PackageInfoHelper.isOnline(context);
		// Returning 259 here keeps offline handling uniform: without this test, needsUpdate would
		// yield false (258) in the other-market mode but throw (259) in the version-file mode.
		if (!isOnline) {
			return Integer.valueOf(259);
		}

		Integer rst;
		try {
			if (UpdateChecker.needsUpdate(context)) {
				rst = Integer.valueOf(257);
			} else {
				rst = Integer.valueOf(258);
			}
		} catch (DownloadException e) {
			// Any failure inside needsUpdate, such as a non-200 version file or a version line
			// that does not parse, is reported with the same code as being offline.
			rst = Integer.valueOf(259);
		}
		return rst;
	}

    @Override
    protected Object doInBackground(Object[] params) {
        return checkMarketRejects();
    }
}
