/*
 * Shows the progress and the outcome of the APK download for UpdatePackageActivity. onStart puts
 * up a spinner that cannot be cancelled. onResult closes it and, unless the listener was
 * cancelled, acts on the code: 1 installs the APK and finishes the activity, and 2 shows an error
 * dialog.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.TaskListener;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ResourceStrings;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdaterMetaData;

final class DownloadCallback extends TaskListener {

	final UpdatePackageActivity owner;
	private final Activity context;
	
	DownloadCallback(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onStart() {
		ProgressDialog dialog = new ProgressDialog(owner);
		dialog.setIcon(UpdaterMetaData.getIconResId(owner));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(ResourceStrings.getString("msg_download_progress"));
		// The back key cannot close this spinner, so the user stays on it until the result
		// arrives.
		dialog.setCancelable(false);
		owner.dismissDialog();
		owner.dialog = dialog;
		dialog.show();
	}

	@Override
	public final void onResult(Integer iInt) {

		DebugLog.log(UpdatePackageActivity.class, "DownloadTask#onPostExecute:" + iInt);

		owner.dismissDialog();

		// キャンセル時は何もしない
		if (isCancelled()) {
			return;
		}

		Dialog dialog;

		// Codes other than 1 and 2 leave no dialog on screen.
		switch (iInt) {
		case 1: // ダウンロード成功
			// updated is set before finish so that onStop cancels the notification instead of
			// restarting the alarm.
			owner.updated = true;
			ApkDownloader.installApk(context);
			owner.finish();
			break;
		case 2: // ダウンロード失敗
			dialog = new AlertDialog.Builder(owner)
					.setMessage(ResourceStrings.getString("err_download_error"))
					.setNeutralButton(ResourceStrings.getString("btn_neutral"),
							new DownloadErrorNeutralListener(owner, owner))
					.setOnCancelListener(
							new DownloadErrorCancelListener(owner, owner)).create();
			owner.dismissDialog();
			owner.dialog = dialog;
			dialog.show();
		}
	}

}
