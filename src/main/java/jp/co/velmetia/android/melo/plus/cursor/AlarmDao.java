/*
 * Reads and writes alarm rows through a ContentResolverWrapper over AlarmContract.CONTENT_URI.
 * PROJECTION fixes the column order that fromCursor reads by position, and insert and update write
 * the same thirteen non-id columns, so these three must change together. The query helpers each
 * close their cursor before returning a plain value, a list or an entity.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.provider.AlarmContract;

public final class AlarmDao {
	/**
	 * The order is load-bearing, because fromCursor reads index 0 as _id through index 13 as
	 * offset.
	 */
	public static final String[] PROJECTION = new String[] {"_id", "hour",
		"minute", "day_of_week",
		"enabled", "vibrate",
		"message", "alert",
		"volume", "image",
		"snooze", "is_ringtone_volume",
		"repeatType", "offset"};

	private ContentResolverWrapper provider;

	public AlarmDao(ContentResolver contentResolver) {
		this.provider = new ContentResolverWrapper(contentResolver);
	}

	/**
	 * The cursor must already sit on a row with PROJECTION's layout. Flags are true only when
	 * stored as exactly 1, and null strings give null Uris.
	 */
	public static MMPAlarm fromCursor(Cursor cursor) {
		MMPAlarm alarm = new MMPAlarm();
		alarm.mId = cursor.getInt(0);
		alarm.mHour = cursor.getInt(1);
		alarm.mMinute = cursor.getInt(2);
		alarm.mDaysOfWeek.setDays(cursor.getInt(3));
		alarm.mEnabled = cursor.getInt(4) == 1;
		alarm.mVibrate = cursor.getInt(5) == 1;
		alarm.mMessage = cursor.getString(6);
		alarm.mAlert = cursor.getString(7) == null ? null : Uri.parse(cursor.getString(7));
		alarm.mVolume = cursor.getInt(8);
		String peekString = cursor.getString(9);
		alarm.mImage = peekString != null ? Uri.parse(peekString) : null;
		alarm.mSnooze = cursor.getInt(10);
		alarm.mIsRingtoneVolume = cursor.getInt(11) == 1;
		alarm.mRepeatType = cursor.getInt(12);
		alarm.mOffset = cursor.getInt(13);
		return alarm;
	}

	public final Cursor queryAll() {
		return this.provider.query(AlarmContract.CONTENT_URI, PROJECTION, null, null, "_id");
	}

	public final Cursor queryByAlertUri(Uri uri) {
		return this.provider.query(AlarmContract.CONTENT_URI, PROJECTION, "alert=?", new String[] {uri.toString()}, null);
	}

	public final Cursor queryByAlert(String alert) {
		return this.provider.query(AlarmContract.CONTENT_URI, PROJECTION, "alert=?", new String[] {alert}, null);
	}

	public final Uri insert(MMPAlarm alarm) {
		ContentValues values = new ContentValues();
		values.put("enabled", alarm.mEnabled ? 1 : 0);
		values.put("hour", alarm.mHour);
		values.put("minute", alarm.mMinute);
		values.put("day_of_week", alarm.mDaysOfWeek.getDays());
		values.put("vibrate", alarm.mVibrate ? 1 : 0);
		values.put("message", alarm.mMessage);
		values.put("alert", alarm.mAlert == null ? null : alarm.mAlert.toString());
		values.put("volume", alarm.mVolume);
		values.put("image", alarm.mImage != null ? alarm.mImage.toString() : null);
		values.put("snooze", alarm.mSnooze);
		values.put("is_ringtone_volume", alarm.mIsRingtoneVolume ? 1 : 0);
		values.put("repeatType", alarm.mRepeatType);
		values.put("offset",alarm.mOffset);
		return this.provider.insert(AlarmContract.CONTENT_URI, values);
	}

	/**
	 * columnName must be in PROJECTION, and its value is read as an int. The result is empty when
	 * the query yields no cursor or no rows.
	 */
	public final List getColumnValuesAt(int hourOfDay, int minute, String columnName) {
		Cursor cursor = this.provider.query(AlarmContract.CONTENT_URI, PROJECTION, "hour=? and minute=?",
				new String[] { Integer.toString(hourOfDay), Integer.toString(minute) }, "hour,minute,_id");
		List arrayList = new ArrayList();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					arrayList.add(cursor.getInt(cursor.getColumnIndex(columnName)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return arrayList;
	}

	public final MMPAlarm findEnabledAlarm(int hour, int minute) {
		MMPAlarm alarm = null;
		Cursor cursor = this.provider.query(
				AlarmContract.CONTENT_URI, PROJECTION, "hour=? and minute=? and enabled=1",
				new String[] {Integer.toString(hour), Integer.toString(minute)}, "hour,minute,_id");
		if (cursor != null) {
			Calendar instance = Calendar.getInstance();
			// Today's DAY_OF_WEEK is converted to DaysOfWeek's Monday-first index below with (i +
			// 5) % 7; for Sunday (1), that gives 6.
			instance.getTime();
			int i = instance.get(Calendar.DAY_OF_WEEK);
			// Prefer the alarm repeating on today; otherwise the last one read is returned
			while (cursor.moveToNext()) {
				alarm = fromCursor(cursor);
				if (alarm.mDaysOfWeek.isDaySet((i + 5) % 7)) {
					break;
				}
			}
			cursor.close();
		}
		return alarm;
	}

	public final void deleteById(int id) {
		Uri uri = ContentUris.withAppendedId(AlarmContract.CONTENT_URI, (long) id);
		this.provider.delete(uri, null, null);
	}

	/**
	 * If several rows came back, the last one read wins. The result is null if the id has no row.
	 */
	public final MMPAlarm getById(int id) {
		MMPAlarm alarm = null;
		Uri uri = ContentUris.withAppendedId(AlarmContract.CONTENT_URI, (long) id);
		Cursor cursor = this.provider.query(uri, PROJECTION, null, null, "_id ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					alarm = fromCursor(cursor);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return alarm;
	}

	/**
	 * The row is chosen by mId, so mId must already belong to a stored alarm; all other columns
	 * are overwritten.
	 */
	public final void update(MMPAlarm alarm) {
		ContentValues values = new ContentValues();
		values.put("enabled", alarm.mEnabled ? 1 : 0);
		values.put("hour", alarm.mHour);
		values.put("minute", alarm.mMinute);
		values.put("day_of_week", alarm.mDaysOfWeek.getDays());
		values.put("vibrate", alarm.mVibrate ? 1 : 0);
		values.put("message", alarm.mMessage);
		values.put("alert", alarm.mAlert == null ? null : alarm.mAlert.toString());
		values.put("volume", alarm.mVolume);
		values.put("image", alarm.mImage == null ? null : alarm.mImage.toString());
		values.put("snooze", alarm.mSnooze);
		values.put("is_ringtone_volume", alarm.mIsRingtoneVolume ? 1 : 0);
		values.put("repeatType", alarm.mRepeatType);
		values.put("offset",alarm.mOffset);
		Uri uri = ContentUris.withAppendedId(AlarmContract.CONTENT_URI, (long) alarm.mId);
		this.provider.update(uri, values, null, null);
	}

	/**
	 * The result is false both when no rows match and when the query gives no cursor.
	 */
	public final boolean hasEnabledAlarms() {
		Cursor cursor = this.provider.query(AlarmContract.CONTENT_URI, PROJECTION, "enabled=1", null, null);
		boolean z = false;
		if (cursor != null) {
			z = cursor.getCount() > 0;
			cursor.close();
		}
		return z;
	}

	public final boolean existsWithAlert(String ringtoneUri) {
		boolean z = false;
		Cursor cursor = this.provider.query(AlarmContract.CONTENT_URI, PROJECTION, "alert=?", new String[] {ringtoneUri}, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				z = true;
			}
			cursor.close();
		}
		return z;
	}

	/**
	 * The result is 0 when the query gives no cursor.
	 */
	public final int countWithAlert(String ringtoneUri) {
		int count = 0;
		Cursor cursor = this.provider.query(AlarmContract.CONTENT_URI, PROJECTION, "alert=?", new String[] {ringtoneUri}, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
}
