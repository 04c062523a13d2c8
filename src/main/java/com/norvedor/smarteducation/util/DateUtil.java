package com.norvedor.smarteducation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Date text conversions used by the forms. */
public class DateUtil {
	/**
	 * Longest pattern first, because parse() takes the first pattern that the text is long enough
	 * for.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private static SimpleDateFormat format(String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** Parses date text written in any of the app's patterns, the longest that fits first. */
	private static Date parse(String date) throws ParseException {
		for (String p : PATTERNS) {
			// "2024-03-05 10:20" has 16 characters, which is too short for the 19-character
			// pattern, so "yyyy-MM-dd HH:mm" is used.
			if (date.length() >= p.length()) {
				return format(p).parse(date);
			}
		}
		// Only reached when the text is shorter than 10 characters.
		return format("yyyy-MM-dd").parse(date);
	}

	public static String getCurrentTime(String pattern) {
		return format(pattern).format(new Date());
	}

	/** The same date written in another pattern, e.g. "2024-03-05 10:20:00" → "2024-03-05". */
	public static String getWantDate(String date, String pattern) {
		try {
			return format(pattern).format(parse(date));
		} catch (ParseException e) {
			// Text that can't be parsed is returned unchanged.
			return date;
		}
	}

	/** start ("yyyy-MM-dd HH:mm") plus days, in the same pattern. */
	public static String addDay(String start, int days) throws ParseException {
		SimpleDateFormat f = format("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(start));
		c.add(Calendar.DAY_OF_MONTH, days);
		return f.format(c.getTime());
	}

	/** Whole days from start to end; a day begun counts as a day. */
	public static long dateDiff(String start, String end, String pattern) {
		try {
			SimpleDateFormat f = format(pattern);
			long ms = f.parse(end).getTime() - f.parse(start).getTime();
			long day = 24L * 60 * 60 * 1000;
			// The division rounds up. For example, 25 hours give (90000000 + 86399999) / 86400000
			// = 2. A negative difference of less than a day gives 0.
			return (ms + day - 1) / day;
		} catch (ParseException e) {
			// 0 also stands for text that can't be parsed.
			return 0;
		}
	}

	public static Date string2Date(String date, String pattern) {
		try {
			return format(pattern).parse(date);
		} catch (ParseException e) {
			// null if the text doesn't match the pattern.
			return null;
		}
	}

	public static Date yyyy_MM_Date(String date) throws ParseException {
		return format("yyyy-MM").parse(date);
	}

	/** Reads the numbers of a date such as "2017年08月15日10:35" into "2017-08-15 10:35:00". */
	public static String dateFrom_yyyy_MM_dd_HH_mm_ss_SS(String date) {
		Matcher m = Pattern.compile("\\d+").matcher(date);
		int[] v = new int[6];
		int n = 0;
		// Only the first six digit runs are used; any beyond them are ignored.
		while (n < 6 && m.find()) {
			// A run of digits too long for an int throws NumberFormatException.
			v[n++] = Integer.parseInt(m.group());
		}
		// Fields missing from the text become 0; "2017年08月15日" gives "2017-08-15 00:00:00".
		return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:%02d", v[0], v[1], v[2], v[3], v[4], v[5]);
	}
}
