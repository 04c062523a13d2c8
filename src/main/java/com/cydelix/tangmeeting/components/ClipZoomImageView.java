/*
 * Shows an image scaled to fill the view with CENTER_CROP; clip renders the view into a bitmap and
 * cuts out the centred square, the same one ClipImageBorderView draws when both views have the
 * same size.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * The image under the crop frame; clip() returns the square in its middle.
 */
public class ClipZoomImageView extends ImageView {

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public Bitmap clip() {
        // The view must be laid out first, because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int side = Math.min(getWidth(), getHeight());
        return Bitmap.createBitmap(bitmap, (getWidth() - side) / 2, (getHeight() - side) / 2, side, side);
    }
}
