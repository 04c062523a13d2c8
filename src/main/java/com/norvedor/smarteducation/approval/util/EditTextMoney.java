package com.norvedor.smarteducation.approval.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入格式: lets a field hold only an amount such as 0, 12 or 12.5 (at most two decimals,
 * no leading zero before other digits), so that the text always parses as a number. An edit that
 * would break this is refused. It keeps no state, so one instance may serve several fields.
 */
public class EditTextMoney implements InputFilter {

	/**
	 * Allows "12." while typing but refuses "01", ".5" and "1.234".
	 */
	private static final String AMOUNT = "(0|[1-9]\\d*)(\\.\\d{0,2})?";

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// Empty text is allowed so the field can be cleared. Readers must handle "".
		if (result.isEmpty() || result.matches(AMOUNT)) {
			return null;
		}
		// Returning the replaced span keeps the old text, and null accepts the edit.
		return dest.subSequence(dstart, dend);
	}
}
