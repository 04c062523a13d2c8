package com.cydelix;

import android.app.Dialog;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.tang.gnettangsdk.IGNetTangUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.MeetingServer;

import static org.junit.Assert.assertTrue;

public class MeetingRollCallTest extends MeetingTestBase {

    @Test
    public void answeringTheRollCallSignsIn() throws Exception {
        support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);
        IGNetTangUser host = MeetingTestSupport.conference().addRemoteUser("张伟", 6, 2);
        MeetingTestSupport.conference().setCustomizedData(30, "1500|30|1");
        MeetingTestSupport.idle(500);

        Dialog rollCall = ShadowDialog.getLatestDialog();
        assertTrue(MeetingTestSupport.text(rollCall.getWindow().getDecorView()).contains("主持人发起点名"));
        rollCall.findViewById(R.id.positiveButton).performClick();
        MeetingTestSupport.waitFor(() -> !MeetingTestSupport.conference().getMessagesTo(host.getUserID()).isEmpty());

        assertTrue(MeetingServer.start().hasSigned(MeetingTestSupport.CONF, "1500", TangSdkApp.getmCmdLine().getUserId()));
        String message = MeetingTestSupport.conference().getMessagesTo(host.getUserID()).get(0);
        assertTrue(message, message.startsWith("onCheckin,") && message.contains("\"userName\":\"王芳\""));
    }
}
