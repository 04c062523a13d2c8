/*
 * Image view that switches between normal size and double size on each double tap, by passing
 * every touch event to a gesture detector.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image of a shared desktop: a double tap zooms it to twice its size and back.
 */
public class TouchImageView extends ImageView {
    private final GestureDetector detector;
    /**
     * Holds the current state; each double tap flips it and sets both scales to 2, or back to 1,
     * about the view's pivot.
     */
    private boolean zoomed;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomed = !zoomed;
                setScaleX(zoomed ? 2f : 1f);
                setScaleY(zoomed ? 2f : 1f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
