/*
 * Stores every display setting in fields and pushes them all to the views together through
 * update(), which each setter calls. Because update() returns early while the views are missing
 * and onCreateView calls it once they are found, setters work in any order relative to view
 * creation. Taps on the mask, the VoIP button and the phone button are passed to one
 * AudioChooseActionListener. The listener is read at tap time, so it can be set before or after
 * the view is created.
 */
package com.cydelix.tangmeeting.meeting.audio;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * Lets the user pick the meeting's audio: VoIP or a call to the phone. Settings made before the
 * view exists are applied when it is made.
 */
public class AudioChooseFragment extends Fragment {

    /**
     * Each callback runs only when a listener has been set; otherwise the tap does nothing.
     */
    public interface AudioChooseActionListener {
        void onMaskViewClicked();

        void onVoipClicked();

        void onPstnClicked();
    }

    private AudioChooseActionListener listener;
    /**
     * Shown only while needUpdateTitle is true; until then the title keeps the layout's own text.
     */
    private String titleText = "";
    /**
     * True paints the title red, false dark gray.
     */
    private boolean warning;
    private boolean needUpdateTitle;
    /**
     * All four flags start true, so both buttons are visible and enabled until a setter changes
     * them.
     */
    private boolean voipShown = true;
    private boolean pstnShown = true;
    private boolean voipEnabled = true;
    private boolean pstnEnabled = true;
    /**
     * Also marks whether the views exist: it stays null until onCreateView, and update() checks it
     * before touching any view.
     */
    private TextView title;
    private TextView voipBtn;
    private TextView pstnBtn;

    public static AudioChooseFragment newInstance() {
        return new AudioChooseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gnet_fragment_audio_choose, container, false);
        title = root.findViewById(R.id.audio_choose_title);
        voipBtn = root.findViewById(R.id.audio_choose_voip);
        pstnBtn = root.findViewById(R.id.audio_choose_pstn);
        root.findViewById(R.id.audio_choose_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMaskViewClicked();
            }
        });
        voipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onVoipClicked();
            }
        });
        pstnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPstnClicked();
            }
        });
        // Must come after the three findViewById calls, so that settings stored before the view
        // existed reach the new views.
        update();
        return root;
    }

    /**
     * Rewrites every view property from the fields at once, so one setter call also reapplies
     * every earlier setting.
     */
    private void update() {
        if (title == null) {
            return;
        }
        // Setting the text alone does not change the title. For example, setTitleText("x") leaves
        // the layout text in place, and a later setNeedUpdateTitle(true) then shows "x".
        if (needUpdateTitle) {
            title.setText(titleText);
        }
        title.setTextColor(warning ? Color.RED : Color.DKGRAY);
        voipBtn.setVisibility(voipShown ? View.VISIBLE : View.GONE);
        pstnBtn.setVisibility(pstnShown ? View.VISIBLE : View.GONE);
        voipBtn.setEnabled(voipEnabled);
        pstnBtn.setEnabled(pstnEnabled);
    }

    /**
     * Does not call update(); the field is read only when a click arrives.
     */
    public void setActionListener(AudioChooseActionListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        titleText = text;
        update();
    }

    public void setTitleTextColorWarning(boolean warning) {
        this.warning = warning;
        update();
    }

    public void setNeedUpdateTitle(boolean need) {
        needUpdateTitle = need;
        update();
    }

    public void setPstnEnabled(boolean enabled) {
        pstnEnabled = enabled;
        update();
    }

    public void setVoipEnabled(boolean enabled) {
        voipEnabled = enabled;
        update();
    }

    /**
     * Same as setVoipEnabled(false).
     */
    public void setVoipBtnDisabled() {
        setVoipEnabled(false);
    }

    public void setVoipBtnEnabled() {
        setVoipEnabled(true);
    }

    public void showVoipBtn() {
        voipShown = true;
        update();
    }

    public void hideVoipBtn() {
        voipShown = false;
        update();
    }

    public void showPstnBtn() {
        pstnShown = true;
        update();
    }

    public void hidePstnBtn() {
        pstnShown = false;
        update();
    }
}
