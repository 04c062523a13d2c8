/*
 * Static helpers used across the screens. They include extension checks that sort pictures from
 * other files and pick file icons, formatting and parsing of "yyyy-MM-dd HH:mm[:ss]" strings, and
 * picture loader setup. They also save a bitmap to the cache and offer two menus: one opens an
 * attachment through LoaderUtils, the other dials a contact's number. Every date format is built
 * fresh per call, because SimpleDateFormat is not thread-safe and keeps state while parsing.
 */
package com.norvedor.smarteducation.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Helpers shared by the screens: pictures, files, times and the phone menu. */
public class Util {
	/**
	 * These are lower case without dots, matching what extension returns, because in compares
	 * exactly.
	 */
	private static final String[] IMAGE_TYPES = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] FILE_TYPES = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt",
			"zip", "rar" };

	/** A picture loader with the disk cache on. */
	public static BitmapUtils getBitmapUtils(Context context) {
		// Each call makes a new loader.
		return new BitmapUtils(context).configDiskCacheEnabled(true);
	}

	/** A picture loader that shows defaultImageRes while loading and when loading fails. */
	public static BitmapUtils getBitmapUtils(Context context, int defaultImageRes) {
		return getBitmapUtils(context).configDefaultLoadingImage(defaultImageRes)
				.configDefaultLoadFailedImage(defaultImageRes);
	}

	/** The lower-case extension of a file name or path, or "" when it has none. */
	public static String extension(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		// Takes the text after the last dot: "a.tar.GZ" gives "gz" and "report" gives "".
		// Locale.US keeps lowercasing independent of the device language.
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
	}

	private static boolean in(String ext, String[] types) {
		for (String t : types) {
			if (t.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isImage(String path) {
		return in(extension(path), IMAGE_TYPES);
	}

	/** Pictures and office documents, PDF, text and archives may be uploaded. */
	public static boolean isCanUploadFile(String path) {
		String ext = extension(path);
		return in(ext, IMAGE_TYPES) || in(ext, FILE_TYPES);
	}

	/** The pictures first, then the other files, each in their order. */
	public static List<String> rankList(List<String> list) {
		List<String> images = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		for (String s : list) {
			if (isImage(s)) {
				images.add(s);
			} else {
				files.add(s);
			}
		}
		images.addAll(files);
		return images;
	}

	/** The icon of a file by its type. */
	public static int getFileIcon(String name) {
		String ext = extension(name);
		// The prefix test covers both old and new formats, such as "doc" and "docx". Any extension
		// starting with these letters gets that icon.
		if (ext.startsWith("doc")) {
			return R.drawable.file_word;
		} else if (ext.startsWith("xls")) {
			return R.drawable.file_excel;
		} else if (ext.startsWith("ppt")) {
			return R.drawable.file_ppt;
		} else if (ext.equals("pdf")) {
			return R.drawable.file_pdf;
		} else if (ext.equals("txt")) {
			return R.drawable.file_txt;
		} else if (ext.equals("zip") || ext.equals("rar")) {
			return R.drawable.file_zip;
		}
		return R.drawable.file_other;
	}

	private static SimpleDateFormat format(String pattern) {
		// No time zone is set, so the device zone applies to every format and parse.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static String getCurrenttime() {
		return format("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The year and month, "yyyyMM". */
	public static String getCurrentMonth() {
		return format("yyyyMM").format(new Date());
	}

	private static Date parse(String time) throws ParseException {
		// A string longer than 16 characters, like the 19 of "yyyy-MM-dd HH:mm:ss", is read with
		// seconds; anything shorter is read without seconds.
		return format(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(time);
	}

	/** Seconds since 1970 of a time "yyyy-MM-dd HH:mm[:ss]"; 0 when it can't be read. */
	public static long getSeconds(String time) {
		try {
			// Dividing milliseconds by 1000 drops the fraction. Any failure, including a null
			// time, gives 0.
			return parse(time).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * How long ago a time "yyyy-MM-dd HH:mm:ss" was: "刚刚", "5分钟前", today's "HH:mm",
	 * "昨天 HH:mm", this year's "MM-dd HH:mm", else "yyyy-MM-dd".
	 */
	public static String getTimeLine(String time) {
		Date date;
		try {
			date = parse(time);
		} catch (Exception e) {
			// An unreadable time is shown exactly as it came.
			return time;
		}
		// Counts whole minutes since that time: 150 seconds ago gives 2, shown as "2分钟前". A future
		// time gives a negative count and skips both minute cases.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (minutes >= 0 && minutes < 1) {
			return "刚刚";
		} else if (minutes >= 0 && minutes < 60) {
			return minutes + "分钟前";
		}
		// A different calendar year always gives the full date, even for yesterday across a new
		// year.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return format("yyyy-MM-dd").format(date);
		}
		// Within one year this counts calendar days, not 24-hour spans. A time 22:00 yesterday,
		// seen at 01:00 today, gives days 1 and "昨天 22:00".
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return format("HH:mm").format(date);
		} else if (days == 1) {
			return "昨天 " + format("HH:mm").format(date);
		}
		// Two or more days back, or a later day this year, shows month and day.
		return format("MM-dd HH:mm").format(date);
	}

	/** A time without its seconds: "yyyy-MM-dd HH:mm". */
	public static String getSubTime(String time) {
		// Null and strings of 16 or fewer characters come back unchanged. Longer ones keep the
		// first 16 characters, which drops ":ss".
		if (time == null || time.length() <= 16) {
			return time;
		}
		return time.substring(0, 16);
	}

	public static boolean isNumeric(String str) {
		// Allows digits only, with no sign or point: "12" passes, while "-1", "1.5", empty and
		// null fail.
		return !TextUtils.isEmpty(str) && str.matches("\\d+");
	}

	/** Writes the bitmap as JPEG into the cache folder; its path. */
	public static String bitmapToFile(Context context, Bitmap bitmap) {
		// The millisecond time in the name gives each call its own file, unless two calls land in
		// the same millisecond.
		File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// null tells the caller that no file was written.
			return null;
		}
		return file.getAbsolutePath();
	}

	/** The attachment menu: download the file, then open it. */
	public static void showMenu(Context context, String name, String url) {
		new LoaderUtils(context).showMenu(context, name, url);
	}

	/** Lets the user pick one of the contact's numbers and dials it. */
	public static void showTelepHoneMenu(final Context context, ContactUserInfo info) {
		final List<String> numbers = new ArrayList<String>();
		// The mobile number comes first in the menu, then the landline; empty numbers are left
		// out.
		if (!TextUtils.isEmpty(info.getMobile_phone())) {
			numbers.add(info.getMobile_phone());
		}
		if (!TextUtils.isEmpty(info.getTelephone())) {
			numbers.add(info.getTelephone());
		}
		if (numbers.isEmpty()) {
			ToastUtils.show(context, "该联系人没有电话号码");
			return;
		}
		new AlertDialog.Builder(context).setTitle(info.getName())
				.setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer, so the user still presses call and
						// no call permission is needed.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(which)));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
