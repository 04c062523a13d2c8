/*
 * Static helpers: a null check that throws NullPointerException with the given message and
 * otherwise returns its argument, and a dp-to-pixel conversion.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.util.TypedValue;

public class CommonUtil {

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static int getPixelFromDp(Context context, int dp) {
        // The float result is cut toward zero, not rounded; for example, 10.7 becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
