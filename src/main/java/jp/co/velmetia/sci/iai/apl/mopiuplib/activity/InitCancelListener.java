/*
 * Finishes the activity when the check spinner is cancelled; onStop then cancels the check task
 * and re-registers the alarm.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class InitCancelListener implements DialogInterface.OnCancelListener {

	final UpdatePackageActivity owner;
	private final Activity context;

	InitCancelListener(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onCancel(DialogInterface iDialog) {
		this.context.finish();
	}


}
