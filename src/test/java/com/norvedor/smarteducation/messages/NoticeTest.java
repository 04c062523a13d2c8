/*
 * Tests the notice feature against a local BackendServer: the notice list and its paging, search,
 * reading with attachments, receipts, deletion, reminders and publishing. Each test logs in a
 * seeded user by id and then inspects both the screens and the server's store tables "notices",
 * "notice_receivers" and "messages". Screen actions that call the server are followed by an await
 * on a condition before asserting. The detail, latestPopup and menuItem helpers open a loaded
 * notice and reach the popup menu the detail screen offers.
 */
package com.norvedor.smarteducation.messages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.NewNoticeActivity;
import com.norvedor.smarteducation.activity.NoticeActivity;
import com.norvedor.smarteducation.activity.NoticeDetailActivity;
import com.norvedor.smarteducation.activity.RecevierListActivity;
import com.norvedor.smarteducation.activity.SearchActivityMsg;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.jpush.MyReceiver;
import com.norvedor.smarteducation.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import server.BackendServer;

import static com.norvedor.smarteducation.messages.Screens.await;
import static com.norvedor.smarteducation.messages.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices: list (and its refresh by a JPush notification), search, read, acknowledge, delete,
 * receivers and reminders, publish.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Started before and stopped after every test. No user is logged in here; each test calls
     * logIn first.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void logIn(String userId) {
        // Takes the seeded user record from the store and makes it the app's current user, so
        // screens opened afterwards act as that user.
        AppLoader.setmUserInfo(new Gson().fromJson(server.store().user(userId), UserInfo.class));
    }

    private JsonObject receiver(String noticeId, String userId) {
        // Linear scan for the row linking one notice to one receiver. The ids are compared as
        // strings, and null is returned when the pair has no row.
        for (JsonObject r : server.store().table("notice_receivers")) {
            if (r.get("notice_id").getAsString().equals(noticeId) && r.get("receiver_id").getAsString().equals(userId)) return r;
        }
        return null;
    }

    @Test
    public void listsTheNoticesOfTheUserAndOpensOne() throws Exception {
        logIn("1001");
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_notice_listview);
        // List positions start at 1 for the first notice, so the adapter holds one extra entry
        // before the notices and one after: 2 notices give a count of 4.
        await("listed", () -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("教务处会议纪要", text(list, 1, R.id.tv_notice_title));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_notice_tag).getVisibility());
        assertEquals("关于期末考试安排的通知", text(list, 2, R.id.tv_notice_title));

        // Position 2 is the second notice, whose id 3001 the detail intent must carry.
        list.performItemClick(null, 2, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("notice_id"));
    }

    @Test
    public void aJPushNotificationBadgesTheAppAndRefreshesTheNoticeListOnTop() throws Exception {
        logIn("1003");
        // A stored badge of 2 lets the check below see the notification add one: 2 becomes 3.
        SharedPreferencesUtils.saveInteger(AppLoader.getContext(), "badgeCount", 2);
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_notice_listview);
        await("listed", () -> list.getAdapter().getCount() == 1 + 2);

        JsonObject sent = new JsonObject();
        sent.addProperty("notice_id", "3002");
        sent.addProperty("receiver_id", "1003");
        sent.addProperty("is_read", 0);
        // The row is added straight to the store, the same as if the notice had just been sent to
        // user 1003, unread.
        server.store().table("notice_receivers").add(sent);
        Intent jpush = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        // The broadcast is handed to the receiver directly, with the open list screen as its
        // context.
        new MyReceiver().onReceive(screen, jpush);

        await("refreshed", () -> list.getAdapter().getCount() == 2 + 2);
        // The newly received notice 3002 now sits at position 1, above the one listed before.
        assertEquals("教务处会议纪要", text(list, 1, R.id.tv_notice_title));
        assertEquals(3, SharedPreferencesUtils.getInteger(AppLoader.getContext(), "badgeCount", 0));
    }

    /**
     * Adds a notice authored by user 1001 with empty content. Newer created_time values sort it
     * higher in the list.
     */
    private JsonObject notice(String id, String title, String time) {
        JsonObject n = new JsonObject();
        n.addProperty("notice_id", id);
        n.addProperty("u_id", "1001");
        n.addProperty("title", title);
        n.addProperty("content", "");
        n.addProperty("created_time", time);
        server.store().table("notices").add(n);
        return n;
    }

    @Test
    public void afterLoadingMoreTheListReloadsFromTheFirstPage() throws Exception {
        logIn("1001");
        // i runs from 10 to 29, so ids are "5010" to "5029" and times 08:10 to 08:29: 20 notices,
        // added to the 2 user 1001 already has.
        for (int i = 10; i < 30; i++) notice("50" + i, "值日安排" + i, "2024-05-01 08:" + i + ":00");
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        NoticeActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_notice_listview);
        // Page size 20: the first page holds 20 of the 22 notices, and loading more adds the last
        // 2.
        await("first page", () -> list.getAdapter().getCount() == 20 + 2);
        screen.onLoadMore();
        await("second page", () -> list.getAdapter().getCount() == 22 + 2);

        // Back on the list, page 1 replaces what was loaded, once.
        controller.pause().resume();
        await("first page again", () -> list.getAdapter().getCount() == 20 + 2);
        screen.onLoadMore();
        // Loading more after the reload gives 22 again, not 42, so page 2 isn't appended twice.
        await("second page", () -> list.getAdapter().getCount() == 22 + 2);
        notice("5099", "新学期安排", "2024-07-01 08:00:00");
        // Starts the publish screen. Its RESULT_OK result is returned below without the screen
        // running, and that result alone must reload the list.
        screen.findViewById(R.id.iv_operate).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // 23 notices exist now, but a reload from page 1 shows 20, with the newest time on top.
        await("the new notice on top", () -> list.getAdapter().getCount() == 20 + 2
                && text(list, 1, R.id.tv_notice_title).equals("新学期安排"));
    }

    @Test
    public void searchesTheNotices() throws Exception {
        logIn("1001");
        SearchActivityMsg screen = Robolectric.buildActivity(SearchActivityMsg.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_search)).setText("考试");
        screen.findViewById(R.id.btn_search).performClick();
        ListView list = screen.findViewById(R.id.searchlistView);
        await("found", () -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("关于期末考试安排的通知", text(list, 1, R.id.tv_notice_title));
    }

    @Test
    public void readsANoticeWithItsAttachments() throws Exception {
        logIn("1005");
        NoticeDetailActivity screen = detail("3002");
        assertEquals("教务处会议纪要", ((TextView) screen.findViewById(R.id.content_title)).getText().toString());
        assertEquals("发布人：李娜    2024-06-12 15:30:00", ((TextView) screen.findViewById(R.id.content_time)).getText().toString());
        // Notice 3002 asks for no receipt, so the receipt area is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_callback).getVisibility());
        // Opening the notice updates the server: the reader's is_read flag becomes 1 in the store.
        assertEquals(1, receiver("3002", "1005").get("is_read").getAsInt());

        logIn("1002");
        screen = detail("3001");
        // Reassigning screen is why the lambda below captures the effectively final copy shown.
        assertEquals("附件(共1个)", ((TextView) screen.findViewById(R.id.attach_count)).getText().toString());
        android.widget.GridView attachments = screen.findViewById(R.id.gv_attachments);
        attachments.measure(0, 0);
        // A GridView creates item views only when laid out, and these tests run without a window,
        // so measure and layout are called by hand before getChildAt(0).
        attachments.layout(0, 0, 1080, 400);
        assertEquals("考试安排.xlsx", ((TextView) attachments.getChildAt(0).findViewById(R.id.tv_attachment_name)).getText().toString());

        // 打开 downloads the file and hands it to a viewer.
        attachments.performItemClick(attachments.getChildAt(0), 0, 0);
        // Item 0 of the dialog is the open action that the comment above refers to.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        NoticeDetailActivity shown = screen;
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // below.
        await("opened", () -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", open.getType());
        File file = new File(open.getData().getPath());
        assertEquals("考试安排.xlsx", file.getName());
        // An .xlsx file is a zip archive, so finding the worksheet entry shows a real spreadsheet
        // was downloaded, not an empty or error body.
        assertTrue(new ZipFile(file).getEntry("xl/worksheets/sheet1.xml") != null);
    }

    @Test
    public void aReceiverAcknowledgesANoticeThatAsksForIt() throws Exception {
        logIn("1003");
        NoticeDetailActivity screen = detail("3001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_callback).getVisibility());
        // The receipt request appears in a popup shown after loading, so the test waits for it
        // before clicking.
        await("receipt asked", () -> latestPopup() != null);
        latestPopup().getContentView().findViewById(R.id.button).performClick();

        await("confirmed", () -> screen.findViewById(R.id.layout_callback).getVisibility() == View.GONE);
        // Confirming sets confirm_status to 1 on the user's receiver row.
        assertEquals(1, receiver("3001", "1003").get("confirm_status").getAsInt());
    }

    @Test
    public void onlyTheAuthorDeletesANotice() throws Exception {
        logIn("1002");
        NoticeDetailActivity receiver = detail("3001");
        // For a receiver, the menu offers no delete entry and menuItem returns null.
        assertNull(menuItem(receiver, "删除公告"));

        logIn("1001");
        NoticeDetailActivity author = detail("3001");
        menuItem(author, "删除公告").performClick();
        // Deleting first asks for confirmation in a dialog; the positive button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_dialog_positive).performClick();
        // The screen closes only after the server reports success, so finishing marks the end of
        // the delete.
        await("deleted", author::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("notices", "notice_id", "3001"));
    }

    @Test
    public void theAuthorSeesTheReceiversAndRemindsOneWhoHasNotRead() throws Exception {
        logIn("1001");
        NoticeDetailActivity author = detail("3001");
        menuItem(author, "收件人").performClick();
        Intent intent = shadowOf(author).getNextStartedActivity();
        assertEquals(RecevierListActivity.class.getName(), intent.getComponent().getClassName());

        RecevierListActivity screen = Robolectric.buildActivity(RecevierListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_listview);
        // Position 1 is a receiver who has read and confirmed. Position 2 is user 1003, who hasn't
        // read, and so has the reminder button.
        assertEquals("李娜", text(list, 1, R.id.tv_name));
        assertEquals("已查阅", text(list, 1, R.id.tv_read_state));
        assertEquals("已回执", text(list, 1, R.id.tv_approve_state));
        assertEquals("王芳", text(list, 2, R.id.tv_name));
        assertEquals("未查阅", text(list, 2, R.id.tv_read_state));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_push_state).getVisibility());

        list.getChildAt(2).findViewById(R.id.tv_push_state).performClick();
        await("reminded", () -> "催办成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Reminding sets the receiver's isPush flag to 1.
        assertEquals(1, receiver("3001", "1003").get("isPush").getAsInt());
        boolean messaged = false;
        for (JsonObject m : server.store().table("messages")) {
            // Scans all messages; one match anywhere is enough.
            messaged |= m.get("user_id").getAsString().equals("1003") && m.get("msg_content").getAsString().equals("张伟提醒您查阅公告");
        }
        assertTrue(messaged);
    }

    @Test
    public void publishesANoticeToTheChosenReceivers() throws Exception {
        logIn("1001");
        NewNoticeActivity screen = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_notice_title)).setText("暑假值班安排");
        ((EditText) screen.findViewById(R.id.et_notice_content)).setText("请各部门报送值班名单。");
        // Ticking this box makes the notice ask for a receipt, giving is_confirm 1 below.
        screen.findViewById(R.id.cb_notice_confirm).performClick();
        screen.findViewById(R.id.tv_notice_receiver).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(MailListActivity.class.getName(), picker.getComponent().getClassName());
        ContactUserInfo wangfang = new ContactUserInfo();
        wangfang.setId("1003");
        wangfang.setName("王芳");
        ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
        chosen.add(wangfang);
        // The picker isn't run. Its result is supplied directly as a list of chosen contacts under
        // "select_contact".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_contact", chosen));
        assertEquals("王芳", ((TextView) screen.findViewById(R.id.tv_notice_receiver)).getText().toString());

        screen.findViewById(R.id.tv_public_send).performClick();
        await("published", screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject notice = server.store().find("notices", "title", "暑假值班安排");
        assertEquals(1, notice.get("is_confirm").getAsInt());
        assertEquals(0, receiver(notice.get("notice_id").getAsString(), "1003").get("is_read").getAsInt());
        // The message sent for the notice points back to it: its target_id equals the new
        // notice_id.
        assertEquals(notice.get("notice_id"), server.store().find("messages", "msg_title", "暑假值班安排").get("target_id"));
    }

    @Test
    public void aUserWithoutThePermissionCannotPublish() throws Exception {
        logIn("1003");
        NewNoticeActivity screen = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        screen.findViewById(R.id.tv_public_send).performClick();
        // The empty title is refused at once, without a wait, before any request is sent.
        assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_notice_title)).setText("通知");
        ((EditText) screen.findViewById(R.id.et_notice_content)).setText("内容");
        ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
        // This contact has only its id set.
        chosen.add(new ContactUserInfo());
        chosen.get(0).setId("1001");
        screen.findViewById(R.id.tv_notice_receiver).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("select_contact", chosen));
        screen.findViewById(R.id.tv_public_send).performClick();
        // Unlike the empty-title check, this refusal comes back from the server, so the test waits
        // for it.
        await("refused", () -> "您没有发布公告的权限".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish leaves the form open.
        assertFalse(screen.isFinishing());
    }

    private NoticeDetailActivity detail(String noticeId) throws Exception {
        // notice_time is copied from the stored notice. An unknown id makes find return null, and
        // the chained get then fails.
        NoticeDetailActivity screen = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notice_id", noticeId).putExtra("notice_time",
                        server.store().find("notices", "notice_id", noticeId).get("created_time").getAsString())).setup().get();
        // An empty title means the notice is still loading, so callers get a screen that has
        // already shown its content.
        await("loaded", () -> ((TextView) screen.findViewById(R.id.content_title)).length() > 0);
        return screen;
    }

    private static PopupWindow latestPopup() {
        // Latest popup shown anywhere in the application, or null when none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the detail's menu and finds an entry by its text (null when it isn't offered). */
    private static View menuItem(NoticeDetailActivity screen, String title) {
        // Each call opens the menu again, so latestPopup then returns this menu, not an older
        // popup.
        screen.findViewById(R.id.iv_operate).performClick();
        ViewGroup menu = (ViewGroup) latestPopup().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every child of the menu is cast to TextView, so the menu must hold only text
            // entries.
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(title)) return menu.getChildAt(i);
        }
        return null;
    }
}
