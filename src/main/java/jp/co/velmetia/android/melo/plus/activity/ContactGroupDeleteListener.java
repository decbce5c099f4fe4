/*
 * Handles the dialog's delete button. It removes the activity's contact group, clears the ringtone
 * setting stored under that group's content URI, then closes the screen. Both steps are keyed by
 * the activity's groupId, and finish runs last, after both.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class ContactGroupDeleteListener implements DialogInterface.OnClickListener {

	final ContactGroupMembershipListActivity activity;

	ContactGroupDeleteListener(ContactGroupMembershipListActivity contactGroupMembershipListActivity) {
		this.activity = contactGroupMembershipListActivity;
	}

	// 「削除」ボタン押下時
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// グループ削除
		GroupRepositoryFactory.createRepository(this.activity.getContentResolver(), this.activity)
				.deleteGroup(Long.toString(this.activity.groupId));
		// グループに対する設定を削除
		RingtoneUtils.clearContactRingtone(this.activity, GroupRepositoryFactory.getContentUriById(this.activity.groupId));
		this.activity.finish();
	}
}
