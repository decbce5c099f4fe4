/*
 * Finishes the activity when the cannot-update dialog is cancelled; updated was set on that path,
 * so onStop cancels the notification.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class UnlessUpdateCancelListener implements DialogInterface.OnCancelListener {

	final UpdatePackageActivity owner;
	private final Activity context;

	UnlessUpdateCancelListener(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onCancel(DialogInterface iDialog) {
		this.context.finish();
	}

}
