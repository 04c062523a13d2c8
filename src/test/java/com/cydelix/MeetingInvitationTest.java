/*
 * Tests the host's invitation flow, which starts from the meeting's user list. openInvitation
 * clicks invite, captures the intent started for a result, starts the invitation screen from it,
 * and waits until its list holds two rows. Results are passed back by hand: each test takes a
 * child screen's result intent and feeds it to the parent with receiveResult, because Robolectric
 * does not deliver them itself. The tests cover inviting contacts picked from a node, inviting a
 * number typed on the dial pad, and the toast shown when the app for the rl_wx row is not
 * installed.
 */
package com.cydelix;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.invitation.InvitationActivity;
import com.cydelix.tangmeeting.invitation.Node.NodeActivity;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.Test;

import java.util.List;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingInvitationTest extends MeetingTestBase {

    /**
     * request is a one-element array, so the caller gets back the started intent as well as the
     * returned activity and can answer it later with receiveResult.
     */
    private InvitationActivity openInvitation(MeetingActivity meeting, Intent[] request) throws Exception {
        meeting.findViewById(R.id.user_list_invite).performClick();
        request[0] = shadowOf(meeting).getNextStartedActivityForResult().intent;
        final InvitationActivity invitation = support.start(InvitationActivity.class, request[0]);
        MeetingTestSupport.waitFor(() -> ((ListView) invitation.findViewById(R.id.list)).getAdapter().getCount() == 2);
        return invitation;
    }

    /** Taps a row as the list shows it (rows off the screen are made by the adapter). */
    private static void click(ListView list, int position) {
        // getView builds the row even if the list has not laid it out, and the position also
        // serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void invitedContactsAreDialledIntoTheMeeting() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);
        Intent[] toInvitation = new Intent[1];
        InvitationActivity invitation = openInvitation(meeting, toInvitation);
        assertTrue(MeetingTestSupport.text(invitation.findViewById(R.id.id_fist_node_tv)).contains("智慧教育学校"));

        click((ListView) invitation.findViewById(R.id.list), 0);
        Intent toNode = shadowOf(invitation).getNextStartedActivityForResult().intent;
        final NodeActivity node = support.start(NodeActivity.class, toNode);
        final ListView people = node.findViewById(R.id.node_list);
        // All three people are tapped. The assertions then expect three participants, two phone
        // numbers listed with phone audio, and one of the picked names absent from the list.
        MeetingTestSupport.waitFor(() -> people.getAdapter().getCount() == 3);
        click(people, 0);
        click(people, 1);
        click(people, 2);
        node.findViewById(R.id.node_invite).performClick();
        // Results are delivered innermost first: the node's result goes to the invitation screen,
        // then the invitation's result goes to the meeting.
        shadowOf(invitation).receiveResult(toNode, Activity.RESULT_OK, shadowOf(node).getResultIntent());
        shadowOf(meeting).receiveResult(toInvitation[0], Activity.RESULT_OK, shadowOf(invitation).getResultIntent());
        MeetingTestSupport.idle(1000);

        String list = MeetingTestSupport.userList(meeting);
        assertTrue(list, list.contains("参会人(3)"));
        assertTrue(list, list.contains("13900000001\n电话语音") && list.contains("13900000002\n电话语音"));
        assertFalse(list, list.contains("陈静"));
    }

    @Test
    public void aDialledNumberIsInvitedFromTheDialPad() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);
        InvitationActivity invitation = openInvitation(meeting, new Intent[1]);
        invitation.findViewById(R.id.id_title_bar_right_tv).performClick();
        shadowOf(invitation.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_phone).performClick();
        Intent toDialPad = shadowOf(invitation).getNextStartedActivityForResult().intent;
        DailingActivity dialPad = support.start(DailingActivity.class, toDialPad);
        // Taps the keys with ids one, three and nine, then the dial button, so the typed number is
        // 139.
        for (int key : new int[]{R.id.tv_num1, R.id.tv_num3, R.id.tv_num9}) dialPad.findViewById(key).performClick();
        dialPad.findViewById(R.id.image_dailing).performClick();
        shadowOf(invitation).receiveResult(toDialPad, Activity.RESULT_OK, shadowOf(dialPad).getResultIntent());

        // Receiving the dial pad's result finishes the invitation screen, and its result intent
        // carries the contact list with the dialled number last.
        assertTrue(invitation.isFinishing());
        List<?> invited = (List<?>) shadowOf(invitation).getResultIntent().getSerializableExtra("contracts");
        assertEquals("139", ((BeanCollection) invited.get(invited.size() - 1)).getPhone());
    }

    @Test
    public void wechatInvitationNeedsWechat() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL, TangInterface.AUDIO_VOIP);
        InvitationActivity invitation = openInvitation(meeting, new Intent[1]);

        // In the test environment, tapping the rl_wx row must raise the toast that asks for the
        // app to be installed first.
        invitation.findViewById(R.id.rl_wx).performClick();

        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
