/*
 * Registered on a TextView's tree observer, it runs once after layout. It rewrites the text with
 * hard line breaks wherever the measured width overflows, and sets the text only if it changed.
 */
package com.norvedor.smarteducation.widget.text;

import android.graphics.Paint;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Once the text view is laid out, breaks its text by hand at the full width, so that lines of
 * mixed Chinese and Latin text fill the row instead of breaking early at a word.
 */
public class TVGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final TextView textView;

	public TVGlobalLayoutListener(TextView textView) {
		this.textView = textView;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so that the setText below, which causes another layout, does not run this
		// again.
		textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		// Width is 0 or less before a real layout, and then the text is left as it is.
		if (width > 0) {
			String text = autoSplitText(textView.getText().toString(), textView.getPaint(), width);
			if (!text.equals(textView.getText().toString())) {
				textView.setText(text);
			}
		}
	}

	private static String autoSplitText(String raw, Paint paint, float width) {
		StringBuilder sb = new StringBuilder();
		// Carriage returns are dropped, and the limit -1 keeps trailing empty lines.
		String[] lines = raw.replaceAll("\r", "").split("\n", -1);
		for (int n = 0; n < lines.length; n++) {
			String line = lines[n];
			if (paint.measureText(line) <= width) {
				sb.append(line);
			} else {
				float lineWidth = 0;
				// Fills each line greedily by character width. With width 100 and characters 30
				// wide, three fit (90) and the fourth makes 120. A break is added, the sum is
				// reset, and i-- retries that character on the new line.
				for (int i = 0; i < line.length(); i++) {
					char ch = line.charAt(i);
					float chWidth = paint.measureText(String.valueOf(ch));
					lineWidth += chWidth;
					// A single character wider than the line is still placed, which keeps the
					// retry from looping forever.
					if (lineWidth <= width || lineWidth == chWidth) {
						sb.append(ch);
					} else {
						sb.append('\n');
						lineWidth = 0;
						i--;
					}
				}
			}
			if (n < lines.length - 1) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
