/*
 * Dialog button handler that opens SongListActivity for result under request code 100. It copies
 * the host intent's action and sets mode 4 or 9 depending on AppUtils.isA00003Device.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class RingtoneSongPickListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;

	RingtoneSongPickListener(RingtoneSettingList list) {
		super();
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = list.getContext();
		Class<SongListActivity> songlistactivity = SongListActivity.class;
		Intent intent = new Intent(context, songlistactivity);
		Context hostContext = list.getContext();
		// The list's context must be an Activity, since it is cast to read the intent and later to
		// start the activity for result.
		Intent hostIntent = ((Activity) hostContext).getIntent();
		String action = hostIntent.getAction();
		intent.setAction(action);
		Context deviceContext = list.getContext();
		boolean flag = AppUtils.isA00003Device(deviceContext);
		if (flag)
			intent.putExtra("mode", 4);
		else
			intent.putExtra("mode", 9);
		// The extra and the request code below are both 100 and must stay matched.
		intent.putExtra("requestCode", 100);
		Context resultContext = list.getContext();
		((Activity) resultContext).startActivityForResult(intent, 100);
	}
}
