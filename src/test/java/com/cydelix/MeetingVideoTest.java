/*
 * Checks video in the meeting. In the first test, the user's video button shares the camera once
 * the mobile-network warning is confirmed: the bottom bar then offers to close video, the
 * conference holds one video instance, and the top video view is visible. In the second, a remote
 * user's shared video appears in the top view with their name, and the user list marks them as
 * being watched.
 */
package com.cydelix;

import android.app.Dialog;
import android.view.View;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.tang.gnettangsdk.IGNetTangUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MeetingVideoTest extends MeetingTestBase {

    @Test
    public void videoButtonSharesMyCamera() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);

        meeting.findViewById(R.id.meeting_video_btn).performClick();
        // The click only raises the mobile-network warning; video starts after its positive
        // button.
        Dialog mobileData = ShadowDialog.getLatestDialog();
        assertTrue(MeetingTestSupport.text(mobileData.getWindow().getDecorView()).contains("当前使用移动网络"));
        mobileData.findViewById(R.id.positiveButton).performClick();
        MeetingTestSupport.idle(500);

        assertTrue(MeetingTestSupport.bottomBar(meeting).contains("关闭视频"));
        // Exactly one instance: sharing twice would count 2 and fail here.
        assertEquals(1, MeetingTestSupport.conference().getVideoInstanceCount());
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.video_view_top).getVisibility());
    }

    @Test
    public void mainSpeakersVideoIsShown() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);
        // Idling afterwards lets the screen take in the new participant before the share arrives.
        IGNetTangUser speaker = MeetingTestSupport.conference().addRemoteUser("李娜", 2, 2);
        MeetingTestSupport.idle(300);

        MeetingTestSupport.conference().remoteShareVideo(speaker.getUserID(), true);
        MeetingTestSupport.idle(300);
        // The remote share raises a dialog that must be confirmed before the video is shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        MeetingTestSupport.idle(500);

        assertTrue(MeetingTestSupport.text(meeting.findViewById(R.id.video_view_top)).contains("李娜"));
        // Pins the user list's exact row form: name, a line break, then audio and viewing status.
        assertTrue(MeetingTestSupport.userList(meeting).contains("李娜\n网络语音 观看中"));
    }
}
