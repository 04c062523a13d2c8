/*
 * Two callbacks, each receiving a canvas frame rectangle: one for viewport changes, one for canvas
 * changes.
 */
package com.norvedor.smarteducation.drawable;

import android.graphics.RectF;

public interface ScrollerListener {
    void onViewPortChange(RectF canvasFrame);

    void onCanvasChanged(RectF canvasFrame);
}
