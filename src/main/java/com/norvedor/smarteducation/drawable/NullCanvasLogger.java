/*
 * Implements CanvasLogger with an empty log method, so every call to it has no effect on the
 * canvas or anything else.
 */
package com.norvedor.smarteducation.drawable;

import android.graphics.Canvas;
import android.graphics.RectF;

public class NullCanvasLogger implements CanvasLogger {

    public void log(
            Canvas canvas,
            RectF canvasFrame,
            RectF viewPort,
            float scaleX) {
            /* nothing */
    }
}
