/*
 * Stores the tapped dialog item index in the activity's group-name helper before showing dialog 0,
 * so the index is already set when that dialog is created.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

final class ContactGroupDialogListener implements android.content.DialogInterface.OnClickListener {

	final ContactGroupListActivity activity;

	ContactGroupDialogListener(ContactGroupListActivity contactGroupListActivity) {
		this.activity = contactGroupListActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.groupNameHelper.setSelectedIndex(which);
		activity.showDialog(0);
	}
}
