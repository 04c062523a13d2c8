/*
 * Draws a square white outline centred in the view, as large as the shorter side allows.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The crop frame: a white square border in the middle of the image.
 */
public class ClipImageBorderView extends View {
    private final Paint paint = new Paint();

    public ClipImageBorderView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = Math.min(getWidth(), getHeight());
        // For 1080x1920 the side is 1080, left is 0 and top is (1920 - 1080) / 2 = 420, so the
        // square spans 420 to 1500 vertically.
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
