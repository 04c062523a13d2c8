/*
 * Overlay fragment shown over the meeting while VoIP connects. Its cancel button finishes the host
 * activity and posts an exit-meeting event, and it takes in every other touch.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Overlay shown while the VoIP audio connects; cancel leaves the meeting.
 */
public class VoipAnimFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gnet_fragment_voip_anim, container, false);
        rootView.findViewById(R.id.btn_anim_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("tangphone", "--> voipAnimFragment cancel clicked");
                // Cancel does two things: it closes this screen, and through the event it tells
                // other parts of the app to leave the meeting.
                getActivity().finish();
                EventBus.getDefault().post(new ExitMeetingEvent());
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taking every touch stops taps from reaching the views beneath the overlay while
                // it is shown.
                return true;
            }
        });
        return rootView;
    }
}
