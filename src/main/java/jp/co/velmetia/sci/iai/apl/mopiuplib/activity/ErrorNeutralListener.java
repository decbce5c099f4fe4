/*
 * Finishes the activity from the cannot-update dialog's neutral button; since that path set
 * updated, onStop cancels the notification instead of restarting the alarm.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class ErrorNeutralListener implements DialogInterface.OnClickListener {

	final UpdatePackageActivity owner;
	private final Activity context;

	ErrorNeutralListener(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onClick(DialogInterface iDialog, int iInt) {
		this.context.finish();
	}

}
