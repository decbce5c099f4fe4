/*
 * Schedules, cancels and enables alarms by pairing rows in the alarm provider with AlarmManager
 * broadcasts. setAlarmEnabled is the central path: it writes the enabled flag, reloads the row
 * through AlarmDao, computes the next fire time with computeAlarmTime, and then either schedules
 * or cancels. Every PendingIntent uses the ALARM_ALERT action with the alarm id as request code,
 * so a later cancel or rebuild matches the one that was scheduled. An ALARM_CHANGED broadcast goes
 * out with true after each scheduling, and with false only once no enabled rows remain.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;

import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.provider.AlarmContract;
import jp.co.velmetia.android.melo.plus.util.AppLogger;

public final class AlarmUtil {
	/**
	 * RTC_WAKEUP takes a wall-clock time and wakes the device. FLAG_CANCEL_CURRENT drops any
	 * earlier pending intent with the same id before the new extras are attached.
	 */
	static void scheduleAlarm(Context context, int alarmId, int hour, int minute, long atTime) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("jp.co.velmetia.android.melo.plus.alarm.ALARM_ALERT");
		intent.putExtra("alarm_id", alarmId);
		intent.putExtra("alarm_hour", hour);
		intent.putExtra("alarm_minute", minute);
		alarmManager.set(AlarmManager.RTC_WAKEUP, atTime, PendingIntent.getBroadcast(
				context, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT));
		sendAlarmChanged(context, true);
	}

	/**
	 * Synchronized on the class, so it cannot interleave with setAlarmEnabled, which calls it
	 * while holding the same lock.
	 */
	public static synchronized void updateAlarmEnabled(Context context, int alarmId, boolean isEnabled) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("enabled", isEnabled ? 1 : 0);
		Uri uri = ContentUris.withAppendedId(AlarmContract.CONTENT_URI, alarmId);
		contentResolver.update(uri, values, null, null);
	}

	/**
	 * This method first enables and schedules the alarm as a side effect. It then returns a
	 * PendingIntent with the same action and request code, and FLAG_UPDATE_CURRENT refreshes the
	 * extras on it.
	 */
	public static PendingIntent buildAlarmIntent(MMPAlarm alarm, Context context) {
		AlarmUtil.setAlarmEnabled(context, alarm.mId, true);
		Intent intent = new Intent("jp.co.velmetia.android.melo.plus.alarm.ALARM_ALERT");
		intent.putExtra("alarm_id", alarm.mId);
		intent.putExtra("alarm_hour", alarm.mHour);
		intent.putExtra("alarm_minute", alarm.mMinute);
		return PendingIntent.getBroadcast(context, alarm.mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void sendAlarmChanged(Context context, boolean alarmSet) {
		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
		alarmChanged.putExtra("alarmSet", alarmSet);
		context.sendBroadcast(alarmChanged);
	}

	public static synchronized void setAlarmEnabled(Context context, int id, boolean isEnabled) {
		// The flag is written before anything else, so a cancel reached from here already sees
		// this row as disabled when it checks hasEnabledAlarms.
		updateAlarmEnabled(context, id, isEnabled);
		// The id must name an existing row, because the result is dereferenced on the next line.
		MMPAlarm alarm = new AlarmDao(context.getContentResolver()).getById(id);
		// The time is computed even when disabling; only the enabled branch uses it.
		long timeInMillis = computeAlarmTime(alarm.mHour, alarm.mMinute, alarm.mDaysOfWeek).getTimeInMillis();
		if(isEnabled) {
			scheduleAlarm(context, id, alarm.mHour, alarm.mMinute, timeInMillis);
		} else {
			cancelAlarm(context, id);
		}
	}

	public static void cancelAlarm(Context context, int alarmId) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("jp.co.velmetia.android.melo.plus.alarm.ALARM_ALERT");
		intent.putExtra("alarm_id", alarmId);
		// PendingIntent matching ignores extras, so this intent, built from the action and request
		// code alone, finds the one set by scheduleAlarm.
		alarmManager.cancel(PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		boolean hasEnabledAlarms = new AlarmDao(context.getContentResolver()).hasEnabledAlarms();
		if (!hasEnabledAlarms) {
			sendAlarmChanged(context, false);
		}
	}

	/**
	 * This mutates the caller's Calendar. For example, 07:55 with snooze 10 becomes 08:05, and
	 * every alarm at 08:05, enabled or not, is disabled and cancelled.
	 */
	public static void disableAlarmsAndSnooze(int snooze, Calendar instance, Context context) {
		AlarmDao alarmDao = new AlarmDao(context.getContentResolver());
		instance.add(Calendar.MINUTE, snooze);
		List columnValuesAt = alarmDao.getColumnValuesAt(instance.get(Calendar.HOUR_OF_DAY),
				instance.get(Calendar.MINUTE), "_id");
		AppLogger.logMessage(
				"AlarmUtil.disableAlarmsAndEnableSnooze",
				"make the alarms which are the same with snoozetime disable.Hour: " + instance.get(Calendar.HOUR_OF_DAY) + "Minute: " + instance.get(Calendar.MINUTE));
		int i = 0;
		while (i < columnValuesAt.size()) {
			// The list holds boxed _id values from getColumnValuesAt.
			int integerValue = (Integer) columnValuesAt.get(i);
			setAlarmEnabled(context, integerValue, false);
			i++;
		}
	}

	/**
	 * Seconds are ignored when comparing with the current time. At 07:30 a 07:30 alarm moves to
	 * tomorrow, while a 07:31 alarm stays today.
	 */
	public static Calendar computeAlarmTime(int hourOfDay, int minute, DaysOfWeek daysOfWeek) {
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(System.currentTimeMillis());
		int currentHour = instance.get(Calendar.HOUR_OF_DAY);
		int currentMinute = instance.get(Calendar.MINUTE);
		if (hourOfDay < currentHour || (hourOfDay == currentHour && minute <= currentMinute)) {
			instance.add(Calendar.DAY_OF_YEAR, 1);
		}
		instance.set(Calendar.HOUR_OF_DAY, hourOfDay);
		instance.set(Calendar.MINUTE, minute);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		// The offset is -1 for a non-repeating mask, which leaves the date unchanged. For a
		// repeating mask it moves the date to the next set weekday.
		int nextDayOffset = daysOfWeek.nextDayOffset(instance);
		if (nextDayOffset > 0) {
			instance.add(Calendar.DAY_OF_WEEK, nextDayOffset);
		}
		return instance;
	}
}
