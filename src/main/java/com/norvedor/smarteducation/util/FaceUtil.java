/*
 * Turns bracketed emoticon tokens in message text into inline images. A fixed table maps 109
 * tokens, [em_1] through [em_109], to drawable resources. The converter parses the message as
 * HTML, scans the result with a bracket pattern, looks each match up in that table and lays an
 * image span over the matched characters. The token text stays in the returned sequence underneath
 * the image, and tokens absent from the table are left as plain text.
 */
package com.norvedor.smarteducation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.norvedor.smarteducation.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {

	 // 正则表达式，用来判断消息内是否有表情
    private final static Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

	
	//表情map
	public static Map<String,Integer> getFaceMap(){
		// Each call builds and returns a new LinkedHashMap, so callers may change it without
		// affecting other callers. Insertion order keeps the tokens in numeric order from 1 to
		// 109, which matters to anyone iterating the map. Keys include the square brackets because
		// they are compared against whole pattern matches such as [em_7], not against the inner
		// name. A key longer than eight characters, such as [em_1000], would never be shown by the
		// converter because of its length check.
		Map<String,Integer> mFaceMap = new LinkedHashMap<String, Integer>();
		mFaceMap.put("[em_1]", R.drawable.ee_1);
		mFaceMap.put("[em_2]", R.drawable.ee_2);
		mFaceMap.put("[em_3]", R.drawable.ee_3);
		mFaceMap.put("[em_4]", R.drawable.ee_4);
		mFaceMap.put("[em_5]", R.drawable.ee_5);
		mFaceMap.put("[em_6]", R.drawable.ee_6);
		mFaceMap.put("[em_7]", R.drawable.ee_7);
		mFaceMap.put("[em_8]", R.drawable.ee_8);
		mFaceMap.put("[em_9]", R.drawable.ee_9);
		mFaceMap.put("[em_10]", R.drawable.ee_10);
		mFaceMap.put("[em_11]", R.drawable.ee_11);
		mFaceMap.put("[em_12]", R.drawable.ee_12);
		mFaceMap.put("[em_13]", R.drawable.ee_13);
		mFaceMap.put("[em_14]", R.drawable.ee_14);
		mFaceMap.put("[em_15]", R.drawable.ee_15);
		mFaceMap.put("[em_16]", R.drawable.ee_16);
		mFaceMap.put("[em_17]", R.drawable.ee_17);
		mFaceMap.put("[em_18]", R.drawable.ee_18);
		mFaceMap.put("[em_19]", R.drawable.ee_19);
		mFaceMap.put("[em_20]", R.drawable.ee_20);
		mFaceMap.put("[em_21]", R.drawable.ee_21);
		mFaceMap.put("[em_22]", R.drawable.ee_22);
		mFaceMap.put("[em_23]", R.drawable.ee_23);
		mFaceMap.put("[em_24]", R.drawable.ee_24);
		mFaceMap.put("[em_25]", R.drawable.ee_25);
		mFaceMap.put("[em_26]", R.drawable.ee_26);
		mFaceMap.put("[em_27]", R.drawable.ee_27);
		mFaceMap.put("[em_28]", R.drawable.ee_28);
		mFaceMap.put("[em_29]", R.drawable.ee_29);
		mFaceMap.put("[em_30]", R.drawable.ee_30);
		mFaceMap.put("[em_31]", R.drawable.ee_31);
		mFaceMap.put("[em_32]", R.drawable.ee_32);
		mFaceMap.put("[em_33]", R.drawable.ee_33);
		mFaceMap.put("[em_34]", R.drawable.ee_34);
		mFaceMap.put("[em_35]", R.drawable.ee_35);
		mFaceMap.put("[em_36]", R.drawable.ee_36);
		mFaceMap.put("[em_37]", R.drawable.ee_37);
		mFaceMap.put("[em_38]", R.drawable.ee_38);
		mFaceMap.put("[em_39]", R.drawable.ee_39);
		mFaceMap.put("[em_40]", R.drawable.ee_40);
		mFaceMap.put("[em_41]", R.drawable.ee_41);
		mFaceMap.put("[em_42]", R.drawable.ee_42);
		mFaceMap.put("[em_43]", R.drawable.ee_43);
		mFaceMap.put("[em_44]", R.drawable.ee_44);
		mFaceMap.put("[em_45]", R.drawable.ee_45);
		mFaceMap.put("[em_46]", R.drawable.ee_46);
		mFaceMap.put("[em_47]", R.drawable.ee_47);
		mFaceMap.put("[em_48]", R.drawable.ee_48);
		mFaceMap.put("[em_49]", R.drawable.ee_49);
		mFaceMap.put("[em_50]", R.drawable.ee_50);
		mFaceMap.put("[em_51]", R.drawable.ee_51);
		mFaceMap.put("[em_52]", R.drawable.ee_52);
		mFaceMap.put("[em_53]", R.drawable.ee_53);
		mFaceMap.put("[em_54]", R.drawable.ee_54);
		mFaceMap.put("[em_55]", R.drawable.ee_55);
		mFaceMap.put("[em_56]", R.drawable.ee_56);
		mFaceMap.put("[em_57]", R.drawable.ee_57);
		mFaceMap.put("[em_58]", R.drawable.ee_58);
		mFaceMap.put("[em_59]", R.drawable.ee_59);
		mFaceMap.put("[em_60]", R.drawable.ee_60);
		mFaceMap.put("[em_61]", R.drawable.ee_61);
		mFaceMap.put("[em_62]", R.drawable.ee_62);
		mFaceMap.put("[em_63]", R.drawable.ee_63);
		mFaceMap.put("[em_64]", R.drawable.ee_64);
		mFaceMap.put("[em_65]", R.drawable.ee_65);
		mFaceMap.put("[em_66]", R.drawable.ee_66);
		mFaceMap.put("[em_67]", R.drawable.ee_67);
		mFaceMap.put("[em_68]", R.drawable.ee_68);
		mFaceMap.put("[em_69]", R.drawable.ee_69);
		mFaceMap.put("[em_70]", R.drawable.ee_70);
		mFaceMap.put("[em_71]", R.drawable.ee_71);
		mFaceMap.put("[em_72]", R.drawable.ee_72);
		mFaceMap.put("[em_73]", R.drawable.ee_73);
		mFaceMap.put("[em_74]", R.drawable.ee_74);
		mFaceMap.put("[em_75]", R.drawable.ee_75);
		mFaceMap.put("[em_76]", R.drawable.ee_76);
		mFaceMap.put("[em_77]", R.drawable.ee_77);
		mFaceMap.put("[em_78]", R.drawable.ee_78);
		mFaceMap.put("[em_79]", R.drawable.ee_79);
		mFaceMap.put("[em_80]", R.drawable.ee_80);
		mFaceMap.put("[em_81]", R.drawable.ee_81);
		mFaceMap.put("[em_82]", R.drawable.ee_82);
		mFaceMap.put("[em_83]", R.drawable.ee_83);
		mFaceMap.put("[em_84]", R.drawable.ee_84);
		mFaceMap.put("[em_85]", R.drawable.ee_85);
		mFaceMap.put("[em_86]", R.drawable.ee_86);
		mFaceMap.put("[em_87]", R.drawable.ee_87);
		mFaceMap.put("[em_88]", R.drawable.ee_88);
		mFaceMap.put("[em_89]", R.drawable.ee_89);
		mFaceMap.put("[em_90]", R.drawable.ee_90);
		mFaceMap.put("[em_91]", R.drawable.ee_91);
		mFaceMap.put("[em_92]", R.drawable.ee_92);
		mFaceMap.put("[em_93]", R.drawable.ee_93);
		mFaceMap.put("[em_94]", R.drawable.ee_94);
		mFaceMap.put("[em_95]", R.drawable.ee_95);
		mFaceMap.put("[em_96]", R.drawable.ee_96);
		mFaceMap.put("[em_97]", R.drawable.ee_97);
		mFaceMap.put("[em_98]", R.drawable.ee_98);
		mFaceMap.put("[em_99]", R.drawable.ee_99);
		mFaceMap.put("[em_100]", R.drawable.ee_100);
		mFaceMap.put("[em_101]", R.drawable.ee_101);
		mFaceMap.put("[em_102]", R.drawable.ee_102);
		mFaceMap.put("[em_103]", R.drawable.ee_103);
		mFaceMap.put("[em_104]", R.drawable.ee_104);
		mFaceMap.put("[em_105]", R.drawable.ee_105);
		mFaceMap.put("[em_106]", R.drawable.ee_106);
		mFaceMap.put("[em_107]", R.drawable.ee_107);
		mFaceMap.put("[em_108]", R.drawable.ee_108);
		mFaceMap.put("[em_109]", R.drawable.ee_109);
		return mFaceMap;
	}
	
	/**将帖子内容替换成表情
	 * @param context
	 * @param message
	 * @param len
	 * @param small
	 */
	public static CharSequence convertNormalStringToSpannableString(final Context context, String message, int len, boolean small) {
        // 以表情结尾时补一个空格
        String hackTxt;
        // The space is appended only when the message both starts with '[' and ends with ']'.
        // "[em_3]" becomes "[em_3] ", while "hi [em_3]" and "[em_3] hi" pass unchanged. A null
        // message throws here.
        if (message.startsWith("[") && message.endsWith("]")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        // Html.fromHtml resolves tags and entities first. The pattern therefore runs over the
        // rendered text, and the span offsets below refer to that text rather than to the raw
        // message.
        SpannableString value = SpannableString.valueOf(Html.fromHtml(hackTxt));

        // The pattern needs one or more non-whitespace characters between the brackets and takes
        // them lazily. "[em_1][em_2]" therefore yields two matches, and "[em 1]" yields none.
        Matcher localMatcher = EMOTION_URL.matcher(value);
        while (localMatcher.find()) {
            String str2 = localMatcher.group(0);
            int k = localMatcher.start();
            int m = localMatcher.end();
            // Matches longer than eight characters are skipped. The longest table key, [em_109],
            // is exactly eight, so every known token passes, while longer bracketed text is never
            // looked up.
            if (m - k <= 8) {
                // Each lookup rebuilds the full table through getFaceMap. A token missing from it
                // keeps its text and gets no span.
                if (getFaceMap().containsKey(str2)) {
                    int face = getFaceMap().get(str2);
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), face);
                    // If the resource cannot be decoded, bitmap is null and the token is left as
                    // text.
                    if (bitmap != null) {
                        // Without small, the image keeps its decoded size. With small, it is
                        // stretched to a len-by-len square whatever its shape.
                        if (small) {
                            int rawHeigh = bitmap.getHeight();
                            int rawWidth = bitmap.getWidth();
                            int newHeight = len;
                            int newWidth = len;
                            // 计算缩放因子
                            float heightScale= (float) newHeight / rawHeigh;
                            // Width and height are scaled separately. A 64x48 bitmap with len 32
                            // gets widthScale 0.5 and heightScale about 0.667, which gives a 32x32
                            // result, so non-square images lose their aspect ratio.
                            float widthScale = (float) newWidth / rawWidth;
                            // 新建立矩阵
                            Matrix matrix = new Matrix();
                            matrix.postScale(widthScale, heightScale);
                            // 压缩后图片的宽和高以及kB大小均会变化
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
                                    rawHeigh, matrix, true);
                        }
                        // ALIGN_BASELINE places the bottom of the image on the text baseline.
                        ImageSpan imageSpan = new ImageSpan(context, bitmap,
                                ImageSpan.ALIGN_BASELINE);
                        // The span covers exactly the matched characters, so the image replaces
                        // the token on screen while the text still holds it. EXCLUSIVE_EXCLUSIVE
                        // stops text inserted at either edge from joining the span.
                        value.setSpan(imageSpan, k, m, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return value;
    }
	
	
	
}
