/*
 * Takes a canvas, its frame and viewport rectangles, and a horizontal scale value for logging.
 */
package com.norvedor.smarteducation.drawable;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface CanvasLogger {
    void log(Canvas canvas, RectF canvasFrame, RectF viewPort, float scaleX);
}
