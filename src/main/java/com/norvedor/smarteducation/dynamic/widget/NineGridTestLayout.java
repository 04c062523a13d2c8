/*
 * Lays out up to nine pictures as rows of three fixed-size squares, each loaded through a bitmap
 * loader that has a placeholder. A tap opens the preview screen at that picture. Each setUrlList
 * call discards the previous rows and rebuilds them, so it can be called again when the view is
 * reused.
 */
package com.norvedor.smarteducation.dynamic.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.util.DensityUtils;
import com.norvedor.smarteducation.util.Util;

import java.util.List;

/** The pictures of a post, up to nine, three to a row; a tap shows them large from that one. */
public class NineGridTestLayout extends LinearLayout {
    private static final int MAX = 9;
    private static final int COLUMNS = 3;
    private final BitmapUtils bitmapUtils;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bitmapUtils = Util.getBitmapUtils(context, R.drawable.image_placeholder);
    }

    public void setUrlList(final List<String> urls) {
        removeAllViews();
        int size = DensityUtils.dp2px(getContext(), 90);
        int gap = DensityUtils.dp2px(getContext(), 4);
        // Only the first nine URLs are kept; with 5 URLs the rows hold 3 and 2 pictures.
        int count = Math.min(urls.size(), MAX);
        // The preview receives only the shown URLs, so its positions match the grid's.
        final String[] all = urls.subList(0, count).toArray(new String[0]);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // Starts a new row at indices 0, 3 and 6; index 0 makes row non-null before its first
            // use.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            // Gaps sit to the right of and below each picture, so the last column and row keep one
            // too.
            params.setMargins(0, 0, gap, gap);
            row.addView(image, params);
            bitmapUtils.display(image, all[i]);
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                    intent.putExtra("extra_urls", all);
                    intent.putExtra("EXTRA_POS", position);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
