package com.cydelix;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TangSdkApp.class)
public class MeetingJoinTest {
    private MeetingTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new MeetingTestSupport();
    }

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void joinShowsTheMeetingWithTheHostOnVoip() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);

        String list = MeetingTestSupport.text(meeting.findViewById(R.id.fragment_user_list));
        assertTrue(list, list.contains("参会人(1)"));
        assertTrue(list, list.contains("张伟") && list.contains("主持人") && list.contains("网络语音"));
        String bar = MeetingTestSupport.text(meeting.findViewById(R.id.meeting_bottom_bar));
        assertTrue(bar, bar.contains("静音") && bar.contains("开启视频"));
    }

    @Test
    public void unknownConferenceReportsTheServersReason() throws Exception {
        MeetingActivity meeting = support.join("999999", "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);

        assertNull(meeting);
        assertEquals(TangInterface.MeetingStatus.JOIN_FAILED, support.statuses.get(0));
        assertEquals("会议不存在", support.messages.get(0));
    }
}
