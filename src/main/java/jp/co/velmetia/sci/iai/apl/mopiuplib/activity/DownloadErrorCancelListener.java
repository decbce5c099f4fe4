/*
 * Finishes the activity when the download error dialog is cancelled; updated stays false, so
 * onStop re-registers the alarm.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class DownloadErrorCancelListener implements DialogInterface.OnCancelListener {

	final UpdatePackageActivity owner;
	private final Activity context;

	DownloadErrorCancelListener(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onCancel(DialogInterface iDialog) {
		this.context.finish();
	}
}
