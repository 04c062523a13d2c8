/*
 * Maps the inherited menu STATE to a label: ON gives the speaker-on text and OFF or NONE the
 * speaker-off text. Any other state returns 0.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Turns the loudspeaker on or off.
 */
public class LoudspeakerItem extends BottomMenuItem {
    public LoudspeakerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int labelFor(STATE state) {
        switch (state) {
            case ON:
                return R.string.gnet_menu_speaker_on;
            case OFF:
            case NONE:
                return R.string.gnet_menu_speaker_off;
            default:
                return 0;
        }
    }
}
