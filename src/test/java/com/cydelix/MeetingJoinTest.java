/*
 * Drives a meeting join through the support helper and checks what the meeting screen shows. It
 * covers the participant list and bottom bar after a VoIP join, a refused join for an unknown
 * conference, and the audio choice offered after joining with no audio.
 */
package com.cydelix;

import android.view.MotionEvent;
import android.view.View;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MeetingJoinTest extends MeetingTestBase {

    @Test
    public void joinShowsTheMeetingWithTheHostOnVoip() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);

        String list = MeetingTestSupport.userList(meeting);
        // The list text must show a count of one participant, and that entry must carry the name,
        // the host role and the network-voice mark.
        assertTrue(list, list.contains("参会人(1)"));
        assertTrue(list, list.contains("张伟") && list.contains("主持人") && list.contains("网络语音"));
        String bar = MeetingTestSupport.bottomBar(meeting);
        assertTrue(bar, bar.contains("静音") && bar.contains("开启视频"));
    }

    @Test
    public void unknownConferenceReportsTheServersReason() throws Exception {
        MeetingActivity meeting = support.join("999999", "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);

        // A refused join yields no activity. The first recorded status is JOIN_FAILED and the
        // first recorded message is the server's reason text.
        assertNull(meeting);
        assertEquals(TangInterface.MeetingStatus.JOIN_FAILED, support.statuses.get(0));
        assertEquals("会议不存在", support.messages.get(0));
    }

    @Test
    public void joiningWithoutAudioOffersThePhoneTheMeetingAllows() throws Exception {
        MeetingActivity meeting = support.join("100500", "王芳", "wang.fang@school.example", TangInterface.AUDIO_NONE);
        // Waits until the window no longer shows the not-joined-to-audio text before the mute
        // button is touched.
        MeetingTestSupport.waitFor(() -> !MeetingTestSupport.text(meeting.getWindow().getDecorView()).contains("未加入语音"));

        // a tap, as a finger gives it: the button offers to join audio
        View mute = meeting.findViewById(R.id.meeting_mute_btn);
        mute.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mute.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        MeetingTestSupport.idle(300);

        // For conference 100500 the chooser hides the VoIP option and keeps the phone option
        // visible.
        assertEquals(View.GONE, meeting.findViewById(R.id.audio_choose_voip).getVisibility());
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.audio_choose_pstn).getVisibility());
    }
}
