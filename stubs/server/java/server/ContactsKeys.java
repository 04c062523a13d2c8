/* Stand-in for the app's backend (see BackendServer): the contacts area's keys (address book, group
 * chats, custom groups, the circle-of-friends feed, data services), seeded by seed-contacts.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The address book answers people as ContactUserInfo ({id, name, login_id, avatar, nick_name,
 * department, email, mobile_phone, telephone, initial, full_initial, pingyin, is_collect}) in pages
 * ({has_next_page, list}). A path like getcontactlist/1/30/001/1/1003&only=true carries "only" in
 * its last segment (the app appends it without "?"). The feed ("/circle/") and the "/lt_mobile/"
 * services answer {status: 200, msg, data} instead of the {code, msg, data} envelope.
 */
public final class ContactsKeys {
    public static final String SEED = "/seed-contacts.json";

    private final BackendServer server;
    private final Store store;

    private ContactsKeys(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    public static void register(BackendServer server) {
        new ContactsKeys(server).registerAll();
    }

    private void registerAll() {
        seed();
        addressBook();
        groups();
        circle();
        dataServices();
    }

    private void seed() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ContactsKeys.class.getResourceAsStream(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                store.table(table.getKey()).add(row.getAsJsonObject());
            }
        }
        for (JsonObject post : store.table("dynamics")) {
            for (JsonElement picture : post.getAsJsonArray("pictures")) {
                store.putFile(picture.getAsString(), picture.getAsString(), picture(picture.hashCode()));
            }
        }
    }

    /** A small picture of one colour, as PNG. */
    private static byte[] picture(int colour) {
        try {
            BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 60; y++) {
                    image.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ address book

    private void addressBook() {
        server.on("getcontacts", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject parent = department(req.param("code"));
                JsonArray children = new JsonArray();
                for (JsonObject org : sortedDepartments()) {
                    if (str(org, "parent_id").equals(str(parent, "org_id"))) {
                        boolean hasChildren = false;
                        for (JsonObject other : store.table("departments")) {
                            hasChildren |= str(other, "parent_id").equals(str(org, "org_id"));
                        }
                        JsonObject c = new JsonObject();
                        c.add("id", org.get("org_id"));
                        c.add("name", org.get("org_name"));
                        c.add("code", org.get("org_code"));
                        c.addProperty("allow_next", hasChildren);
                        c.addProperty("is_last", !hasChildren);
                        c.addProperty("count", people(str(org, "org_code"), false, null).size());
                        children.add(c);
                    }
                }
                return children;
            }
        });
        // getcontactlist/{page}/{limit}/{org code}/{depth}/{viewer}[&only=true]
        server.on("getcontactlist", new BackendServer.Handler() {
            public Object handle(Request req) {
                Map<String, String> last = lastArg(req, 4);
                JsonObject viewer = user(last.get(""));
                department(req.arg(2));
                return page(people(req.arg(2), "true".equals(last.get("only")), null), viewer,
                        req.argInt(0, 1), req.argInt(1, 30));
            }
        });
        // getcontactlistsearch/{page}/{limit}/{org code}/{depth}/{keyword}/{viewer}[&only=false]
        server.on("getcontactlistsearch", new BackendServer.Handler() {
            public Object handle(Request req) {
                Map<String, String> last = lastArg(req, 5);
                JsonObject viewer = user(last.get(""));
                return page(people(req.arg(2), "true".equals(last.get("only")), req.arg(4)), viewer,
                        req.argInt(0, 1), req.argInt(1, 30));
            }
        });
        // getfavourite/{user}[/{page}/{limit}]: the people the user marked as favourites.
        server.on("getfavourite", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject viewer = user(req.arg(0));
                return page(favourites(viewer), viewer, req.argInt(1, 1), req.argInt(2, Integer.MAX_VALUE));
            }
        });
        // user_favorite_list/{user}/{page}/{limit}: the same people as CommonlyContactsBean.
        server.on("user_favorite_list", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject viewer = user(req.arg(0));
                return page(favourites(viewer), viewer, req.argInt(1, 1), req.argInt(2, 30));
            }
        });
        // POST biz {user_id, f_user_id, f_user_name, isdel}: isdel 1 removes, 0 adds, none toggles.
        server.on("addfavourite", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject owner = user(req.param("user_id"));
                JsonObject other = user(req.param("f_user_id"));
                if (str(owner, "user_id").equals(str(other, "user_id"))) {
                    throw new BackendServer.Failure(1, "不能收藏自己");
                }
                JsonObject row = favouriteRow(owner, other);
                String isdel = req.param("isdel");
                boolean remove = isdel == null ? row != null : "1".equals(isdel);
                if (remove) {
                    store.table("favourites").remove(row);
                    return new BackendServer.Raw(BackendServer.envelope(0, "已取消收藏", null));
                }
                if (row == null) {
                    JsonObject added = new JsonObject();
                    added.add("user_id", owner.get("user_id"));
                    added.add("f_user_id", other.get("user_id"));
                    store.table("favourites").add(added);
                }
                return new BackendServer.Raw(BackendServer.envelope(0, "收藏成功", null));
            }
        });
    }

    private List<JsonObject> sortedDepartments() {
        List<JsonObject> orgs = new ArrayList<JsonObject>(store.table("departments"));
        Collections.sort(orgs, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return a.get("order").getAsInt() - b.get("order").getAsInt();
            }
        });
        return orgs;
    }

    private JsonObject department(String code) {
        JsonObject org = code == null ? null : store.find("departments", "org_code", code);
        if (org == null) {
            throw new BackendServer.Failure(1, "部门不存在");
        }
        return org;
    }

    /** The people of the department with code (only: directly in it, else also below it), matching keyword if given. */
    private List<JsonObject> people(String code, boolean only, String keyword) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : store.table("users")) {
            JsonObject org = store.find("departments", "org_id", str(u, "org_id"));
            String orgCode = str(org, "org_code");
            boolean inside = only ? orgCode.equals(code) : orgCode.startsWith(code == null ? "" : code);
            if (inside && (keyword == null || matches(u, keyword))) {
                found.add(u);
            }
        }
        return found;
    }

    private static boolean matches(JsonObject u, String keyword) {
        String k = keyword.toLowerCase();
        for (String field : new String[] {"true_name", "pinyin", "full_initial", "mobile_phone", "login_id"}) {
            if (str(u, field).toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> favourites(JsonObject viewer) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : store.table("favourites")) {
            if (str(row, "user_id").equals(str(viewer, "user_id"))) {
                found.add(user(str(row, "f_user_id")));
            }
        }
        return found;
    }

    private JsonObject favouriteRow(JsonObject owner, JsonObject other) {
        for (JsonObject row : store.table("favourites")) {
            if (str(row, "user_id").equals(str(owner, "user_id")) && str(row, "f_user_id").equals(str(other, "user_id"))) {
                return row;
            }
        }
        return null;
    }

    /** One page of people as ContactUserInfo: {has_next_page, list}. */
    private JsonObject page(List<JsonObject> users, JsonObject viewer, int page, int limit) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * limit);
        for (int i = from; i < users.size() && i - from < limit; i++) {
            list.add(person(users.get(i), viewer));
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_next_page", users.size() > from + list.size() ? 1 : 0);
        data.add("list", list);
        return data;
    }

    private JsonObject person(JsonObject u, JsonObject viewer) {
        JsonObject org = store.find("departments", "org_id", str(u, "org_id"));
        JsonObject p = new JsonObject();
        p.add("id", u.get("user_id"));
        p.add("name", u.get("true_name"));
        p.add("login_id", u.get("login_id"));
        p.add("avatar", u.get("head_img"));
        p.add("nick_name", u.get("nick_name"));
        p.add("department", org.get("org_name"));
        p.add("email", u.get("email"));
        p.add("mobile_phone", u.get("mobile_phone"));
        p.add("telephone", u.get("telephone"));
        p.add("initial", u.get("initial"));
        p.add("full_initial", u.get("full_initial"));
        p.add("pingyin", u.get("pinyin"));
        p.addProperty("is_collect", favouriteRow(viewer, u) == null ? 0 : 1);
        return p;
    }

    /** The last path argument split at '&': "" is the value before it, then name=value pairs. */
    private static Map<String, String> lastArg(Request req, int index) {
        Map<String, String> parts = new LinkedHashMap<String, String>();
        String arg = req.arg(index) == null ? "" : req.arg(index);
        String[] pieces = arg.split("&");
        parts.put("", pieces[0]);
        for (int i = 1; i < pieces.length; i++) {
            int eq = pieces[i].indexOf('=');
            parts.put(eq < 0 ? pieces[i] : pieces[i].substring(0, eq), eq < 0 ? "" : pieces[i].substring(eq + 1));
        }
        if (req.param("only") != null) {
            parts.put("only", req.param("only"));
        }
        return parts;
    }

    // ------------------------------------------------------------------ group chats, custom groups

    private void groups() {
        // POST biz {source_id, source_type 7, isgroup, msg, user_id, user_name, type, receiver_list [{u_id, u_name}]}
        server.on("foundgroupinfo", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject owner = user(req.param("user_id"));
                JsonArray receivers = JsonParser.parseString(req.param("receiver_list")).getAsJsonArray();
                JsonArray members = new JsonArray();
                members.add(owner.get("user_id"));
                StringBuilder name = new StringBuilder(str(owner, "true_name"));
                for (JsonElement r : receivers) {
                    JsonObject member = user(str(r.getAsJsonObject(), "u_id"));
                    if (!members.contains(member.get("user_id"))) {
                        members.add(member.get("user_id"));
                        name.append("、").append(str(member, "true_name"));
                    }
                }
                if (members.size() < 3) {
                    throw new BackendServer.Failure(1, "聊天人员不少于3个人");
                }
                JsonObject group = new JsonObject();
                group.addProperty("source_id", "g" + store.newId());
                group.addProperty("group_name", name.toString());
                group.add("members", members);
                store.table("group_chats").add(group);
                JsonObject data = new JsonObject();
                data.add("source_id", group.get("source_id"));
                data.add("group_name", group.get("group_name"));
                data.addProperty("groupimg", "");
                data.addProperty("is_group", 1);
                Map<String, Object> env = BackendServer.envelope(0, "创建成功", data);
                env.put("is_encrypt", 0);
                return new BackendServer.Raw(env);
            }
        });
        // getgrouplist/{user}: the group chats the user is in, [{source_id, source_name}].
        server.on("getgrouplist", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject me = user(req.arg(0));
                JsonArray list = new JsonArray();
                for (JsonObject group : store.table("group_chats")) {
                    if (group.getAsJsonArray("members").contains(me.get("user_id"))) {
                        JsonObject g = new JsonObject();
                        g.add("source_id", group.get("source_id"));
                        g.add("source_name", group.get("group_name"));
                        list.add(g);
                    }
                }
                return list;
            }
        });
        // delgroupmsg/{user}/{source_id}: the user leaves the group chat.
        server.on("delgroupmsg", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject me = user(req.arg(0));
                JsonObject group = store.find("group_chats", "source_id", req.arg(1));
                if (group == null || !group.getAsJsonArray("members").remove(me.get("user_id"))) {
                    throw new BackendServer.Failure(1, "不在该群组中");
                }
                return null;
            }
        });
        // getcustomgrouplist?u_id=&page=&page_size=: {list: [{group_id, group_name}]} of the user's custom groups.
        server.on("getcustomgrouplist", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject me = user(req.param("u_id"));
                int page = parseInt(req.param("page"), 1);
                int size = parseInt(req.param("page_size"), 20);
                JsonArray list = new JsonArray();
                int index = 0;
                for (JsonObject group : store.table("custom_groups")) {
                    if (group.getAsJsonArray("members").contains(me.get("user_id"))
                            && index++ >= (page - 1) * size && list.size() < size) {
                        JsonObject g = new JsonObject();
                        g.add("group_id", group.get("group_id"));
                        g.add("group_name", group.get("group_name"));
                        list.add(g);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
        });
        // getcustomgroupperson?groupid=: [{u_id, u_name, u_img}]
        server.on("getcustomgroupperson", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonArray list = new JsonArray();
                for (JsonElement id : customGroup(req.param("groupid")).getAsJsonArray("members")) {
                    JsonObject u = user(id.getAsString());
                    JsonObject m = new JsonObject();
                    m.add("u_id", u.get("user_id"));
                    m.add("u_name", u.get("true_name"));
                    m.add("u_img", u.get("head_img"));
                    list.add(m);
                }
                return list;
            }
        });
        // delgroupperson?groupid=&uid=: removes a member.
        server.on("delgroupperson", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject group = customGroup(req.param("groupid"));
                if (!group.getAsJsonArray("members").remove(user(req.param("uid")).get("user_id"))) {
                    throw new BackendServer.Failure(1, "该成员不在群组中");
                }
                return null;
            }
        });
        // POST biz {group_name, group_id, group_owner_id, group_type}: registers a group, its owner its member.
        server.on("getaddcustomgroup", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject owner = user(req.param("group_owner_id"));
                String name = req.param("group_name");
                if (name == null || name.trim().isEmpty()) {
                    throw new BackendServer.Failure(1, "群名称不能为空");
                }
                if (store.find("custom_groups", "group_id", req.param("group_id")) != null) {
                    throw new BackendServer.Failure(1, "群组已存在");
                }
                JsonObject group = new JsonObject();
                group.addProperty("group_id", req.param("group_id"));
                group.addProperty("group_name", name);
                group.add("owner", owner.get("user_id"));
                group.addProperty("group_type", parseInt(req.param("group_type"), 1));
                JsonArray members = new JsonArray();
                members.add(owner.get("user_id"));
                group.add("members", members);
                store.table("custom_groups").add(group);
                return null;
            }
        });
    }

    private JsonObject customGroup(String id) {
        JsonObject group = id == null ? null : store.find("custom_groups", "group_id", id);
        if (group == null) {
            throw new BackendServer.Failure(1, "群组不存在");
        }
        return group;
    }

    // ------------------------------------------------------------------ the feed (circle of friends)

    private void circle() {
        // querydynamic?user_id=&page=&rows=: newest posts first.
        server.on("querydynamic", new BackendServer.Handler() {
            public Object handle(Request req) {
                List<JsonObject> posts = new ArrayList<JsonObject>(store.table("dynamics"));
                Collections.sort(posts, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return str(b, "create_time").compareTo(str(a, "create_time"));
                    }
                });
                int page = parseInt(req.param("page"), 1);
                int rows = parseInt(req.param("rows"), 10);
                JsonArray data = new JsonArray();
                for (int i = (page - 1) * rows; i >= 0 && i < posts.size() && data.size() < rows; i++) {
                    data.add(post(posts.get(i), req.baseUrl));
                }
                return circleAnswer(data);
            }
        });
        // addPraise?user_id=&dynamic_id=: likes the post, or takes the like back.
        server.on("addPraise", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject me = user(req.param("user_id"));
                JsonObject post = dynamic(req.param("dynamic_id"));
                JsonArray praises = post.getAsJsonArray("praises");
                if (!praises.remove(me.get("user_id"))) {
                    praises.add(me.get("user_id"));
                }
                return circleAnswer(null);
            }
        });
        // deleteDynamic?id=&user_id=: only the author may.
        server.on("deleteDynamic", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject post = dynamic(req.param("id"));
                if (!str(post, "user_id").equals(req.param("user_id"))) {
                    return circleRefusal("只能删除自己的动态");
                }
                store.table("dynamics").remove(post);
                return circleAnswer(null);
            }
        });
        // queryComment?dynamicId=&pageNow=&pageNum=: the comments, oldest first, each with its replies.
        server.on("queryComment", new BackendServer.Handler() {
            public Object handle(Request req) {
                String postId = str(dynamic(req.param("dynamicId")), "id");
                List<JsonObject> top = new ArrayList<JsonObject>();
                for (JsonObject c : liveComments(postId)) {
                    if (str(c, "parent_comment_id").isEmpty()) {
                        top.add(c);
                    }
                }
                int page = parseInt(req.param("pageNow"), 1);
                int size = parseInt(req.param("pageNum"), 10);
                JsonArray data = new JsonArray();
                for (int i = (page - 1) * size; i >= 0 && i < top.size() && data.size() < size; i++) {
                    JsonObject c = top.get(i);
                    JsonObject out = commentFields(c);
                    JsonArray replies = new JsonArray();
                    for (JsonObject r : liveComments(postId)) {
                        if (str(r, "parent_comment_id").equals(str(c, "id"))) {
                            JsonObject reply = commentFields(r);
                            JsonObject to = store.user(str(r, "parent_id"));
                            reply.add("parent_id", r.get("parent_id"));
                            reply.addProperty("parent_name", to == null ? "" : str(to, "true_name"));
                            replies.add(reply);
                        }
                    }
                    out.add("secondComment", replies);
                    data.add(out);
                }
                return circleAnswer(data);
            }
        });
        // addComment?userId=&dynamicId=&content=&remindUserId=[&parentId=&parentCommentId=]
        server.on("addComment", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject me = user(req.param("userId"));
                JsonObject post = dynamic(req.param("dynamicId"));
                String content = req.param("content");
                if (content == null || content.trim().isEmpty()) {
                    return circleRefusal("内容不能为空");
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", store.newId());
                c.add("dynamic_id", post.get("id"));
                c.add("user_id", me.get("user_id"));
                c.addProperty("content", content);
                c.addProperty("remind_user_id", nonNull(req.param("remindUserId")));
                c.addProperty("parent_id", nonNull(req.param("parentId")));
                c.addProperty("parent_comment_id", nonNull(req.param("parentCommentId")));
                c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                c.addProperty("deleted", false);
                store.table("comments").add(c);
                return circleAnswer(null);
            }
        });
        // deleteCommentOfLogic?dynamicId=&commentId=: marks the comment (and its replies) deleted.
        server.on("deleteCommentOfLogic", new BackendServer.Handler() {
            public Object handle(Request req) {
                String postId = str(dynamic(req.param("dynamicId")), "id");
                String id = req.param("commentId");
                boolean found = false;
                for (JsonObject c : store.table("comments")) {
                    if (str(c, "dynamic_id").equals(postId)
                            && (str(c, "id").equals(id) || str(c, "parent_comment_id").equals(id))) {
                        c.addProperty("deleted", true);
                        found = true;
                    }
                }
                return found ? circleAnswer(null) : circleRefusal("评论不存在");
            }
        });
    }

    private JsonObject dynamic(String id) {
        JsonObject post = id == null ? null : store.find("dynamics", "id", id);
        if (post == null) {
            throw new BackendServer.Failure(1, "动态不存在");
        }
        return post;
    }

    private List<JsonObject> liveComments(String postId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : store.table("comments")) {
            if (str(c, "dynamic_id").equals(postId) && !c.get("deleted").getAsBoolean()) {
                found.add(c);
            }
        }
        return found;
    }

    private JsonObject commentFields(JsonObject c) {
        JsonObject author = user(str(c, "user_id"));
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        out.add("user_id", c.get("user_id"));
        out.add("user_name", author.get("true_name"));
        out.add("avatar", author.get("head_img"));
        out.add("content", c.get("content"));
        out.add("create_time", c.get("create_time"));
        return out;
    }

    /** A post as the feed lists it: {dynamicList, userInfoList, pictureList, praiseList}. */
    private JsonObject post(JsonObject p, String baseUrl) {
        JsonObject author = user(str(p, "user_id"));
        JsonObject dynamicList = new JsonObject();
        dynamicList.add("id", p.get("id"));
        dynamicList.add("user_id", p.get("user_id"));
        dynamicList.add("content", p.get("content"));
        dynamicList.add("create_time", p.get("create_time"));
        dynamicList.addProperty("praise_num", p.getAsJsonArray("praises").size());
        dynamicList.addProperty("comment_num", liveComments(str(p, "id")).size());
        dynamicList.add("is_screen", p.get("is_screen"));
        JsonObject userInfo = new JsonObject();
        userInfo.add("user_id", author.get("user_id"));
        userInfo.add("user_name", author.get("true_name"));
        userInfo.add("mobile_phone", author.get("mobile_phone"));
        userInfo.add("avatar", author.get("head_img"));
        JsonArray praiseList = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("praises")) {
            JsonObject praise = new JsonObject();
            praise.add("user_id", id);
            praise.add("true_name", user(id.getAsString()).get("true_name"));
            praiseList.add(praise);
        }
        JsonObject out = new JsonObject();
        out.add("dynamicList", dynamicList);
        out.add("userInfoList", userInfo);
        JsonArray pictures = new JsonArray();
        for (JsonElement path : p.getAsJsonArray("pictures")) {
            pictures.add(baseUrl + "/files/" + path.getAsString());
        }
        out.add("pictureList", pictures);
        out.add("praiseList", praiseList);
        return out;
    }

    private static BackendServer.Raw circleAnswer(Object data) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("status", 200);
        body.put("msg", "成功");
        body.put("data", data);
        return new BackendServer.Raw(body);
    }

    private static BackendServer.Raw circleRefusal(String msg) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("status", 500);
        body.put("msg", msg);
        body.put("data", null);
        return new BackendServer.Raw(body);
    }

    // ------------------------------------------------------------------ data services

    private void dataServices() {
        // getAllData/{user}: [{type, num}], 1 approvals, 2 reports, 3 tasks, 4 reservations.
        server.on("getAllData", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject me = user(req.arg(0));
                JsonArray data = new JsonArray();
                for (JsonObject row : store.table("service_counts")) {
                    if (str(row, "user_id").equals(str(me, "user_id"))) {
                        JsonObject count = new JsonObject();
                        count.add("type", row.get("type"));
                        count.add("num", row.get("num"));
                        data.add(count);
                    }
                }
                return data;
            }
        });
        // getSalaryList/{login_id}/{year-month}: {takeHomePay, title, content} of that month;
        // getSalaryList?login_id=&startdate=&enddate=: {all_list: [month lines...], hjmodel: [[totals]]}, a total
        // with the detai lines it sums.
        server.on("getSalaryList", new BackendServer.Handler() {
            public Object handle(Request req) {
                if (req.arg(0) != null) {
                    JsonObject month = salaryMonth(req.arg(0), month(req.arg(1)));
                    if (month == null) {
                        throw new BackendServer.Failure(1, "未查询到工资信息");
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("takeHomePay", line(month, "实发合计"));
                    data.addProperty("title", "工资");
                    data.addProperty("content", month(req.arg(1)));
                    return data;
                }
                String login = req.param("login_id");
                String from = month(req.param("startdate"));
                String to = month(req.param("enddate"));
                JsonArray all = new JsonArray();
                Map<String, BigDecimal> totals = new LinkedHashMap<String, BigDecimal>();
                // The detail lines (detai) of a line, summed alike, by the line's title.
                Map<String, Map<String, BigDecimal>> details = new LinkedHashMap<String, Map<String, BigDecimal>>();
                for (JsonObject row : store.table("salaries")) {
                    String m = str(row, "month");
                    if (str(row, "login_id").equals(login) && m.compareTo(from) >= 0 && m.compareTo(to) <= 0) {
                        JsonArray lines = new JsonArray();
                        JsonObject time = new JsonObject();
                        time.addProperty("title", "时间");
                        time.addProperty("content", m);
                        lines.add(time);
                        for (JsonElement l : row.getAsJsonArray("lines")) {
                            JsonObject line = l.getAsJsonObject();
                            lines.add(line);
                            add(totals, line);
                            if (line.has("detai")) {
                                Map<String, BigDecimal> sums = details.computeIfAbsent(str(line, "title"),
                                        title -> new LinkedHashMap<String, BigDecimal>());
                                for (JsonElement d : line.getAsJsonArray("detai")) {
                                    add(sums, d.getAsJsonObject());
                                }
                            }
                        }
                        all.add(lines);
                    }
                }
                if (all.size() == 0) {
                    throw new BackendServer.Failure(1, "未查询到工资信息");
                }
                JsonArray sums = new JsonArray();
                JsonObject time = new JsonObject();
                time.addProperty("title", "时间");
                time.addProperty("content", from + " 至 " + to);
                sums.add(time);
                for (JsonElement l : sumLines(totals)) {
                    JsonObject line = l.getAsJsonObject();
                    if (details.containsKey(str(line, "title"))) {
                        line.add("detai", sumLines(details.get(str(line, "title"))));
                    }
                    sums.add(line);
                }
                JsonArray hjmodel = new JsonArray();
                hjmodel.add(sums);
                JsonObject data = new JsonObject();
                data.add("all_list", all);
                data.add("hjmodel", hjmodel);
                return data;
            }
        });
        // /lt_mobile/aff/couerse/count?gh= (hours taught up to school_term's current week),
        // /lt_mobile/aff/couerse/getMyCouerse?gh=&weekNum=, /lt_mobile/userinfo/aff?gh=
        server.onPath("/lt_mobile/", new BackendServer.Handler() {
            public Object handle(Request req) {
                String path = req.key + "/" + String.join("/", req.args);
                String gh = req.param("gh");
                if (path.equals("userinfo/aff")) {
                    JsonArray data = new JsonArray();
                    JsonObject info = store.find("hr_info", "GH", gh);
                    if (info != null) {
                        data.add(info);
                    }
                    return lt(data);
                }
                if (path.equals("aff/couerse/getMyCouerse")) {
                    int week = parseInt(req.param("weekNum"), 1);
                    JsonArray data = new JsonArray();
                    for (JsonObject c : store.table("courses")) {
                        if (str(c, "gh").equals(gh) && c.get("from_week").getAsInt() <= week
                                && week <= c.get("to_week").getAsInt()) {
                            data.add(c);
                        }
                    }
                    return lt(data);
                }
                if (path.equals("aff/couerse/count")) {
                    int total = 0;
                    int done = 0;
                    JsonObject term = store.table("school_term").isEmpty() ? null : store.table("school_term").get(0);
                    int current = term == null ? 0 : term.get("current_week").getAsInt();
                    for (JsonObject c : store.table("courses")) {
                        if (str(c, "gh").equals(gh)) {
                            int periods = str(c, "SKJC").length() / 2;
                            int from = c.get("from_week").getAsInt();
                            int to = c.get("to_week").getAsInt();
                            total += periods * (to - from + 1);
                            done += periods * Math.max(0, Math.min(to, current) - from + 1);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("totalClassHour", total);
                    data.addProperty("inClass", done);
                    data.addProperty("percentage", total == 0 ? 0 : done * 100 / total);
                    return lt(data);
                }
                throw new BackendServer.Failure(404, "no such service");
            }
        });
    }

    /** Adds a {title, content} line's amount to the sum of its title. */
    private static void add(Map<String, BigDecimal> totals, JsonObject line) {
        BigDecimal sum = totals.containsKey(str(line, "title")) ? totals.get(str(line, "title")) : BigDecimal.ZERO;
        totals.put(str(line, "title"), sum.add(new BigDecimal(str(line, "content"))));
    }

    /** The sums as {title, content} lines. */
    private static JsonArray sumLines(Map<String, BigDecimal> totals) {
        JsonArray lines = new JsonArray();
        for (Map.Entry<String, BigDecimal> t : totals.entrySet()) {
            JsonObject line = new JsonObject();
            line.addProperty("title", t.getKey());
            line.addProperty("content", t.getValue().toPlainString());
            lines.add(line);
        }
        return lines;
    }

    private JsonObject salaryMonth(String login, String month) {
        for (JsonObject row : store.table("salaries")) {
            if (str(row, "login_id").equals(login) && str(row, "month").equals(month)) {
                return row;
            }
        }
        return null;
    }

    private static String line(JsonObject month, String title) {
        for (JsonElement l : month.getAsJsonArray("lines")) {
            if (str(l.getAsJsonObject(), "title").equals(title)) {
                return str(l.getAsJsonObject(), "content");
            }
        }
        return "";
    }

    /** "2026-3" or "2026-03" (or a full date) as "2026-03". */
    private static String month(String value) {
        if (value == null) {
            throw new BackendServer.Failure(1, "月份不能为空");
        }
        String[] parts = value.trim().split("-");
        if (parts.length < 2) {
            throw new BackendServer.Failure(1, "月份格式错误");
        }
        return parts[0] + "-" + (parts[1].length() == 1 ? "0" + parts[1] : parts[1]);
    }

    private static BackendServer.Raw lt(Object data) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("status", 200);
        body.put("msg", "成功");
        body.put("count", data instanceof JsonArray ? ((JsonArray) data).size() : 1);
        body.put("data", data);
        return new BackendServer.Raw(body);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject user(String id) {
        JsonObject u = id == null ? null : store.user(id);
        if (u == null) {
            throw new BackendServer.Failure(1, "用户不存在");
        }
        return u;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
