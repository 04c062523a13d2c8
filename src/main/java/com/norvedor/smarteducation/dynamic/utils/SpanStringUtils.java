package com.norvedor.smarteducation.dynamic.utils;

import android.content.Context;
import android.widget.TextView;

import com.norvedor.smarteducation.util.FaceUtil;

/** Text of the feed with its emotion codes ("[em_12]") drawn as pictures the size of the text. */
public class SpanStringUtils {

    /** emotion_map_type names the set of emotions; the app has one (FaceUtil's). */
    public static CharSequence getEmotionContent(int emotion_map_type, Context context, TextView tv, String source) {
        // Pictures are 1.3 times the text size: 20 px text gives 26 px emotions.
        int size = (int) (tv.getTextSize() * 13 / 10);
        // A null source shows as empty text.
        return FaceUtil.convertNormalStringToSpannableString(context, source == null ? "" : source, size, true);
    }
}
