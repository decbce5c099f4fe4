package jp.co.velmetia.android.melo.plus.alarm;

import android.content.DialogInterface;
import android.widget.AdapterView;

import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

/**
 * Handles the confirm step when deleting the alarm picked from the list's context menu.
 */
final class DeleteAlarmListener implements DialogInterface.OnClickListener {
	final AlarmClock clock;
	final AdapterView.AdapterContextMenuInfo info;

	DeleteAlarmListener(AlarmClock clock, AdapterView.AdapterContextMenuInfo info) {
		this.clock = clock;
		this.info = info;
	}

	public final void onClick(DialogInterface dialog, int which) {
		AlarmDao dao = new AlarmDao(clock.getContentResolver());

		MMPAlarm alarm = dao.getById((int) info.id);
		// Alarms without a sound skip cleanup. An unused sound entry is removed, one neither
		// unused nor on another alarm is only disabled, and one on another alarm is left alone.
		if (alarm.mAlert != null) {
			SoundStore soundStore = new SoundStore(clock.getContentResolver());

			AudioEntry entry = RingtoneUtils.checkRingtoneStatus(clock, alarm.mAlert, 0);

			if (entry.isUnused()) {
				soundStore.deleteByUri(alarm.mAlert.toString());
			} else if (!entry.alarm) {
				soundStore.disableAlarm(alarm.mAlert.toString());
			}
		}
		// The row is deleted before its scheduled alarm is cancelled, and both use the list row
		// id.
		dao.deleteById((int) info.id);
		AlarmUtil.cancelAlarm(clock, (int) info.id);
	}
}
