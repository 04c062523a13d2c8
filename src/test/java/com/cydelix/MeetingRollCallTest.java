/*
 * Checks the roll-call flow. The meeting server opens a roll call keyed by its opening second, and
 * slot 30 of the conference's customized data carries "opening second|duration|third field" to the
 * client. Confirming the dialog signs the user in on the server and sends an "onCheckin," message
 * to the host user. Repeated answers, and answers to roll calls the server never opened, are
 * refused with a failure toast. Rejoining during a running roll call shows only the seconds left.
 */
package com.cydelix;

import android.app.Dialog;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.dialog.RollCallDialog;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.tang.gnettangsdk.IGNetTangUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MeetingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeetingRollCallTest extends MeetingTestBase {

    @Test
    public void answeringTheRollCallSignsInOnce() throws Exception {
        support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);
        // The host is the remote user whose messages are read back; its ID is the key for
        // getMessagesTo.
        IGNetTangUser host = MeetingTestSupport.conference().addRemoteUser("张伟", 6, 2);
        // Seconds, not milliseconds: the same value is the server's roll-call key, read back as
        // String.valueOf(opened) in hasSigned.
        long opened = System.currentTimeMillis() / 1000;
        MeetingServer.start().openRollCall(MeetingTestSupport.CONF, opened, 30);
        // Must match the server's opening second, otherwise the answer is refused as in the next
        // test.
        MeetingTestSupport.conference().setCustomizedData(30, opened + "|30|1");
        MeetingTestSupport.idle(500);

        Dialog rollCall = ShadowDialog.getLatestDialog();
        assertTrue(MeetingTestSupport.text(rollCall.getWindow().getDecorView()).contains("主持人发起点名"));
        rollCall.findViewById(R.id.positiveButton).performClick();
        // The answer goes through the server off the main thread, so the test waits for the host's
        // message rather than idling a fixed time.
        MeetingTestSupport.waitFor(() -> !MeetingTestSupport.conference().getMessagesTo(host.getUserID()).isEmpty());

        assertTrue(MeetingServer.start().hasSigned(MeetingTestSupport.CONF, String.valueOf(opened), TangSdkApp.getmCmdLine().getUserId()));
        String message = MeetingTestSupport.conference().getMessagesTo(host.getUserID()).get(0);
        assertTrue(message, message.startsWith("onCheckin,") && message.contains("\"userName\":\"王芳\""));

        // the same roll call comes again: the second answer is refused and the host is told once
        MeetingTestSupport.conference().setCustomizedData(30, opened + "|30|1");
        // Same opening second as before, so the server already has this user signed and refuses
        // the answer.
        answerAndWaitForTheFailure();
        // Still one message: the refused answer sends nothing more to the host.
        assertEquals(1, MeetingTestSupport.conference().getMessagesTo(host.getUserID()).size());
    }

    @Test
    public void aRollCallTheServerDidNotOpenIsNotSigned() throws Exception {
        support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);
        IGNetTangUser host = MeetingTestSupport.conference().addRemoteUser("张伟", 6, 2);
        // No openRollCall for 1500 on the server, so the client's answer fails and the host gets
        // no message.
        MeetingTestSupport.conference().setCustomizedData(30, "1500|30|1");
        answerAndWaitForTheFailure();

        assertFalse(MeetingServer.start().hasSigned(MeetingTestSupport.CONF, "1500", TangSdkApp.getmCmdLine().getUserId()));
        assertTrue(MeetingTestSupport.conference().getMessagesTo(host.getUserID()).isEmpty());
    }

    /**
     * Lets the roll-call dialog appear, confirms it, then waits for the failure toast the client
     * shows when the server refuses.
     */
    private static void answerAndWaitForTheFailure() throws Exception {
        MeetingTestSupport.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        MeetingTestSupport.waitFor(() -> "应答失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rejoiningWhileARollCallRunsShowsTheTimeLeft() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);
        MeetingTestSupport.conference().addRemoteUser("张伟", 6, 2);
        meeting.findViewById(R.id.meeting_exit_meeting_btn).performClick();
        meeting.findViewById(R.id.exit_meeting_menu).findViewById(R.id.popup_menu_item2).performClick();
        MeetingTestSupport.idle(500);
        // while she is out, the host opens a roll call of 30 s; 20 s of it have gone when she is back
        long opened = System.currentTimeMillis() / 1000 - 20;
        MeetingServer.start().openRollCall(MeetingTestSupport.CONF, opened, 30);
        MeetingTestSupport.conference().setCustomizedData(30, opened + "|30|1");
        // Without this the earlier LEAVE would satisfy join's wait for a non-empty statuses list
        // at once, and join could return before the meeting screen starts.
        support.statuses.clear();

        support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);
        // The dialog may first render the full 30 seconds; waiting past that text ensures the
        // elapsed time has been taken into account.
        MeetingTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RollCallDialog
                && !MeetingTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("30秒"));

        String text = MeetingTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Strips every non-digit and parses the rest. For example, a dialog reading "剩余10秒" gives
        // 10, and 20 of 30 seconds gone leaves at most 10.
        assertTrue(text, Integer.parseInt(text.replaceAll("\\D", "")) <= 10);
    }
}
