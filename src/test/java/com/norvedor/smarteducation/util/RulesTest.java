package com.norvedor.smarteducation.util;

import android.app.Activity;

import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules that lists and forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Contacts sort by pinyin, and its first letter is what the index bar jumps to. */
	@Test
	public void pinyinIsCapitalLettersWithoutTones() {
		// Upper case with no spaces or tones; Latin letters are kept and upper-cased.
		assertEquals("ZHANGSAN", PinyinUtil.getPinyin("张三"));
		assertEquals("TOMLI", PinyinUtil.getPinyin("Tom李"));
		assertTrue(PinyinUtil.getPinyin("安").compareTo(PinyinUtil.getPinyin("王")) < 0);
	}

	/** The business trip's days and end time, and the dates the forms send. */
	@Test
	public void tripDaysAndFormDates() throws Exception {
		// 2024 is a leap year: two days after Feb 28 is Mar 1, by way of Feb 29.
		assertEquals("2024-03-01 09:30", DateUtil.addDay("2024-02-28 09:30", 2));
		// Part of a day counts as a whole day: 33 hours gives 2, exactly 24 hours gives 1.
		assertEquals(2, DateUtil.dateDiff("2024-03-01 09:00", "2024-03-02 18:00", "yyyy-MM-dd HH:mm"));
		assertEquals(1, DateUtil.dateDiff("2024-03-01 09:00", "2024-03-02 09:00", "yyyy-MM-dd HH:mm"));
		assertEquals("2024-03-05", DateUtil.getWantDate("2024-03-05 10:20:00", "yyyy-MM-dd"));
		// The text around the date is dropped and the seconds become 00.
		assertEquals("2017-08-15 10:35:00", DateUtil.dateFrom_yyyy_MM_dd_HH_mm_ss_SS("2017年08月15日10:35开"));
	}

	/** The time picker writes what the leave form's day count reads (a date, then 上午/下午). */
	@Test
	public void timePickerTextFollowsItsType() {
		// The popup window needs a live activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// MOR turns 14:30 into 下午; MIN keeps hour and minute; DAY accepts the leap day Feb 29.
		assertEquals("2024-05-01下午",
				new DatePickerPopWindow(activity, "20240501143000", DatePickerPopWindow.TimeType.MOR).getTime());
		assertEquals("2024-05-01 14:30",
				new DatePickerPopWindow(activity, "20240501143000", DatePickerPopWindow.TimeType.MIN).getTime());
		assertEquals("2024-02-29",
				new DatePickerPopWindow(activity, "20240229080000", DatePickerPopWindow.TimeType.DAY).getTime());
	}

	/** Attachments: pictures first, and only known file types may be uploaded. */
	@Test
	public void attachmentsOrderAndTypes() {
		// Pictures come first, whatever the case of their extension. The others keep their given
		// order.
		assertEquals(Arrays.asList("b.PNG", "d.jpg", "a.pdf", "c.docx"),
				Util.rankList(Arrays.asList("a.pdf", "b.PNG", "c.docx", "d.jpg")));
		assertTrue(Util.isCanUploadFile("/x/report.xlsx"));
		assertFalse(Util.isCanUploadFile("/x/setup.apk"));
	}

	/** The unread count saved by the push receiver is the one the message listener reads. */
	@Test
	public void badgeCountIsSharedByThePreferenceHelpers() {
		// All three helpers must read the same preferences store and key, or these counts would
		// differ.
		SharedPreferencesUtils.saveInteger(RuntimeEnvironment.getApplication(), "badgeCount", 4);
		assertEquals(4, PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "badgeCount", 0));
		assertEquals(4, SPUtils.get(RuntimeEnvironment.getApplication(), "badgeCount", 0));
	}
}
