/*
 * Drives the in-app push end to end under Robolectric against a BackendServer and a local XMPP
 * server. Before each test, NoticeService is started for account 1001 and the test waits until
 * SmackImpl has an instance. Each test then makes the backend, or another XMPP client, send
 * something and polls the app's stored message rows through Screens.await and Screens.rows until
 * it appears. The order matters: the XMPP server starts once per class, while the backend and the
 * service start before every test. After a test, the service is stopped before the backend so that
 * no session outlives it.
 */
package com.norvedor.smarteducation.messages;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalDetailActivity;
import com.norvedor.smarteducation.activity.HomeActivity;
import com.norvedor.smarteducation.activity.MessageActivity;
import com.norvedor.smarteducation.appointment.activity.AppointmentDetailsActivity;
import com.norvedor.smarteducation.document.activity.DocumentDetailsActivity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.service.NoticeService;
import com.norvedor.smarteducation.smack.SmackImpl;
import com.norvedor.smarteducation.util.PreferenceUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import server.BackendServer;
import server.MessagesKeys;

import static com.norvedor.smarteducation.messages.Screens.await;
import static com.norvedor.smarteducation.messages.Screens.rows;
import static com.norvedor.smarteducation.messages.Screens.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app push: NoticeService logs the user in on the XMPP server of stubs/xmpp (registering the
 * account the first time), the backend pushes a new message, MessageListener stores it, and the home
 * screen's message tab counts it and opens its category.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A fresh backend for each test, so stored users, messages and approvals start from the same
     * data every time.
     */
    private BackendServer server;
    /**
     * Kept so that stop can destroy this service and wait for its session to end.
     */
    private ServiceController<NoticeService> service;
    /** Marks this run's own messages: the XMPP server may still deliver those of earlier tests and runs. */
    private final String run = String.valueOf(System.currentTimeMillis());

    /**
     * Runs once for the class; Xmpp.start returns at once if something already answers on the XMPP
     * port.
     */
    @BeforeClass
    public static void startXmppServer() throws Exception {
        Xmpp.start();
    }

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        // The app's current user is set from the store's own record for 1001, the same account the
        // service logs in with, so screens and pushes agree on whom they belong to.
        AppLoader.setmUserInfo(new Gson().fromJson(server.store().user("1001"), UserInfo.class));
        // Every data source gets an empty MediaInfo, so the shadow MediaPlayer has media info for
        // any sound the app plays on a new message.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The intent carries the credentials the service logs in with; startCommand(0, 1) delivers
        // it with no flags as start id 1.
        service = Robolectric.buildService(NoticeService.class,
                new Intent().putExtra("account", "1001").putExtra("password", "12345")).create().startCommand(0, 1);
        // An instance of SmackImpl is taken as the sign that the service has logged in; later
        // steps would otherwise wait for pushes that cannot arrive.
        await("logged in", () -> SmackImpl.getInstance() != null);
    }

    @After
    public void stop() throws Exception {
        Xmpp.stop(service);
        server.stop();
    }

    @Test
    public void aPushedMessageIsStoredAndCountedInItsCategory() throws Exception {
        // Setting up HomeActivity must itself start NoticeService for the logged-in account, which
        // is what the next checks read from the started-service queue.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(NoticeService.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("account"));

        // 李娜 asks 张伟 to approve her leave; the backend raises his 审批 message.
        String auditId = requestApproval("{\"u_id\":\"1002\",\"audit_type_id\":\"2\",\"title\":\"李娜家中有事请假一天" + run + "\","
                + "\"audit_person\":{\"executer_id\":\"1001\"}}");
        // Exactly one row must match: type 151, message_type 2, the new approval id as jid,
        // unread, and the run-marked title, so older deliveries of the same text cannot count.
        await("message stored", () -> rows("type = 151 AND message_type = 2 AND jid = '" + auditId
                + "' AND read = 0 AND message LIKE '%李娜家中有事请假一天" + run + "%'") == 1);

        // Messages that other tests raised for this user while it was offline may come too.
        ListView panel = home.findViewById(R.id.lv_msgpanel);
        // The expected count is recomputed on every poll because messages from other tests may
        // still be arriving; the panel text must equal the current unread total of message types 2
        // and 52.
        await("panel counted", () -> text(panel, 1, R.id.recent_list_item_msg).equals(
                "您有" + rows("type = 151 AND message_type IN (2, 52) AND read = 0") + "条未读消息"));
        assertEquals("审批", text(panel, 1, R.id.recent_list_item_name));
        // The message tab's red dot and the launcher badge get the unread total.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_notice_unread).getVisibility());
        // The badge preference must equal all unread type 151 rows; the default of -1 makes a
        // missing preference fail instead of passing as 0.
        assertEquals(rows("type = 151 AND read = 0"), PreferenceUtils.getPrefInt(home, "badgeCount", -1));

        // Position 1 is the panel row just checked, the approval category.
        panel.performItemClick(null, 1, 1);
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        // The type extra 2 matches the message_type of the stored approval message.
        assertEquals(2, messages.getIntExtra("type", 0));

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, messages).setup().get();
        ListView list = screen.findViewById(R.id.my_msg);
        // The list counts the one message plus two more rows, so a count of 3 means the message is
        // listed.
        await("message listed", () -> list.getAdapter().getCount() == 1 + 2);
        list.performItemClick(null, 1, 0);
        // peek waits without consuming the intent, so getNextStartedActivity below still returns
        // it.
        await("approval opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApprovalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(auditId, detail.getStringExtra("audit_id"));
    }

    /** Sends requestApprove as the app does (biz_content) from another user's device; answers the approval's id. */
    private String requestApproval(String bizContent) throws Exception {
        // The approval is raised over HTTP on the backend's port, as another user's device would
        // do, not through the app.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/requestApprove").openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the written body.
        post.setDoOutput(true);
        // The body is form-encoded with the JSON in a single biz_content field; encoding as UTF-8
        // keeps the Chinese title intact.
        post.getOutputStream().write(("biz_content=" + URLEncoder.encode(bizContent, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (Reader answer = new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8)) {
            // Reading the input stream completes the request; the answer's data field, read as a
            // string, is the new approval's id.
            return JsonParser.parseReader(answer).getAsJsonObject().get("data").getAsString();
        }
    }

    @Test
    public void aMessageReadOnTheServerIsMarkedReadHere() throws Exception {
        // The jid is suffixed with run so the awaits below match only this test's message and not
        // a copy from an earlier run.
        MessagesKeys.newMessage(server.store(), "1001", 1, "7002" + run, "课程表调整", "李娜分配了任务");
        await("message stored", () -> rows("jid = '7002" + run + "' AND read = 0") == 1);
        // Opening and closing the stream just issues the GET; the app learns of the change only
        // through the push that follows.
        new URL("http://127.0.0.1:" + server.port() + "/api/setmsgread/1001/1").openStream().close();
        // The same row, identified by jid, must flip from unread to read rather than a second row
        // being added.
        await("marked read", () -> rows("jid = '7002" + run + "' AND read = 1") == 1);
    }

    @Test
    public void theCarbonOfAMessageThatAnotherDeviceReceivedIsStored() throws Exception {
        // A second client for the user the app is logged in as, standing for another of that
        // user's devices; a carbon of what it receives is what the app should store.
        XMPPConnection phone = Xmpp.login("zhangwei", "123456");
        // The sender's account; login registers it on first use.
        XMPPConnection lina = Xmpp.login("lina", "123456");
        // Addressed to the full JID of that second client, so the app's own session receives the
        // message only as a carbon.
        Message chat = new Message(phone.getUser(), Message.Type.chat);
        // The body uses the same JSON shape the backend pushes, with a run-marked content so the
        // stored row can be told apart.
        chat.setBody("{\"data\":{\"id\":\"9\",\"target_id\":\"\",\"msg_type\":7,\"msg_title\":\"李娜\","
                + "\"msg_content\":\"明天开会" + run + "\",\"created_time\":\"2024-06-20 09:00:00\",\"is_read\":0}}");
        lina.sendPacket(chat);
        // The carbon is stored as type 14, keyed by the sender's bare JID.
        await("carbon stored", () -> rows("type = 14 AND jid = 'lina@localhost' AND message LIKE '%明天开会" + run + "%'") == 1);
        // Both extra clients are closed so that they do not stay online for later tests.
        lina.disconnect();
        phone.disconnect();
    }

    @Test
    public void inTheBackgroundAPushRaisesANotificationThatOpensItsItem() throws Exception {
        // Messages raised for this user while it was offline arrive first: let them pass in the foreground.
        MessagesKeys.newMessage(server.store(), "1001", 1, "7003" + run, "值日安排", "李娜分配了任务");
        // Waiting for this marker message ensures that earlier backlog has been received while the
        // app still counts as in the foreground.
        await("earlier messages received", () -> rows("jid = '7003" + run + "'") == 1);
        Context app = RuntimeEnvironment.getApplication();
        // With no running processes reported, the app finds none of its own in the foreground, so
        // further pushes raise notifications.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message of kind 6 with id 701; its notification must open the appointment with that
        // id.
        MessagesKeys.newMessage(server.store(), "1001", 6, "701", "会议室预约", "张伟预约了第一会议室");
        // The returned intent is the one the notification carried, so building the detail screen
        // from it reproduces the user's tap.
        Intent open = notified(notices, AppointmentDetailsActivity.class, "audit_id", "701");
        AppointmentDetailsActivity detail = Robolectric.buildActivity(AppointmentDetailsActivity.class, open).setup().get();
        // Waiting on the place text shows that the detail screen loaded appointment 701 from the
        // backend.
        await("the appointment", () -> ((TextView) detail.findViewById(R.id.txt_place)).getText().toString().equals("第一会议室"));

        // A message of kind 8 must instead lead to DocumentDetailsActivity with officeId 801.
        MessagesKeys.newMessage(server.store(), "1001", 8, "801", "公文", "请阅办公文");
        notified(notices, DocumentDetailsActivity.class, "officeId", "801");
    }

    /**
     * Waits for the notification of this test's own message (every notification has id 0, so a
     * message that arrives later replaces it) and answers its intent as it was when seen.
     */
    private static Intent notified(NotificationManager notices, Class<?> screen, String extra, String id) throws Exception {
        // A one-element array lets the polling lambda hand the last intent it saw out to the
        // caller.
        Intent[] seen = new Intent[1];
        await(screen.getSimpleName() + " " + id + " notified", () -> {
            Notification n = shadowOf(notices).getNotification(0);
            // getSavedIntent returns the intent the PendingIntent was built from, read fresh on
            // every poll because a later notification with the same id replaces this one.
            seen[0] = n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            // Both the target screen and the id extra must match; a notification for an older
            // message would otherwise end the wait early.
            return seen[0] != null && seen[0].getComponent().getClassName().equals(screen.getName())
                    && id.equals(seen[0].getStringExtra(extra));
        });
        return seen[0];
    }
}
