/*
 * Supplies calendars and date formats fixed to the Asia/Tokyo zone. Each call returns a new
 * instance, so callers never share one SimpleDateFormat.
 */
package com.qualefen.tap.sdk.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtil {
	public static Calendar getTokyoCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return calendar;
	}

	public static SimpleDateFormat getTokyoDateFormat() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.S Z");
		dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return dateFormat;
	}
}
