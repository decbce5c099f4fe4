/*
 * Holds a set of weekdays as a bit mask, where bit 0 is Monday and bit 6 is Sunday. A value of 0
 * means no repeat and 127, all seven bits, means every day. nextDayOffset pushes a candidate date
 * forward to the nearest set weekday, and formatDays turns the mask into display text.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class DaysOfWeek {
	/**
	 * Maps each bit index to its Calendar constant; these constants also index DateFormatSymbols
	 * weekday arrays.
	 */
	private static int[] CALENDAR_DAYS = new int[] {
		Calendar.MONDAY, Calendar.TUESDAY,
		Calendar.WEDNESDAY, Calendar.THURSDAY,
		Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };
	int days;

	public DaysOfWeek() {
		this(0);
	}

	public DaysOfWeek(int days) {
		this.days = days;
	}

	public final int getDays() {
		return this.days;
	}

	public final int nextDayOffset(Calendar calendar) {
		int offset = -1;
		if (this.days == 0) {
			offset = -1;
		} else {
			// Convert Calendar's Sunday-first day into a Monday-first bit index
			int firstDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			// Scans forward, wrapping through the week, for the first set bit. For a Wednesday
			// date (index 2) with only Friday set (bit 4), offset 0 and 1 miss and offset 2 hits.
			// If no bit below 7 is set, the loop stops at 7.
			for (offset = 0; offset < 7 && (1 << (firstDay + offset) % 7 & this.days) <= 0; offset++) {}
		}
		return offset;
	}

	public final String formatDays(Context applicationContext, boolean isShortFormat) {
		int i = 0;
		if (this.days == 0) {
			return applicationContext.getText(2131165467).toString();
		} else if (this.days == 127) {
			return applicationContext.getText(2131165452).toString();
		} else {
			StringBuilder stringBuilder2 = new StringBuilder();
			int daysWithoutText = this.days;
			int count = 0;
			// Counts the set bits. More than one picks short weekday names; otherwise full names
			// are used.
			while (daysWithoutText > 0) {
				count += daysWithoutText & 1;
				daysWithoutText >>= 1;
			}
			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
			String[] days = count > 1 ? dateFormatSymbols.getShortWeekdays() : dateFormatSymbols.getWeekdays();
			daysWithoutText = i;
			while (daysWithoutText < 7) {
				if ((this.days & 1 << daysWithoutText) != 0) {
					stringBuilder2.append(days[CALENDAR_DAYS[daysWithoutText]]);
					// Decrementing the remaining count puts a separator only between entries,
					// never after the last. For example, days=5 gives Monday, separator,
					// Wednesday.
					count--;
					if (count > 0) {
						stringBuilder2.append(applicationContext.getText(2131165454));
					}
				}
				daysWithoutText++;
			}
			return stringBuilder2.toString();
		}
	}

	public final void setDay(int day, boolean on) {
		if (on) {
			this.days |= 1 << day;
		} else {
			// XOR with -1 flips every bit, so this clears only the given day.
			this.days &= (1 << day) ^ -1;
		}
	}

	public final boolean isDaySet(int day) {
		return (this.days & (1 << day)) > 0;
	}

	public final void setDays(int days) {
		this.days = days;
	}

	public final boolean[] toBooleanArray() {
		boolean[] ret = new boolean[7];
		for (int i = 0; i < 7; i++) {
			ret[i] = isDaySet(i);
		}
		return ret;
	}

	public final boolean isRepeating() {
		return this.days != 0;
	}

	public final boolean isEveryDay() {
		return this.days == 127;
	}
}
