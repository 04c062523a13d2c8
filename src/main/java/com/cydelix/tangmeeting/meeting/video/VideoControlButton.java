/*
 * Builds its two text buttons in code and adds them as children, toggle-camera first and close
 * second. Both forward their taps to one ClickListener, read at tap time. setState decides the
 * visibility of the whole bar and of the toggle button separately. userId records whose video the
 * bar belongs to.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * Buttons over a shown video: close it, and for the user's own video also switch the camera.
 * State 1 shows close only, 3 close and camera, any other value hides the buttons.
 */
public class VideoControlButton extends LinearLayout {
    public static final int STATE_OTHER = 1;
    public static final int STATE_HIDE = 2;
    public static final int STATE_MINE = 3;

    public interface ClickListener {
        void onToggleCameraClicked();

        void onCloseVideoClicked();
    }

    private final TextView toggle;
    private final TextView close;
    private ClickListener clickListener;
    /**
     * -1 means no user; setUserId(null) returns to it.
     */
    private long userId = -1;

    public VideoControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggle = button(context, R.string.gnet_video_toggle_camera);
        close = button(context, R.string.gnet_video_close);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onToggleCameraClicked();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onCloseVideoClicked();
            }
        });
        // Every instance starts hidden until a caller sets a visible state.
        setState(STATE_HIDE);
    }

    private TextView button(Context context, int text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // Padding values are raw pixels, not density-scaled.
        tv.setPadding(12, 8, 12, 8);
        addView(tv);
        return tv;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setState(int state) {
        setVisibility(state == STATE_OTHER || state == STATE_MINE ? VISIBLE : GONE);
        // The camera toggle is shown only for STATE_MINE, so STATE_OTHER shows close alone.
        toggle.setVisibility(state == STATE_MINE ? VISIBLE : GONE);
    }

    public void setUserId(Long userId) {
        // Null becomes -1 before unboxing, so a null id never throws.
        this.userId = userId == null ? -1 : userId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isShowing() {
        // Reflects only this layout's own visibility, as set by setState.
        return getVisibility() == VISIBLE;
    }
}
