package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

/**
 * Clears the app-notice sound of the item's type (its position), then refreshes the list. Other
 * uses of the same audio stay.
 */
final class RingtoneResetListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final RingtoneItem item;

	RingtoneResetListener(RingtoneSettingList list,
			RingtoneItem ringtoneitem) {
		super();
		this.list = list;
		item = ringtoneitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = list.getContext();
		int position = item.getPosition();
		RingtoneUtils.clearAppNoticeRingtone(context, position);
		Context toastContext = list.getContext();
		int msg = 2131165876;
		int duration = 1;
		Toast.makeText(toastContext, msg, duration).show();
		list.refresh();
	}

}
