/*
 * Dialog button handler that opens the SetAlarm screen for the alarm shown by the chosen
 * RingtoneItem, passing its id under the extra key "alarm_id".
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.alarm.SetAlarm;

final class AlarmEditClickListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final RingtoneItem item;

	AlarmEditClickListener(RingtoneSettingList list,
			RingtoneItem ringtoneitem) {
		super();
		this.list = list;
		item = ringtoneitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = list.getContext();
		Class<SetAlarm> setalarm = SetAlarm.class;
		Intent intent = new Intent(context, setalarm);
		String key = "alarm_id";
		// The item's long id is narrowed to int, so ids outside the int range would wrap. SetAlarm
		// reads the extra as an int.
		int alarmid = (int) item.getId();
		intent.putExtra(key, alarmid);
		Context startContext = list.getContext();
		startContext.startActivity(intent);
	}

}
