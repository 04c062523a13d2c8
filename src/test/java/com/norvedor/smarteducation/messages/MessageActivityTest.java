/*
 * Exercises the message list of one category against a started BackendServer. start seeds three
 * messages for user 1001, opens the screen for type 2 and waits until the two unread ones are
 * listed. The list counts a header and a footer row, so each expected count is the messages plus
 * two and the first message sits at row 1. Tests switch tabs with readTab, confirm through the
 * dialogs, and check the effect in the server's messages table or in ChatProvider's store.
 */
package com.norvedor.smarteducation.messages;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalDetailActivity;
import com.norvedor.smarteducation.activity.MessageActivity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.segmentControl.UnderlineSegmentControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import server.BackendServer;
import server.MessagesKeys;

import static com.norvedor.smarteducation.messages.Screens.await;
import static com.norvedor.smarteducation.messages.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages of a category (MessageActivity): browse, mark read, delete, open through the gate. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private BackendServer server;
    private MessageActivity screen;
    private XListView list;

    @Before
    public void start() throws Exception {
        // Started, unlike in ChatTest, because the screen fetches its messages from it over the
        // network.
        server = new BackendServer().start();
        AppLoader.setmUserInfo(new Gson().fromJson(server.store().user("1001"), UserInfo.class));
        // 1001 approves 502 and has nothing to do with 501 (seed-approvals.json).
        MessagesKeys.newMessage(server.store(), "1001", 2, "502", "采购投影仪两台", "陈杰提交了审批");
        // The type 52 message is listed under category 2 as well: the initial wait expects both
        // unread messages, 502 and 501.
        MessagesKeys.newMessage(server.store(), "1001", 52, "501", "事假两天", "李娜评论了审批");
        // Setting is_read on the returned record puts 503 under the read tab only.
        MessagesKeys.newMessage(server.store(), "1001", 2, "503", "赴市教育局参加教研会", "已审批").addProperty("is_read", 1);
        screen = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("type", 2)).setup().get();
        list = screen.findViewById(R.id.my_msg);
        // Two unread messages plus the header and the footer.
        await("unread listed", () -> list.getAdapter().getCount() == 2 + 2);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void browsesTheUnreadAndTheReadMessagesOfACategory() throws Exception {
        assertEquals("审批消息", ((android.widget.TextView) screen.findViewById(R.id.tv_public_title)).getText().toString());
        // 501 was seeded after 502 and is shown above it.
        assertEquals("事假两天", text(list, 1, R.id.tv_msg_title));
        assertEquals("采购投影仪两台", text(list, 2, R.id.tv_msg_title));

        // The read tab holds only 503.
        readTab(1);
        assertEquals("赴市教育局参加教研会", text(list, 1, R.id.tv_msg_title));
    }

    @Test
    public void marksTheCategoryRead() throws Exception {
        // The clear button opens a menu; its item 0, confirmed with the positive button, marks the
        // category read.
        screen.findViewById(R.id.msg_clear).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_dialog_positive).performClick();

        // The empty view appears once no unread message remains.
        await("list emptied", () -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // Every seeded message of 1001 has a target starting with "50", and all of them must now
        // be read on the server.
        for (JsonObject m : server.store().table("messages")) {
            if (m.get("user_id").getAsString().equals("1001") && m.get("target_id").getAsString().startsWith("50")) {
                assertEquals(1, m.get("is_read").getAsInt());
            }
        }
    }

    @Test
    public void deletesAReadMessage() throws Exception {
        readTab(1);
        // Row 1 is 503, the only read message; a long click asks whether to delete it, and the
        // positive button confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_dialog_positive).performClick();

        await("list emptied", () -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // The deletion must reach the server, so the record is gone from its store.
        assertNull(server.store().find("messages", "target_id", "503"));
    }

    @Test
    public void opensTheItemBehindAMessageOnlyWhenThePermissionGateLetsTheUserIn() throws Exception {
        // A pushed, unread notice for 502 in the local chat store lets the test see that opening
        // the message marks it read there too.
        ContentValues pushed = new ContentValues();
        pushed.put("jid", "502");
        pushed.put("read", 0);
        pushed.put("type", 151);
        pushed.put("user_id", "1001");
        screen.getContentResolver().insert(ChatProvider.CONTENT_URI, pushed);
        // Row 2 is 502, the approval that 1001 approves.
        list.performItemClick(null, 2, 0);
        assertEquals(1, Screens.rows("jid = '502' AND read = 1"));
        await("detail opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApprovalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("audit_id"));
        // The detail is opened with is_speak false.
        assertTrue(!detail.getBooleanExtra("is_speak", true));
        // The opened message is read: it leaves 未读 and shows under 已读.
        await("opened message left the unread list", () -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("事假两天", text(list, 1, R.id.tv_msg_title));
        readTab(2);
        // The order of the two read messages is not checked, hence the comparison as sets.
        assertEquals(new HashSet<>(Arrays.asList("采购投影仪两台", "赴市教育局参加教研会")),
                new HashSet<>(Arrays.asList(text(list, 1, R.id.tv_msg_title), text(list, 2, R.id.tv_msg_title))));

        ((UnderlineSegmentControlView) screen.findViewById(R.id.bbs_control)).getChildAt(0).performClick();
        // Back on the unread tab only 501 is listed.
        await("unread listed", () -> list.getAdapter().getCount() == 1 + 2);
        list.performItemClick(null, 1, 0);
        // 1001 has no part in 501's approval, so opening it shows a refusal toast and starts no
        // activity.
        await("refused", () -> "当前审批已取消或您不在此审批范围，无法查看具体内容！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Opens 已读 and waits for its messages (rows after the header and footer). */
    private void readTab(int messages) throws Exception {
        // Child 1 of the tab control is the read tab; child 0 is the unread tab.
        UnderlineSegmentControlView tabs = screen.findViewById(R.id.bbs_control);
        tabs.getChildAt(1).performClick();
        await("read listed", () -> list.getAdapter().getCount() == messages + 2);
    }
}
