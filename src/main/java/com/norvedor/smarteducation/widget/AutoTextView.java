package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view for text of mixed widths; ToDBC makes full-width letters and spaces half-width. */
public class AutoTextView extends TextView {

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Full-width ASCII forms and the ideographic space become their half-width forms. */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space becomes a plain space. 'Ａ' (65313) minus 65248 gives 'A' (65),
			// and only 65281–65374 are shifted.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
