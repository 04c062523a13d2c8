package com.norvedor.smarteducation.jpush;

/** Helpers of the push screens. */
public class ExampleUtil {

	/** True for null, "" or text of blanks only. */
	public static boolean isEmpty(String s) {
		// trim removes only chars up to U+0020, so text of full-width spaces (U+3000) does not
		// count as empty.
		return s == null || s.trim().length() == 0;
	}
}
