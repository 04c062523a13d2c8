package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Mutes or unmutes the user's own audio; with no audio it offers to join audio.
 */
public class MuteItem extends BottomMenuItem {
    public MuteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int labelFor(STATE state) {
        // MUTE_ON means muted, so the label offers unmute. NONE means no audio, so it offers
        // joining. Plain VOIP or PSTN keep the label.
        switch (state) {
            case VOIP_MUTE_ON:
            case PSTN_MUTE_ON:
                return R.string.gnet_menu_unmute;
            case VOIP_MUTE_OFF:
            case PSTN_MUTE_OFF:
                return R.string.gnet_menu_mute;
            case NONE:
                return R.string.gnet_menu_join_audio;
            default:
                return 0;
        }
    }
}
