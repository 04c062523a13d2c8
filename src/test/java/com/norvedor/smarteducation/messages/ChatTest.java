/*
 * Drives the app's chat screens against a local XMPP server. A NoticeService started under
 * Robolectric logs the stored user in, and a second account connected straight through Smack plays
 * the other party. Each test types into the screen and presses send, reads what the other account
 * receives, answers in the same JSON envelope, and waits with Screens.await until the answer shows
 * as a list row. The server starts once for the class, while logIn opens both sessions before
 * every test and stop closes them after it.
 */
package com.norvedor.smarteducation.messages;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ChatActivity;
import com.norvedor.smarteducation.activity.SingleChatActivity;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.service.NoticeService;
import com.norvedor.smarteducation.smack.SmackImpl;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Iterator;

import server.BackendServer;

import static com.norvedor.smarteducation.messages.Screens.await;
import static com.norvedor.smarteducation.messages.Screens.rows;
import static com.norvedor.smarteducation.messages.Screens.text;
import static org.junit.Assert.assertEquals;

/**
 * The discussion of an item: ChatActivity enters the item's room through NoticeService's session,
 * what the user says reaches the others in the room, and what they say shows in the screen; and a
 * chat with a contact (SingleChatActivity) on the same session.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Kept so that stop can hand the running service to Xmpp.stop after each test.
     */
    private ServiceController<NoticeService> service;
    /**
     * The other party's own connection, used in both chats and disconnected after each test.
     */
    private XMPPConnection lina;

    /**
     * The XMPP server lives for the whole class, and each test only opens sessions on it.
     */
    @BeforeClass
    public static void startXmppServer() throws Exception {
        Xmpp.start();
    }

    @After
    public void stop() throws Exception {
        // The null checks let teardown run even when logIn threw before these fields were
        // assigned.
        if (lina != null) lina.disconnect();
        if (service != null) Xmpp.stop(service);
    }

    @Before
    public void logIn() throws Exception {
        // This server is never started: only its store is read, to obtain user 1001's record as
        // the logged-in user.
        BackendServer server = new BackendServer();
        AppLoader.setmUserInfo(new Gson().fromJson(server.store().user("1001"), UserInfo.class));
        // Every media source gets empty media info, so sounds the app plays under the MediaPlayer
        // shadow have data to use.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, which sets off the
        // service's login.
        service = Robolectric.buildService(NoticeService.class, new Intent()).create().startCommand(0, 1);
        // Login runs asynchronously, so the test polls until SmackImpl's singleton exists before
        // using the session.
        await("logged in", () -> SmackImpl.getInstance() != null);
        lina = Xmpp.login("lina", "123456");
    }

    @Test
    public void theUserAndAnotherMemberTalkAboutAReport() throws Exception {
        // The timestamp makes the report id, and with it the room, new on every run, so messages
        // left in older rooms cannot show up.
        String reportId = "R" + System.currentTimeMillis();
        // The room name joins speak_type 5 and the report id in the conference domain, the same
        // values that are passed to ChatActivity as extras.
        String room = "5_" + reportId + "@conference.localhost";
        MultiUserChat linaRoom = new MultiUserChat(lina, room);
        // A history of zero stanzas means joining replays no old messages, so the first body read
        // below is this test's own.
        DiscussionHistory none = new DiscussionHistory();
        none.setMaxStanzas(0);
        linaRoom.join("lina", null, none, 5000);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("speak_id", reportId).putExtra("speak_type", 5)).setup().get();
        // Two occupants means the screen's session has joined as well; sending before that could
        // post to a room the screen is not yet in.
        await("joined", () -> occupants(linaRoom) == 2);

        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("汇报已阅，数据请再核对");
        chat.findViewById(R.id.btn_chat_send).performClick();
        Message heard;
        // Messages without a body, such as the subject sent on join, are skipped; nextMessage
        // returns null after 5 s, so a missing message fails here.
        do heard = linaRoom.nextMessage(5000); while (heard.getBody() == null); // the room's subject
        // The screen wraps what it sends in a JSON object whose "data" holds the content,
        // msg_title and msg_type 55.
        JsonObject data = JsonParser.parseString(heard.getBody()).getAsJsonObject().getAsJsonObject("data");
        assertEquals("汇报已阅，数据请再核对", data.get("msg_content").getAsString());
        assertEquals("张伟", data.get("msg_title").getAsString());
        assertEquals(55, data.get("msg_type").getAsInt());

        // The reply copies the screen's envelope, so the screen parses it as a message from
        // another member.
        linaRoom.sendMessage("{\"data\":{\"id\":\"1\",\"target_id\":\"" + reportId + "\",\"msg_type\":55,"
                + "\"msg_title\":\"李娜\",\"msg_content\":\"好的，已核对\",\"created_time\":\"2024-06-20 10:00:00\",\"is_read\":0}}");
        ListView list = chat.findViewById(R.id.lv_chat);
        // Two rows are the user's own message and the reply, in that order.
        await("reply shown", () -> list.getAdapter().getCount() == 2);
        // The user's own row carries this fixed label rather than the msg_title that was sent.
        assertEquals("我", text(list, 0, R.id.tv_chat_name));
        assertEquals("汇报已阅，数据请再核对", text(list, 0, R.id.tv_chat_content));
        assertEquals("李娜", text(list, 1, R.id.tv_chat_name));
        assertEquals("好的，已核对", text(list, 1, R.id.tv_chat_content));
        // The room's echo of the user's own message is not stored a second time.
        assertEquals(2, rows("jid = '" + room.toLowerCase() + "'"));
    }

    @Test
    public void theUserChatsWithAContact() throws Exception {
        // The collector is registered before anything is sent, so the chat message cannot arrive
        // before it listens.
        PacketCollector heard = lina.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        // login_id names the other account, which the contact chat is expected to address.
        ContactUserInfo contact = new Gson().fromJson("{\"id\":\"1002\",\"name\":\"李娜\",\"login_id\":\"lina\"}",
                ContactUserInfo.class);
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class,
                new Intent().putExtra("contacts_info", contact)).setup().get();
        assertEquals("李娜", ((TextView) chat.findViewById(R.id.tv_public_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("下午三点开会");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Chats that lina missed in earlier tests and runs may come first: wait for this one.
        Message said;
        // nextResult returns null after 5 s, so getBody fails the test if the message never comes.
        do said = (Message) heard.nextResult(5000); while (!said.getBody().contains("下午三点开会"));
        assertEquals("下午三点开会", JsonParser.parseString(said.getBody()).getAsJsonObject()
                .getAsJsonObject("data").get("msg_content").getAsString());

        // A timestamped answer can be told apart from rows that older runs left in the stored
        // history.
        String answer = "收到" + System.currentTimeMillis();
        // Replying to said.getFrom() targets the exact address the screen sent from.
        Message reply = new Message(said.getFrom(), Message.Type.chat);
        reply.setBody("{\"data\":{\"id\":\"2\",\"target_id\":\"\",\"msg_type\":57,\"msg_title\":\"李娜\","
                + "\"msg_content\":\"" + answer + "\",\"created_time\":\"2024-06-20 10:00:00\",\"is_read\":0}}");
        lina.sendPacket(reply);
        ListView list = chat.findViewById(R.id.lv_chat);
        // The count may exceed 2 because of stored history, so the last row must also hold this
        // answer.
        await("reply shown", () -> list.getAdapter().getCount() >= 2
                && answer.equals(text(list, list.getAdapter().getCount() - 1, R.id.tv_chat_content)));
    }

    /**
     * The occupant iterator has no size, so it is walked; the for update both advances it and
     * counts.
     */
    private static int occupants(MultiUserChat room) {
        int n = 0;
        for (Iterator<String> it = room.getOccupants(); it.hasNext(); it.next()) n++;
        return n;
    }
}
