/*
 * Acts on the buttons of the update-confirm dialog: the positive button starts the APK download
 * through the activity, and the negative button restarts the update alarm and finishes the
 * activity.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.DownloadTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final UpdatePackageActivity owner;
	private final Activity context;

	UpdateConfirmListener(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onClick(DialogInterface iDialog, int iInt) {
		switch (iInt) {
		case DialogInterface.BUTTON_POSITIVE:
			// ダウンロード開始
			owner.replaceTask(new DownloadTask(owner, new DownloadCallback(owner, owner))).execute();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			UpdateChecker.startUpdateService(this.context);
			this.context.finish();
			break;
		default:
			break;
		}
	}
}
