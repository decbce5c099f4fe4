/*
 * Dialog button handler that opens SongListActivity to choose the app notice sound for the chosen
 * item. The host Activity's intent action is copied onto the new intent. The item's position goes
 * in as "appRingtoneType", and the mode is 4 when AppUtils.isA00003Device returns true and 9
 * otherwise. The result comes back to the host Activity under request code 1800.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class AppRingtonePickListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final RingtoneItem item;

	AppRingtonePickListener(RingtoneSettingList list,
			RingtoneItem ringtoneitem) {
		super();
		this.list = list;
		item = ringtoneitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = list.getContext();
		Class<SongListActivity> songlistactivity = SongListActivity.class;
		Intent intent = new Intent(context, songlistactivity);
		Context hostContext = list.getContext();
		// The list's context must be an Activity, and its getIntent() is used to forward the same
		// action to the song list.
		Intent hostIntent = ((Activity) hostContext).getIntent();
		String action = hostIntent.getAction();
		intent.setAction(action);
		String key = "appRingtoneType";
		int ringtoneType = item.getPosition();
		intent.putExtra(key, ringtoneType);
		Context deviceContext = list.getContext();
		boolean flag = AppUtils.isA00003Device(deviceContext);
		if (flag)
			intent.putExtra("mode", 4);
		else
			intent.putExtra("mode", 9);
		// The request code is also sent as an extra, so the song list can tell which caller opened
		// it. The value must match the one passed to startActivityForResult below.
		intent.putExtra("requestCode", 1800);
		Context resultContext = list.getContext();
		((Activity) resultContext).startActivityForResult(intent,
				1800);
	}
}
