/*
 * Finishes the activity from the download error dialog's neutral button; because updated remains
 * false, onStop re-registers the alarm.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class DownloadErrorNeutralListener implements DialogInterface.OnClickListener {

	final UpdatePackageActivity owner;
	private final Activity context;
	
	DownloadErrorNeutralListener(UpdatePackageActivity iOwner, Activity iActivity) {
		owner = iOwner;
		context = iActivity;
	}

	@Override
	public final void onClick(DialogInterface iDialog, int iInt) {
		this.context.finish();
	}

}
