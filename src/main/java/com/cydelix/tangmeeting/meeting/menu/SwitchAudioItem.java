package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Switches the audio between VoIP and the phone.
 */
public class SwitchAudioItem extends BottomMenuItem {
    public SwitchAudioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int labelFor(STATE state) {
        // The label names the target: VoIP offers the phone, and PSTN or NONE offer VoIP.
        switch (state) {
            case VOIP:
                return R.string.gnet_menu_to_pstn;
            case PSTN:
            case NONE:
                return R.string.gnet_menu_to_voip;
            default:
                return 0;
        }
    }

    /** Shows the state again, after a switch that did not happen. */
    public void updateView() {
        // Reapplies the unchanged state so the label and enabled look are set again.
        setState(getState());
    }
}
