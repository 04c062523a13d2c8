/*
 * Stand-in for the app's backend (see BackendServer): the messages area's keys. A user's messages
 * (getusernewmsg, setmsgread, deletemsg), the permission gate of every detail screen (cangetdetail,
 * which also reads the user's messages about an item it lets them open), and the notices
 * (getnoticelist, getnoticedetail, confirmnotice, deletenotice, pushnoticereceiver, addnotice). A
 * new message, and a message that became read, is also pushed to its user over XMPP (the app's
 * NoticeService) when the XMPP server of stubs/xmpp runs.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tables (seed-messages.json): "messages" {id, user_id, target_id, msg_type, msg_title, msg_content,
 * created_time, is_read}, "notices" {notice_id, app_id, u_id, u_name, title, content, created_time,
 * is_confirm, attachment_list (an attach_url may be a path on this server)}, "notice_receivers"
 * {notice_receiver_id, notice_id, receiver_id, receiver_name, receiver_head_img, is_read, confirm_status,
 * isPush} and "detail_access"
 * {source_type, source_id, user_id}: who may open which detail (the work area keeps its items' rows
 * there; approvals and appointments are looked up in the approvals area's tables).
 * <p>
 * For the other areas' keys: {@link #newMessage} raises a message for a user (its msg_type chooses the
 * category: 1/51 task, 2/52 approval, 4 notice, 5/53 report, 6/56 appointment, 8/58 document, else
 * other). cangetdetail's source types: 1 task, 2 approval, 3 meeting, 5 report, 6 appointment,
 * 8 document.
 */
public class MessagesKeys {

    /** The category (MessageActivity's type) of the other messages, e.g. meetings. */
    public static final int OTHER = 3;

    public static void register(BackendServer server) {
        final Store store = server.store();
        seed(store, "/seed-messages.json");

        server.on("getusernewmsg", new BackendServer.Handler() {
            public Object handle(Request req) {
                String userId = req.arg(0);
                int type = req.argInt(1, 0), page = req.argInt(2, 1), size = req.argInt(3, 20), isRead = req.argInt(5, 0);
                String keywords = req.arg(4) == null ? "" : req.arg(4);
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject m : store.table("messages")) {
                    if (m.get("user_id").getAsString().equals(userId) && category(m.get("msg_type").getAsInt()) == type
                            && m.get("is_read").getAsInt() == isRead
                            && (m.get("msg_title").getAsString().contains(keywords) || m.get("msg_content").getAsString().contains(keywords))) {
                        found.add(m);
                    }
                }
                return page(newestFirst(found), page, size);
            }
        });
        server.on("setmsgread", new BackendServer.Handler() {
            public Object handle(Request req) {
                readMessages(store, req.arg(0), req.argInt(1, 0), null);
                return null;
            }
        });
        server.on("deletemsg", new BackendServer.Handler() {
            public Object handle(Request req) {
                String userId = req.arg(0), targetId = req.arg(1);
                int type = req.argInt(2, 0);
                // No target: every read message of the category.
                for (Iterator<JsonObject> it = store.table("messages").iterator(); it.hasNext(); ) {
                    JsonObject m = it.next();
                    if (m.get("user_id").getAsString().equals(userId) && category(m.get("msg_type").getAsInt()) == type
                            && (targetId == null || targetId.isEmpty() ? m.get("is_read").getAsInt() == 1
                            : m.get("target_id").getAsString().equals(targetId))) {
                        it.remove();
                    }
                }
                return null;
            }
        });
        server.on("cangetdetail", new BackendServer.Handler() {
            public Object handle(Request req) {
                String type = req.param("source_type"), id = req.param("source_id"), userId = req.param("user_id");
                boolean can = "2".equals(type) ? inScope(store, "approvals", "20", id, userId)
                        : "6".equals(type) ? inScope(store, "appointments", "60", id, userId) : false;
                for (JsonObject row : store.table("detail_access")) {
                    can |= row.get("source_type").getAsString().equals(type) && row.get("source_id").getAsString().equals(id)
                            && row.get("user_id").getAsString().equals(userId);
                }
                // Opening the item reads the user's messages about it.
                if (can) {
                    readMessages(store, userId, category(Integer.parseInt(type)), id);
                }
                JsonObject permit = new JsonObject();
                permit.addProperty("can", can);
                return permit;
            }
        });

        server.on("getnoticelist", new BackendServer.Handler() {
            public Object handle(Request req) {
                int page = req.argInt(0, 1), size = req.argInt(1, 20);
                String userId = req.arg(2), keyword = req.arg(3) == null ? "" : req.arg(3);
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject n : store.table("notices")) {
                    JsonObject receiver = receiver(store, n.get("notice_id").getAsString(), userId);
                    boolean mine = n.get("u_id").getAsString().equals(userId);
                    if ((mine || receiver != null) && (n.get("title").getAsString().contains(keyword)
                            || n.get("content").getAsString().contains(keyword))) {
                        JsonObject item = new JsonObject();
                        for (String f : new String[] {"notice_id", "u_id", "title", "content", "created_time"}) {
                            item.add(f, n.get(f));
                        }
                        item.addProperty("is_read", receiver == null ? 1 : receiver.get("is_read").getAsInt());
                        found.add(item);
                    }
                }
                return page(newestFirst(found), page, size);
            }
        });
        server.on("getnoticedetail", new BackendServer.Handler() {
            public Object handle(Request req) {
                String noticeId = req.arg(0), userId = req.arg(1);
                JsonObject n = notice(store, noticeId);
                JsonObject receiver = receiver(store, noticeId, userId);
                if (receiver == null && !n.get("u_id").getAsString().equals(userId)) {
                    throw new BackendServer.Failure(1, "您不在此公告的接收范围");
                }
                JsonObject detail = n.deepCopy();
                // A stored attachment path (the seed's) is on this server, whatever its port.
                for (JsonElement e : detail.getAsJsonArray("attachment_list")) {
                    String url = e.getAsJsonObject().get("attach_url").getAsString();
                    if (url.startsWith("/")) {
                        e.getAsJsonObject().addProperty("attach_url", req.baseUrl + url);
                    }
                }
                int userConfirm = 0;
                if (receiver != null) {
                    receiver.addProperty("is_read", 1);
                    for (JsonObject m : store.table("messages")) {
                        if (m.get("user_id").getAsString().equals(userId) && m.get("msg_type").getAsInt() == 4
                                && m.get("target_id").getAsString().equals(noticeId)) {
                            read(store, m);
                        }
                    }
                    userConfirm = n.get("is_confirm").getAsInt() == 1 && receiver.get("confirm_status").getAsInt() == 0 ? 1 : 0;
                }
                detail.addProperty("user_confirm", userConfirm);
                JsonArray receivers = new JsonArray();
                for (JsonObject r : store.table("notice_receivers")) {
                    if (r.get("notice_id").getAsString().equals(noticeId)) {
                        receivers.add(r);
                    }
                }
                detail.add("notice_receiver_list", receivers);
                return detail;
            }
        });
        server.on("confirmnotice", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject receiver = receiver(store, notice(store, req.arg(1)).get("notice_id").getAsString(), req.arg(0));
                if (receiver == null) {
                    throw new BackendServer.Failure(1, "您不在此公告的接收范围");
                }
                receiver.addProperty("confirm_status", 1);
                return null;
            }
        });
        server.on("deletenotice", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject n = notice(store, req.param("notice_id"));
                if (!n.get("u_id").getAsString().equals(req.param("u_id"))) {
                    throw new BackendServer.Failure(1, "只有发布人可以删除公告");
                }
                store.table("notices").remove(n);
                for (Iterator<JsonObject> it = store.table("notice_receivers").iterator(); it.hasNext(); ) {
                    if (it.next().get("notice_id").equals(n.get("notice_id"))) {
                        it.remove();
                    }
                }
                return null;
            }
        });
        server.on("pushnoticereceiver", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject n = notice(store, req.param("notice_id"));
                if (!n.get("u_id").getAsString().equals(req.param("u_id"))) {
                    throw new BackendServer.Failure(1, "只有发布人可以催办");
                }
                JsonElement list = req.bizObject().get("notice_receiver_list");
                if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                    throw new BackendServer.Failure(1, "请选择催办的人");
                }
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject receiver = receiver(store, n.get("notice_id").getAsString(),
                            e.getAsJsonObject().get("receiver_id").getAsString());
                    if (receiver == null) {
                        throw new BackendServer.Failure(1, "不是此公告的收件人");
                    }
                    receiver.addProperty("isPush", 1);
                    newMessage(store, receiver.get("receiver_id").getAsString(), 4, n.get("notice_id").getAsString(),
                            n.get("title").getAsString(), req.param("u_name") + "提醒您查阅公告");
                }
                return null;
            }
        });
        // NewNoticeActivity: POST u_id, u_name, title, content, is_confirm (0/1), app_id,
        // notice_receiver_list [{receiver_id, receiver_name}] -> {notice_id}.
        server.on("addnotice", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject author = store.user(String.valueOf(req.param("u_id")));
                if (author == null || (author.get("permissions").getAsInt() & 2) == 0) {
                    throw new BackendServer.Failure(1, "您没有发布公告的权限");
                }
                JsonElement list = req.bizObject().get("notice_receiver_list");
                if (isBlank(req.param("title")) || isBlank(req.param("content")) || list == null || !list.isJsonArray()
                        || list.getAsJsonArray().size() == 0) {
                    throw new BackendServer.Failure(1, "标题、内容和接收人不能为空");
                }
                JsonObject n = new JsonObject();
                n.addProperty("notice_id", store.newId());
                n.addProperty("app_id", req.param("app_id"));
                n.add("u_id", author.get("user_id"));
                n.add("u_name", author.get("true_name"));
                n.addProperty("title", req.param("title"));
                n.addProperty("content", req.param("content"));
                n.addProperty("created_time", now());
                n.addProperty("is_confirm", "1".equals(req.param("is_confirm")) ? 1 : 0);
                n.add("attachment_list", new JsonArray());
                store.table("notices").add(n);
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject user = store.user(e.getAsJsonObject().get("receiver_id").getAsString());
                    if (user == null || receiver(store, n.get("notice_id").getAsString(), user.get("user_id").getAsString()) != null) {
                        continue;
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("notice_receiver_id", store.newId());
                    r.add("notice_id", n.get("notice_id"));
                    r.add("receiver_id", user.get("user_id"));
                    r.add("receiver_name", user.get("true_name"));
                    r.add("receiver_head_img", user.get("head_img"));
                    r.addProperty("is_read", 0);
                    r.addProperty("confirm_status", 0);
                    r.addProperty("isPush", 0);
                    store.table("notice_receivers").add(r);
                    newMessage(store, user.get("user_id").getAsString(), 4, n.get("notice_id").getAsString(),
                            n.get("title").getAsString(), author.get("true_name").getAsString() + "发布了公告");
                }
                JsonObject result = new JsonObject();
                result.add("notice_id", n.get("notice_id"));
                return result;
            }
        });
    }

    /** Raises a message for a user (and pushes it); returns it. */
    public static JsonObject newMessage(Store store, String userId, int msgType, String targetId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", store.newId());
        m.addProperty("user_id", userId);
        m.addProperty("target_id", targetId);
        m.addProperty("msg_type", msgType);
        m.addProperty("msg_title", title);
        m.addProperty("msg_content", content);
        m.addProperty("created_time", now());
        m.addProperty("is_read", 0);
        store.table("messages").add(m);
        Push.send(store, m);
        return m;
    }

    /**
     * Who may open an approval (2) or appointment (6) as the approvals area's tables keep them: the
     * applicant, the approvers, the CC people (named, or by department) and the followers.
     */
    private static boolean inScope(Store store, String table, String concernType, String id, String userId) {
        JsonObject row = store.find(table, "audit_id", String.valueOf(id));
        JsonObject user = store.user(String.valueOf(userId));
        if (row == null || user == null) {
            return false;
        }
        boolean in = row.get("u_id").getAsString().equals(userId);
        for (String[] list : new String[][] {{"audit_person_list", "executer_id"}, {"audit_receiver_list", "receiver_id"},
                {"audit_receiver_org_list", "org_id"}}) {
            String mine = list[1].equals("org_id") ? user.get("org_id").getAsString() : userId;
            if (row.has(list[0]) && row.get(list[0]).isJsonArray()) {
                for (JsonElement e : row.getAsJsonArray(list[0])) {
                    JsonElement v = e.getAsJsonObject().get(list[1]);
                    in |= v != null && !v.isJsonNull() && v.getAsString().equals(mine);
                }
            }
        }
        for (JsonObject c : store.table("concerns")) {
            in |= c.get("source_type").getAsString().equals(concernType) && c.get("source_id").getAsString().equals(id)
                    && c.get("u_id").getAsString().equals(userId);
        }
        return in;
    }

    /** The category of a msg_type: a reply (5x) goes with its item. */
    static int category(int msgType) {
        int base = msgType > 50 ? msgType - 50 : msgType;
        return base == 1 || base == 2 || base == 4 || base == 5 || base == 6 || base == 8 ? base : OTHER;
    }

    /** Reads userId's messages of a category: all of them, or with a target id those about that item. */
    private static void readMessages(Store store, String userId, int category, String targetId) {
        for (JsonObject m : store.table("messages")) {
            if (m.get("user_id").getAsString().equals(userId) && category(m.get("msg_type").getAsInt()) == category
                    && (targetId == null || m.get("target_id").getAsString().equals(targetId))) {
                read(store, m);
            }
        }
    }

    private static void read(Store store, JsonObject message) {
        if (message.get("is_read").getAsInt() == 0) {
            message.addProperty("is_read", 1);
            Push.send(store, message);
        }
    }

    private static JsonObject notice(Store store, String noticeId) {
        JsonObject n = store.find("notices", "notice_id", String.valueOf(noticeId));
        if (n == null) {
            throw new BackendServer.Failure(1, "公告不存在或已删除");
        }
        return n;
    }

    private static JsonObject receiver(Store store, String noticeId, String userId) {
        for (JsonObject r : store.table("notice_receivers")) {
            if (r.get("notice_id").getAsString().equals(noticeId) && r.get("receiver_id").getAsString().equals(userId)) {
                return r;
            }
        }
        return null;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        Collections.sort(rows, (a, b) -> b.get("created_time").getAsString().compareTo(a.get("created_time").getAsString()));
        return rows;
    }

    /** {has_next_page: 0|1, list: the page's rows}. */
    private static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("has_next_page", rows.size() > from + size ? 1 : 0);
        result.add("list", list);
        return result;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void seed(Store store, String resource) {
        try (InputStreamReader in = new InputStreamReader(MessagesKeys.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    store.table(table.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed " + resource, e);
        }
    }

    /**
     * The server's side of the push: an XMPP account of its own ("oapush") on the server of
     * R.string.xmpp_service ("localhost", setting -Dxmpp.domain), which sends each new or newly
     * read message to its user's login id as a normal message {"data": message}, the body that
     * the app's MessageListener reads. Without that XMPP server nothing is pushed.
     */
    static class Push {
        private static final String DOMAIN = System.getProperty("xmpp.domain", "localhost");
        private static XMPPConnection connection;

        static synchronized void send(Store store, JsonObject message) {
            JsonObject user = store.user(message.get("user_id").getAsString());
            if (user == null || !connected()) {
                return;
            }
            JsonObject body = new JsonObject();
            body.add("data", message);
            Message m = new Message(user.get("login_id").getAsString() + "@" + DOMAIN, Message.Type.normal);
            m.setBody(new Gson().toJson(body));
            connection.sendPacket(m);
        }

        private static boolean connected() {
            if (connection != null && connection.isAuthenticated()) {
                return true;
            }
            try {
                ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, 5222);
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
                connection = new XMPPConnection(config);
                connection.connect();
                try {
                    connection.login("oapush", "oapush", "backend");
                } catch (XMPPException e) {
                    new AccountManager(connection).createAccount("oapush", "oapush");
                    connection.disconnect();
                    connection.connect();
                    connection.login("oapush", "oapush", "backend");
                }
                return true;
            } catch (Exception e) {
                connection = null;
                return false;
            }
        }
    }
}
