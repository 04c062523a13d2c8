/*
 * Robolectric tests of the meeting screen's audio controls: joining with phone audio, switching to
 * phone audio through the call-back screen, muting oneself, the host muting everyone else, and
 * turning on the loudspeaker. Each test joins through the shared support object, clicks a view and
 * waits with idle. It then checks the user list text, the bottom bar text or the conference's
 * state.
 */
package com.cydelix;

import android.content.Intent;
import android.view.MotionEvent;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.call.CallSelfActivity;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.tang.gnettangsdk.IGNetTangUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingAudioTest extends MeetingTestBase {

    @Test
    public void phoneAudioCallsTheMobileAndRemembersIt() throws Exception {
        // Joins in the phone-audio mode. The test expects no calling notice on screen and the
        // conference context to keep the temporary phone number.
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_PSTN);

        String list = MeetingTestSupport.userList(meeting);
        assertTrue(list, list.contains("王芳") && list.contains("电话语音"));
        assertFalse(MeetingTestSupport.text(meeting.getWindow().getDecorView()).contains("会议正在呼叫您的电话"));
        assertEquals("13800000000", ConferenceContext.getInstance().getTempPhone());
    }

    @Test
    public void switchingToThePhoneAsksTheNumberOnItsOwnScreen() throws Exception {
        MeetingActivity meeting = support.join("100400", "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);

        // The test dispatches a raw ACTION_UP touch event instead of calling performClick, so the
        // button's touch handling is what starts the next screen.
        meeting.findViewById(R.id.meeting_switch_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent toCallSelf = shadowOf(meeting).getNextStartedActivity();
        assertEquals(CallSelfActivity.class.getName(), toCallSelf.getComponent().getClassName());
        // Starts the call-back screen from the captured intent and presses its confirm button; the
        // list must then mark the local user as self with phone audio.
        support.start(CallSelfActivity.class, toCallSelf).findViewById(R.id.call_number_confirm).performClick();
        MeetingTestSupport.idle(1000);

        String list = MeetingTestSupport.userList(meeting);
        assertTrue(list, list.contains("王芳\n(我) 电话语音"));
    }

    @Test
    public void muteButtonMutesMeInTheList() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);

        meeting.findViewById(R.id.meeting_mute_btn).performClick();
        MeetingTestSupport.idle(500);

        assertTrue(MeetingTestSupport.userList(meeting).contains("已静音"));
        assertTrue(MeetingTestSupport.bottomBar(meeting).contains("取消静音"));
    }

    @Test
    public void hostMutesEveryoneElse() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);
        // A remote participant is added so that mute-all has someone else to affect.
        IGNetTangUser other = MeetingTestSupport.conference().addRemoteUser("刘洋", 1, 2);
        MeetingTestSupport.idle(500);

        meeting.findViewById(R.id.user_list_mute_all).performClick();
        MeetingTestSupport.idle(500);

        String list = MeetingTestSupport.userList(meeting);
        assertTrue(list, list.contains("刘洋\n已静音"));
        assertTrue(list, list.contains("解除全体静音"));
        assertEquals("主持人已设置全体静音", ShadowToast.getTextOfLatestToast());
        // Besides the list text, the test checks the conference's own record of the other user's
        // audio status.
        assertEquals(3, MeetingTestSupport.conference().getUserByID(other.getUserID()).getAudioStatus());
    }

    @Test
    public void loudspeakerTurnsOn() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);

        meeting.findViewById(R.id.meeting_loudspeaker_btn).performClick();
        MeetingTestSupport.idle(300);

        assertTrue(MeetingTestSupport.bottomBar(meeting).contains("扬声器开"));
        // The button label and the conference's loudspeaker flag must agree.
        assertTrue(MeetingTestSupport.conference().isLoudSpeakerOn());
    }
}
