/*
 * Drives the meeting screen's two ways out and checks what the host app hears through the join
 * callback. In the first, the user leaves through the exit menu's confirm item. In the second, the
 * host ends the conference remotely and the user confirms the notice. Each test expects exactly
 * one status in support.statuses and the activity finishing.
 */
package com.cydelix;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MeetingLeaveTest extends MeetingTestBase {

    @Test
    public void leavingReportsLeaveToTheHostApp() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);

        // The exit button only opens a confirmation menu; popup_menu_item2 is the item that
        // actually leaves.
        meeting.findViewById(R.id.meeting_exit_meeting_btn).performClick();
        assertTrue(MeetingTestSupport.text(meeting.findViewById(R.id.exit_meeting_menu)).contains("确定要离开会议吗？"));
        meeting.findViewById(R.id.exit_meeting_menu).findViewById(R.id.popup_menu_item2).performClick();
        // Runs the looper so the posted leave callback and the finish take effect before the
        // asserts.
        MeetingTestSupport.idle(500);

        assertEquals(Arrays.asList(TangInterface.MeetingStatus.LEAVE), support.statuses);
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void hostEndingTheMeetingClosesItAfterTheNotice() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);

        // Ends the conference as another client would; the screen first shows a notice and closes
        // only after its positive button.
        MeetingTestSupport.conference().remoteEndConf();
        MeetingTestSupport.idle(500);
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(MeetingTestSupport.text(notice.getWindow().getDecorView()).contains("会议已结束"));
        notice.findViewById(R.id.positiveButton).performClick();
        MeetingTestSupport.idle(300);

        assertEquals(Arrays.asList(TangInterface.MeetingStatus.HOST_END_MEETING), support.statuses);
        assertTrue(meeting.isFinishing());
    }
}
