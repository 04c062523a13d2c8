/*
 * Maps the inherited menu STATE to a label: ON offers lowering the hand, while OFF, ENABLE,
 * DISABLE and NONE offer raising it. Any other state returns 0.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Raises or lowers the user's hand.
 */
public class HandupItem extends BottomMenuItem {
    public HandupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int labelFor(STATE state) {
        switch (state) {
            case ON:
                return R.string.gnet_menu_handdown;
            case OFF:
            case ENABLE:
            case DISABLE:
            case NONE:
                return R.string.gnet_menu_handup;
            default:
                return 0;
        }
    }
}
