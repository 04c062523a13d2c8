/*
 * Popup menu whose title asks for the audio type and whose two items offer VoIP and phone dial-in,
 * in that order.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.PopupMenu;

/**
 * The audio menu: join by VoIP or by phone.
 */
public class AudioPopupMenu extends PopupMenu {
    public AudioPopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMenuTitleText(context.getString(R.string.gnet_meeting_voice_type));
        setMenuItem1Text(context.getString(R.string.gnet_meeting_voip));
        setMenuItem2Text(context.getString(R.string.gnet_meeting_pstn));
    }
}
