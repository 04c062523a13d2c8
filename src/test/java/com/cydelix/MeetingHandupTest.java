/*
 * Checks that the bottom bar offers the hand-up button once a remote user is added and a
 * customized-data value is set. Pressing the button must mark the local user's row as raising a
 * hand and change the button to its cancel label.
 */
package com.cydelix;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MeetingHandupTest extends MeetingTestBase {

    @Test
    public void handupWhenTheHostOpensIt() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);
        MeetingTestSupport.conference().addRemoteUser("张伟", 6, 2);
        MeetingTestSupport.conference().setCustomizedData(40, "1");
        MeetingTestSupport.idle(500);
        assertTrue(MeetingTestSupport.bottomBar(meeting).contains("举手"));

        meeting.findViewById(R.id.meeting_handup_btn).performClick();
        MeetingTestSupport.idle(500);

        String list = MeetingTestSupport.userList(meeting);
        assertTrue(list, list.contains("王芳\n(我) 网络语音 举手"));
        assertTrue(MeetingTestSupport.bottomBar(meeting).contains("取消举手"));
    }
}
