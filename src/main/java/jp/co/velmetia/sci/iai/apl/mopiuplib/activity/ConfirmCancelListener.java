package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnCancelListener {

	final UpdatePackageActivity owner;
	private final Activity context;

	ConfirmCancelListener(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onCancel(DialogInterface iDialog) {
		// Closes the activity. onStop then acts on owner.updated to restart the alarm or cancel
		// the notification.
		this.context.finish();
	}

}
