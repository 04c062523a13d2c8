package com.norvedor.smarteducation.util.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text and timestamps: "yyyy-MM-dd", with the time "yyyy-MM-dd HH:mm". */
public class DateFormatUtils {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

	public static String long2Str(long timestamp, boolean withTime) {
		// Formatted in the device's time zone.
		return new SimpleDateFormat(withTime ? DATE_TIME : DATE, Locale.CHINA).format(new Date(timestamp));
	}

	/** The timestamp of "yyyy-MM-dd[ HH:mm]" or of a month "yyyy-MM"; 0 when it can't be read. */
	public static long str2Long(String dateStr, boolean withTime) {
		// Without the time, 7 characters or fewer are read as "yyyy-MM", which means the 1st at
		// midnight. dateStr must not be null.
		String pattern = withTime ? DATE_TIME : dateStr.length() <= 7 ? "yyyy-MM" : DATE;
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
