/*
 * Dialog button handler that deletes the alarm shown by a RingtoneItem. It loads the alarm through
 * AlarmDao and first tidies up the sound the alarm pointed to in SoundStore. Then it deletes the
 * alarm row, cancels its schedule with AlarmUtil, shows a toast with the item's title and
 * refreshes the list.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.alarm.AlarmUtil;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class AlarmSoundDeleteListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final ContentResolver resolver;
	final RingtoneItem item;

	AlarmSoundDeleteListener(RingtoneSettingList list,
			ContentResolver contentresolver, RingtoneItem ringtoneitem) {
		super();
		this.list = list;
		resolver = contentresolver;
		item = ringtoneitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContentResolver contentresolver = resolver;
		AlarmDao alarmdao = new AlarmDao(contentresolver);
		long l = item.getId();
		int alarmid = (int) l;
		// The alarm with this id must exist, because the result is used with no null check.
		MMPAlarm mmpalarm = alarmdao.getById(alarmid);
		Uri uri = mmpalarm.mAlert;
		// An alarm without an alert URI has no sound to tidy, so the sound step is skipped and
		// only the alarm is removed.
		if (uri != null) {
			RingtoneSettingList settingList = this.list;
			Context context = settingList.getContext();
			Uri mAlert = mmpalarm.mAlert;
			int i = 0;
			// The status is read while the alarm row still exists, before deleteById below. Type 0
			// is passed as the third argument.
			AudioEntry audioentry = RingtoneUtils.checkRingtoneStatus(context,
					mAlert, i);
			ContentResolver storeResolver = resolver;
			SoundStore soundstore = new SoundStore(storeResolver);
			boolean flag = audioentry.isUnused();
			// A sound with no uses left is removed from SoundStore. Otherwise its alarm flag is
			// cleared only when the status says no alarm still uses it.
			if (flag) {
				String alertUri = mmpalarm.mAlert.toString();
				soundstore.deleteByUri(alertUri);
			} else if (!audioentry.alarm) {
				String alertUri = mmpalarm.mAlert.toString();
				soundstore.disableAlarm(alertUri);
			}
		}
		long deleteId = item.getId();
		int deleteAlarmId = (int) deleteId;
		alarmdao.deleteById(deleteAlarmId);
		Context cancelContext = list.getContext();
		long cancelId = item.getId();
		int cancelAlarmId = (int) cancelId;
		// Cancelling uses the same narrowed id as the delete, so the removed row and the cancelled
		// schedule stay matched.
		AlarmUtil.cancelAlarm(cancelContext, cancelAlarmId);
		Context toastContext = list.getContext();
		int msg = 2131165716;
		Object formatArgs[] = new Object[1];
		formatArgs[0] = item.getTitle();
		String message = toastContext.getString(msg, formatArgs);
		Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
		// Refresh comes last, so the list reads the data after the alarm row is gone.
		list.refresh();
	}

}
