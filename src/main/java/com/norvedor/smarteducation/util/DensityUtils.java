/*
 * Converts dp to pixels by the display density, rounding half up: 3 dp at density 1.5 is 4.5 +
 * 0.5, which gives 5.
 */
package com.norvedor.smarteducation.util;

import android.content.Context;

/** dp to pixel conversion. */
public class DensityUtils {

	public static int dp2px(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dpVal) {
		return dp2px(context, dpVal);
	}
}
