/*
 * A vertical, clickable bar button that holds one centred white label. Subclasses map each STATE
 * to a string resource through labelFor, and setState applies that label together with the enabled
 * look.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of the meeting's bottom bar; each kind shows its own label for each state.
 */
public abstract class BottomMenuItem extends LinearLayout {

    public enum STATE {
        NONE, ON, OFF, ENABLE, DISABLE, VOIP, PSTN, VOIP_MUTE_ON, VOIP_MUTE_OFF, PSTN_MUTE_ON, PSTN_MUTE_OFF
    }

    private final TextView label;
    private STATE state = STATE.NONE;

    public BottomMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(8, 24, 8, 24);
        addView(label);
        setState(STATE.NONE);
    }

    /** The label for a state; 0 leaves the label as it is. */
    protected abstract int labelFor(STATE state);

    /**
     * Records the state first, then replaces the label only when labelFor returns a nonzero
     * resource, so a kind with no text for a state keeps its previous label. DISABLE is the only
     * state that turns the button off, and it also fades the button to half opacity. Every other
     * state enables it again at full opacity.
     */
    public void setState(STATE state) {
        this.state = state;
        int text = labelFor(state);
        if (text != 0) {
            label.setText(text);
        }
        setEnabled(state != STATE.DISABLE);
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    public STATE getState() {
        return state;
    }

    public CharSequence getLabel() {
        return label.getText();
    }
}
