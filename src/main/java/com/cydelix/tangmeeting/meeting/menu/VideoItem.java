/*
 * Maps the inherited menu STATE to a label: ON offers stopping the camera and OFF or NONE offers
 * starting it. Any other state returns 0.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Shares the user's camera or stops it.
 */
public class VideoItem extends BottomMenuItem {
    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int labelFor(STATE state) {
        switch (state) {
            case ON:
                return R.string.gnet_menu_video_stop;
            case OFF:
            case NONE:
                return R.string.gnet_menu_video_start;
            default:
                return 0;
        }
    }
}
