/*
 * Dialog button handler for a contact ringtone item, with two paths chosen by mode. For mode 8 it
 * opens ContactGroupMembershipListActivity for the group id held in the item's path. For any other
 * mode it opens SongListActivity for result under request code 1600, forwarding the host intent's
 * action. It passes a mode of 4 or 9 from AppUtils.isA00003Device and the person's name and id
 * taken from the item.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.activity.ContactGroupMembershipListActivity;
import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class RingtoneContactClickListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final RingtoneItem item;
	final int mode;
	private String personName;
	private String personId;

	RingtoneContactClickListener(RingtoneSettingList list,
			RingtoneItem ringtoneitem, int i) {
		super();
		this.list = list;
		item = ringtoneitem;
		mode = i;
		// The name and id are read once here, so later changes to the item do not reach the
		// intent.
		personName = ringtoneitem.getAlbum();
		personId = ringtoneitem.getPath();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int editMode = 8;
		if (editMode == mode) {
			Context context = list.getContext();
			Class<ContactGroupMembershipListActivity> groupActivityClass = ContactGroupMembershipListActivity.class;
			Intent intent = new Intent(context, groupActivityClass);
			// The item's path must be a decimal long; Long.parseLong throws NumberFormatException
			// otherwise.
			intent.putExtra( "ContactListActivity.group_id", Long.parseLong(item.getPath()));
			Context startContext = list.getContext();
			// The group screen is started without a request code, so no result comes back to the
			// host.
			startContext.startActivity(intent);
		} else {
			Context songContext = list.getContext();
			Class<SongListActivity> songActivityClass = SongListActivity.class;
			Intent songIntent = new Intent(songContext, songActivityClass);
			Context hostContext = list.getContext();
			Intent hostIntent = ((Activity) hostContext).getIntent();
			String action = hostIntent.getAction();
			songIntent.setAction(action);
			Context deviceContext = list.getContext();
			boolean flag = AppUtils.isA00003Device(deviceContext);
			if (flag)
				songIntent.putExtra("mode", 4);
			else
				songIntent.putExtra("mode", 9);
			songIntent.putExtra("requestCode", 1600);

			songIntent.putExtra("personName", personName);
			// The same rule holds here: personId must parse as a long, or the click throws before
			// any activity starts.
			long id = Long.parseLong(personId);
			songIntent.putExtra("personId", id);

			// The list's context must be an Activity, and the result goes to its onActivityResult
			// with request code 1600.
			Context resultContext = list.getContext();
			((Activity) resultContext).startActivityForResult(songIntent,
					1600);
		}
	}
}
