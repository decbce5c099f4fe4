/*
 * Runs the APK download on the AsyncTask background thread and turns its outcome into an Integer
 * code. The code reaches the listener's onResult through UpdateTask.onPostExecute. The overrides
 * of postResult, onCancelled and onPreExecute only delegate to UpdateTask, so the listener sees
 * the same onStart, result and cancelled-flag flow as any other task.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DownloadException;

public class DownloadTask extends UpdateTask {
	private Context context;


	public DownloadTask(Context context, TaskListener listener) {
		super(listener);
		this.context = context;
	}

    /**
     * パッケージファイルをダウンロードする。<br>
     * 成功した場合 1、失敗した場合 2 を返す。
     */
	private Integer downloadApk() {
		DebugLog.log(DownloadTask.class, "doInBackground");

		Integer rst;
		try {
			boolean success = ApkDownloader.downloadApk(context);
			if (success) {
				rst = Integer.valueOf(1);
			} else {
				rst = Integer.valueOf(2);
			}
		} catch (DownloadException e) {
			// A DownloadException, thrown when offline or when any request or write step fails,
			// maps to the same code as a false return, so the listener cannot tell a failed
			// download from a package-name mismatch.
			rst = Integer.valueOf(2);
		}
		return rst;
	}

	@Override
    protected final void postResult(Integer result) {
        super.postResult(result);
    }

    @Override
    protected Object doInBackground(Object[] data) {
        return downloadApk();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
