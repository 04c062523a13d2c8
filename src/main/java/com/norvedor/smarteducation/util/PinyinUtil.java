package com.norvedor.smarteducation.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a name in capitals without tones ("张三" → "ZHANGSAN"), so that contacts sort by it and
 * its first letter matches the letters of the index bar. Other characters are kept, upper-cased.
 */
public class PinyinUtil {

	public static String getPinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		// null gives "".
		if (text == null) {
			return "";
		}
		// Leading and trailing spaces are dropped.
		for (char c : text.trim().toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				// For a character with several readings, the first one is used.
				sb.append(py[0]);
			} else {
				// Characters without pinyin, such as letters and digits, are kept but upper-cased.
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
