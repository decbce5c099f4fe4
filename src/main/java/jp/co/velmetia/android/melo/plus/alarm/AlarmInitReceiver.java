/*
 * Rearms stored alarms after the device boots or after this app's own package is replaced. Both
 * broadcasts lead to rescheduleAlarms, which reads every alarm row and hands only enabled alarms
 * whose computed time is still after now to AlarmUtil.setAlarmEnabled. Nothing happens when
 * AppUtils.shouldSkipRingtoneService reports true or when no content resolver exists.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/** 장치 부팅 후 혹은 MeloPlus 패키지의 업데이트 후에 관련된 알람 데이터를 갱신한다. */
public class AlarmInitReceiver extends BroadcastReceiver {
	private static void rescheduleAlarms(Context context) {
		// 등록된 알람을 모두 조회
		AlarmDao dao = new AlarmDao(context.getContentResolver());
		Cursor cursor = dao.queryAll();
		// Taken once before the loop, so every alarm is compared against the same moment.
		long now = System.currentTimeMillis();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MMPAlarm alarm = AlarmDao.fromCursor(cursor);
					long time = AlarmUtil.computeAlarmTime(alarm.mHour, alarm.mMinute,
							alarm.mDaysOfWeek).getTimeInMillis();
					// 사용 중이고 아직 시각이 지나지 않은 알람만 처리한다
					if (alarm.mEnabled && time > now) {
						// 알람을 다시 설정한다
						AlarmUtil.setAlarmEnabled(context, alarm.mId, true);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName;
		String action = intent.getAction();

		if (AppUtils.shouldSkipRingtoneService(context)) {
			return;
		}

		ContentResolver contentResolver = context.getContentResolver();
		if (contentResolver == null) {
			return;
		}

		if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			if (intent.getData() != null) {
				// The data URI reads as "package:" followed by the package name. Stripping the
				// prefix leaves a name that can be compared with this app's own, so updates of
				// other packages are ignored.
				packageName = intent.getData().toString().replace("package:", "");

				if (packageName.equals(context.getPackageName())) {
					rescheduleAlarms(context);
				}
			}
		}
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			rescheduleAlarms(context);
		}

	}

}
