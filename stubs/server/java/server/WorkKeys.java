/* Stand-in for the app's backend (see BackendServer): the keys of the work area (tasks, reports, school meetings, sign records, documents). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables (seeded from seed-work.json, kept by the calls):
 * <ul>
 * <li>tasks {task_id, title, content, u_id, created_time, end_time, status (1 进行中, 2 已完成, 4 已取消;
 * 进行中 past end_time shows as 3 已逾期), charge_user_id, executers [{executer_id, status (0-10 to do,
 * 11 finished, 21 reported), is_read, content}], receivers [{receiver_id, is_read}]};</li>
 * <li>reports {report_id, u_id, report_type (1 日报 .. 4 工作汇报), report_content, created_time,
 * receivers [{user_id, is_read}], copies [same], comm_count, attachment_list};</li>
 * <li>meetings {id, name, created_id, begin_time, end_time, description, attachment_list,
 * users [{user_id, is_read}]};</li>
 * <li>signs {sign_id, user_id, type (1 上班, 2 下班, 3 外勤), sign_address, sign_time, remark,
 * receivers [user ids]};</li>
 * <li>documents {office_id, title, u_id, created_time, status (0 传阅中, 20 不同意, 40 待归档,
 * 50 已归档), cur_auditer_id, office_form, attachment_list, leader_id, audit_person_list
 * [{executer_id, status, audit_content, audit_time}], read_by [user ids]};</li>
 * <li>work_reminders {type (task, office), source_id, from_id, to_id, time}: what reminderurl and
 * pushDoc sent.</li>
 * </ul>
 * Read here, kept by other keys: "concerns" {source_type, source_id, u_id} (addconcern: source_type
 * 1 task, 40 report, 70 document). Kept here for other keys: "detail_access" {source_type, source_id,
 * user_id}, who may open which detail through cangetdetail (1 task, 3 meeting, 5 report, 8 document):
 * the people of each item. Whom an item now waits on gets a message (MessagesKeys.newMessage): a new
 * task's executers (1), a meeting's new attendees (3), a report's new receivers (5), a document's next
 * handler (8).
 */
public class WorkKeys {
    static final String SEED = "/seed-work.json";
    static final int PAGE_SIZE = 20;

    private final Store store;

    private WorkKeys(Store store) {
        this.store = store;
    }

    public static void register(BackendServer server) {
        final WorkKeys k = new WorkKeys(server.store());
        k.seed();
        k.changed(null);
        server.on("getTaskList", req -> k.taskList(req));
        server.on("gettaskdetail", req -> k.taskDetail(req));
        server.on("gettasknamelist", req -> k.taskNameList(req));
        server.on("addtask", req -> k.changed(k.addTask(req)));
        server.on("executetask", req -> k.changed(k.executeTask(req)));
        server.on("reminderurl", req -> k.remindTask(req));

        server.on("getreportlist", req -> k.reportList(req));
        server.on("getworkdetail", req -> k.reportDetail(req));
        server.on("getreportsenders", req -> k.reportPeople(req, "receivers"));
        server.on("getreportreceivers", req -> k.reportPeople(req, "copies"));
        server.on("addreport", req -> k.changed(k.addReport(req)));
        server.on("changereportreceivers", req -> k.changed(k.changeReportReceivers(req)));

        server.on("getmeetinglist", req -> k.meetingList(req));
        server.on("getmeetingdetails", req -> k.meetingDetail(req));
        server.on("getmeetingattenders", req -> k.attenders(k.meeting(req.arg(0))));
        server.on("addmeeting", req -> k.changed(k.addMeeting(req)));
        server.on("addmeetingattenders", req -> k.changed(k.addAttenders(req)));
        server.on("add_meeting_user", req -> k.changed(k.addMeetingUser(req)));
        server.on("removemeetingattenders", req -> k.changed(k.removeAttender(req)));

        server.on("getsignlist", req -> k.signList(req));
        server.on("getsigndetail", req -> k.sign(k.find("signs", "sign_id", req.arg(0), "签到记录不存在")));

        server.on("getDoclist", req -> k.docList(req.argInt(0, 1), req.arg(2), "", -1, -1));
        server.on("getDoclistAll", req -> k.docList(req.argInt(0, 1), req.arg(2), req.arg(3),
                req.argInt(4, -1), req.argInt(5, -1)));
        server.on("getofficedetail", req -> k.docDetail(req));
        server.on("add_office", req -> k.changed(k.saveOffice(req, null)));
        server.on("update_office", req -> k.changed(k.saveOffice(req, req.param("office_id"))));
        server.on("auditoffice", req -> k.changed(k.auditOffice(req)));
        server.on("pushDoc", req -> k.pushDoc(req));
    }

    /**
     * For gethomepagereadstatus: whether userId has something to do in the tasks (source_type 1: a
     * task still to execute) or the documents (8: a document waiting for them); null for other types.
     */
    public static Boolean hasToBeOperated(Store store, String sourceType, String userId) {
        boolean pending = false;
        if ("1".equals(sourceType)) {
            for (JsonObject t : store.table("tasks")) {
                JsonObject x = executer(t, userId);
                pending |= t.get("status").getAsInt() == 1 && x != null && x.get("status").getAsInt() <= 10;
            }
        } else if ("8".equals(sourceType)) {
            for (JsonObject d : store.table("documents")) {
                pending |= String.valueOf(userId).equals(str(d, "cur_auditer_id")) && (status(d) == 0 || status(d) == 40);
            }
        } else {
            return null;
        }
        return pending;
    }

    /** For getuserreamin: the tasks userId executes that are under way (the list 我执行的 进行中). */
    static int runningTasks(Store store, String userId) {
        int n = 0;
        for (JsonObject t : store.table("tasks")) {
            n += executer(t, userId) != null && taskStatus(t) == 1 ? 1 : 0;
        }
        return n;
    }

    /** For getuserreamin: the reports sent to userId that they have not read (the list 未查阅). */
    static int unreadReports(Store store, String userId) {
        int n = 0;
        for (JsonObject r : store.table("reports")) {
            n += reportReader(r, userId) != null && !reportRead(r, userId) ? 1 : 0;
        }
        return n;
    }

    // ---------------------------------------------------------------- tasks

    private Object taskList(Request req) {
        String userId = known(req.arg(0));
        int page = req.argInt(1, 1);
        int size = req.argInt(2, PAGE_SIZE);
        String search = req.arg(3) == null ? "" : req.arg(3);
        int source = req.argInt(4, 0);
        int status = req.argInt(5, 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : newestFirst("tasks", "created_time")) {
            boolean creator = userId.equals(str(t, "u_id"));
            boolean executer = executer(t, userId) != null;
            boolean receiver = row(t.getAsJsonArray("receivers"), "receiver_id", userId) != null;
            boolean concerned = concerned(userId, 1, str(t, "task_id"));
            boolean charge = userId.equals(str(t, "charge_user_id"));
            boolean inSource = source == 1 ? executer : source == 2 ? creator : source == 3 ? charge
                    : source == 4 ? concerned : source == 5 ? receiver
                    : creator || executer || receiver || concerned;
            boolean matches = search.isEmpty() || str(t, "title").contains(search) || str(t, "content").contains(search);
            if (inSource && matches && (status == 0 || status == taskStatus(t))) {
                found.add(t);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (JsonObject t : slice(found, page, size)) {
            JsonObject item = new JsonObject();
            item.add("task_id", t.get("task_id"));
            item.add("title", t.get("title"));
            item.addProperty("is_read", taskRead(t, userId));
            author(item, str(t, "u_id"));
            item.add("created_time", t.get("created_time"));
            item.add("end_time", t.get("end_time"));
            item.addProperty("status", taskStatus(t));
            items.add(item);
        }
        return pageOf(items, found.size() > page * size);
    }

    private Object taskDetail(Request req) {
        JsonObject t = task(req.arg(0));
        String userId = known(req.arg(1));
        if (!userId.equals(str(t, "u_id")) && executer(t, userId) == null
                && row(t.getAsJsonArray("receivers"), "receiver_id", userId) == null) {
            throw new BackendServer.Failure(1, "你没有查看当前任务的权限");
        }
        markRead(t.getAsJsonArray("executers"), "executer_id", userId);
        markRead(t.getAsJsonArray("receivers"), "receiver_id", userId);
        JsonObject d = new JsonObject();
        for (String f : new String[] { "task_id", "title", "content", "u_id", "created_time", "end_time",
                "charge_user_id" }) {
            d.add(f, t.get(f));
        }
        author(d, str(t, "u_id"));
        d.addProperty("status", taskStatus(t));
        d.addProperty("charge_user_name", name(str(t, "charge_user_id")));
        JsonObject names = (JsonObject) taskNameList(req);
        d.add("task_executer_list", names.get("task_executer_list"));
        d.add("task_receiver_list", names.get("task_receiver_list"));
        return d;
    }

    private Object taskNameList(Request req) {
        JsonObject t = task(req.arg(0));
        JsonArray executers = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("executers")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = person(str(x, "executer_id"), "executer_id", "executer_name");
            o.add("is_read", x.get("is_read"));
            o.addProperty("is_concern", concerned(str(x, "executer_id"), 1, str(t, "task_id")));
            o.add("status", x.get("status"));
            o.add("audit_level", x.get("content"));
            executers.add(o);
        }
        JsonArray receivers = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("receivers")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = person(str(x, "receiver_id"), "receiver_id", "receiver_name");
            o.add("is_read", x.get("is_read"));
            o.addProperty("is_concern", concerned(str(x, "receiver_id"), 1, str(t, "task_id")));
            receivers.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("charge_user_id", t.get("charge_user_id"));
        r.add("task_executer_list", executers);
        r.add("task_receiver_list", receivers);
        return r;
    }

    private Object addTask(Request req) {
        String userId = known(req.param("u_id"));
        String title = text(req.param("title"));
        JsonArray executers = array(req, "task_executer_list");
        if (title.isEmpty() || executers.size() == 0) {
            throw new BackendServer.Failure(1, "请填写标题并选择执行人");
        }
        JsonObject t = new JsonObject();
        t.addProperty("task_id", store.newId());
        t.addProperty("title", title);
        t.addProperty("content", text(req.param("content")));
        t.addProperty("u_id", userId);
        t.addProperty("created_time", now());
        t.addProperty("end_time", text(req.param("end_time")));
        t.addProperty("status", 1);
        String charge = req.param("charge_user_id");
        t.addProperty("charge_user_id", charge != null ? charge : str(executers.get(0).getAsJsonObject(), "executer_id"));
        JsonArray xs = new JsonArray();
        for (JsonElement e : executers) {
            JsonObject x = new JsonObject();
            x.addProperty("executer_id", known(str(e.getAsJsonObject(), "executer_id")));
            x.addProperty("status", 0);
            x.addProperty("is_read", 0);
            x.addProperty("content", "");
            xs.add(x);
        }
        t.add("executers", xs);
        JsonArray rs = new JsonArray();
        for (JsonElement e : array(req, "task_receiver_list")) {
            JsonObject r = new JsonObject();
            r.addProperty("receiver_id", known(str(e.getAsJsonObject(), "receiver_id")));
            r.addProperty("is_read", 0);
            rs.add(r);
        }
        t.add("receivers", rs);
        store.table("tasks").add(t);
        for (JsonElement e : xs) {
            MessagesKeys.newMessage(store, str(e.getAsJsonObject(), "executer_id"), 1, str(t, "task_id"), title,
                    name(userId) + "分配了任务");
        }
        JsonObject r = new JsonObject();
        r.add("task_id", t.get("task_id"));
        return r;
    }

    private Object executeTask(Request req) {
        JsonObject t = task(req.param("task_id"));
        String userId = known(req.param("u_id"));
        int status = Integer.parseInt(req.param("status"));
        JsonObject x = executer(t, userId);
        if (x == null || x.get("status").getAsInt() > 10 || t.get("status").getAsInt() != 1
                || (status != 11 && status != 21)) {
            throw new BackendServer.Failure(1, "当前任务无需你执行");
        }
        // 21 汇报 (done, with a report) and 11 完成 both close the executer's part.
        x.addProperty("status", status);
        x.addProperty("content", text(req.param("content")));
        boolean allDone = true;
        for (JsonElement e : t.getAsJsonArray("executers")) {
            allDone &= e.getAsJsonObject().get("status").getAsInt() >= 11;
        }
        if (allDone) {
            t.addProperty("status", 2);
        }
        return null;
    }

    private Object remindTask(Request req) {
        JsonObject t = task(req.param("task_id"));
        String from = known(req.param("u_id"));
        if (!from.equals(str(t, "u_id"))) {
            throw new BackendServer.Failure(1, "只有任务发起人可以催办");
        }
        for (JsonElement e : array(req, "task_executer_list")) {
            JsonObject x = executer(t, str(e.getAsJsonObject(), "executer_id"));
            if (x == null || x.get("status").getAsInt() > 10) {
                throw new BackendServer.Failure(1, "该执行人无需催办");
            }
            remind("task", str(t, "task_id"), from, str(x, "executer_id"));
        }
        return null;
    }

    private JsonObject task(String id) {
        return find("tasks", "task_id", id, "任务不存在");
    }

    private static JsonObject executer(JsonObject task, String userId) {
        return row(task.getAsJsonArray("executers"), "executer_id", userId);
    }

    /** The state shown: 进行中 past its end time is 已逾期 (3). */
    private static int taskStatus(JsonObject t) {
        int status = t.get("status").getAsInt();
        return status == 1 && seconds(str(t, "end_time")) < System.currentTimeMillis() / 1000 ? 3 : status;
    }

    private static int taskRead(JsonObject t, String userId) {
        JsonObject x = executer(t, userId);
        if (x == null) {
            x = row(t.getAsJsonArray("receivers"), "receiver_id", userId);
        }
        return x == null ? 1 : x.get("is_read").getAsInt();
    }

    // ---------------------------------------------------------------- reports

    private Object reportList(Request req) {
        String userId = known(req.arg(0));
        int page = req.argInt(1, 1);
        int size = req.argInt(2, PAGE_SIZE);
        int type = req.argInt(3, 2);
        int status = req.argInt(4, -1);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject r : newestFirst("reports", "created_time")) {
            boolean mine = userId.equals(str(r, "u_id"));
            boolean received = reportReader(r, userId) != null;
            boolean concerned = concerned(userId, 40, str(r, "report_id"));
            boolean inType = type == 1 ? mine : type == 3 ? concerned : received;
            if (inType && (status == -1 || status == (reportRead(r, userId) ? 1 : 0))) {
                found.add(r);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (JsonObject r : slice(found, page, size)) {
            JsonObject item = new JsonObject();
            for (String f : new String[] { "report_id", "report_content", "created_time", "report_type",
                    "attachment_list", "comm_count" }) {
                item.add(f, r.get(f));
            }
            author(item, str(r, "u_id"));
            item.addProperty("attach_count", r.getAsJsonArray("attachment_list").size());
            item.addProperty("comm_unread", false);
            item.addProperty("is_read", reportRead(r, userId));
            item.addProperty("is_concern", concerned(userId, 40, str(r, "report_id")));
            items.add(item);
        }
        return pageOf(items, found.size() > page * size);
    }

    private Object reportDetail(Request req) {
        JsonObject r = find("reports", "report_id", req.arg(0), "汇报不存在");
        String userId = known(req.arg(1));
        JsonObject reader = reportReader(r, userId);
        if (!userId.equals(str(r, "u_id")) && reader == null) {
            throw new BackendServer.Failure(305, "你不在此汇报的查看范围");
        }
        if (reader != null) {
            reader.addProperty("is_read", 1);
        }
        JsonObject d = new JsonObject();
        for (String f : new String[] { "report_id", "u_id", "report_content", "created_time", "report_type",
                "comm_count", "attachment_list" }) {
            d.add(f, r.get(f));
        }
        author(d, str(r, "u_id"));
        d.addProperty("is_concern", concerned(userId, 40, str(r, "report_id")));
        JsonArray receivers = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("receivers")) {
            receivers.add(person(str(e.getAsJsonObject(), "user_id"), "id", "name"));
        }
        d.add("receiver_list", receivers);
        return d;
    }

    /** A report's receivers or copied people, with whether they have read it. */
    private Object reportPeople(Request req, String list) {
        known(req.arg(0));
        JsonObject r = find("reports", "report_id", req.arg(2), "汇报不存在");
        JsonArray people = new JsonArray();
        for (JsonElement e : r.getAsJsonArray(list)) {
            JsonObject o = person(str(e.getAsJsonObject(), "user_id"), "user_id", "user_name");
            o.add("is_read", e.getAsJsonObject().get("is_read"));
            people.add(o);
        }
        return people;
    }

    private Object addReport(Request req) {
        String userId = known(req.param("u_id"));
        String content = text(req.param("report_content"));
        JsonArray receivers = readers(array(req, "receiver_list"));
        if (content.isEmpty() || receivers.size() == 0) {
            throw new BackendServer.Failure(1, "请填写汇报内容并选择接收人");
        }
        JsonObject r = new JsonObject();
        r.addProperty("report_id", store.newId());
        r.addProperty("u_id", userId);
        r.addProperty("report_type", Integer.parseInt(req.param("report_type")));
        r.addProperty("report_content", content);
        r.addProperty("created_time", now());
        r.add("receivers", receivers);
        r.add("copies", readers(array(req, "copy_list")));
        r.addProperty("comm_count", 0);
        r.add("attachment_list", new JsonArray());
        store.table("reports").add(r);
        for (String list : new String[] { "receivers", "copies" }) {
            for (JsonElement e : r.getAsJsonArray(list)) {
                tellReader(r, str(e.getAsJsonObject(), "user_id"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("report_id", r.get("report_id"));
        return result;
    }

    private Object changeReportReceivers(Request req) {
        JsonObject r = find("reports", "report_id", req.param("report_id"), "汇报不存在");
        if (!known(req.param("u_id")).equals(str(r, "u_id"))) {
            throw new BackendServer.Failure(1, "只有汇报人可以更改接收人");
        }
        JsonArray receivers = readers(array(req, "receiver_list"));
        if (receivers.size() == 0) {
            throw new BackendServer.Failure(1, "请选择接收人");
        }
        // Who had read it before keeps that.
        for (JsonElement e : receivers) {
            JsonObject old = row(r.getAsJsonArray("receivers"), "user_id", str(e.getAsJsonObject(), "user_id"));
            if (old != null) {
                e.getAsJsonObject().add("is_read", old.get("is_read"));
            } else {
                tellReader(r, str(e.getAsJsonObject(), "user_id"));
            }
        }
        r.add("receivers", receivers);
        return null;
    }

    /** A report sent to userId: a message (5) for them. */
    private void tellReader(JsonObject r, String userId) {
        MessagesKeys.newMessage(store, userId, 5, str(r, "report_id"), str(r, "report_content"),
                name(str(r, "u_id")) + "向您汇报了工作");
    }

    /** [{receiver_id, receiver_name}] as stored readers [{user_id, is_read: 0}]. */
    private JsonArray readers(JsonArray people) {
        JsonArray readers = new JsonArray();
        for (JsonElement e : people) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", known(str(e.getAsJsonObject(), "receiver_id")));
            o.addProperty("is_read", 0);
            readers.add(o);
        }
        return readers;
    }

    private static JsonObject reportReader(JsonObject r, String userId) {
        JsonObject reader = row(r.getAsJsonArray("receivers"), "user_id", userId);
        return reader != null ? reader : row(r.getAsJsonArray("copies"), "user_id", userId);
    }

    private static boolean reportRead(JsonObject r, String userId) {
        JsonObject reader = reportReader(r, userId);
        return reader == null || reader.get("is_read").getAsInt() != 0;
    }

    // ---------------------------------------------------------------- meetings

    private Object meetingList(Request req) {
        int page = req.argInt(0, 1);
        int size = req.argInt(1, PAGE_SIZE);
        String userId = known(req.arg(2));
        int type = req.argInt(3, -1);
        String search = req.arg(4) == null ? "" : req.arg(4);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : newestFirst("meetings", "begin_time")) {
            boolean launched = userId.equals(str(m, "created_id"));
            boolean invited = row(m.getAsJsonArray("users"), "user_id", userId) != null;
            boolean inType = type == 1 ? launched : type == 2 ? invited && !launched : launched || invited;
            boolean matches = search.isEmpty() || str(m, "name").contains(search)
                    || str(m, "description").contains(search);
            if (inType && matches) {
                found.add(m);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (JsonObject m : slice(found, page, size)) {
            JsonObject item = new JsonObject();
            for (String f : new String[] { "id", "name", "begin_time", "end_time", "description" }) {
                item.add(f, m.get(f));
            }
            item.addProperty("avatar", head(str(m, "created_id")));
            item.addProperty("created_name", name(str(m, "created_id")));
            JsonObject me = row(m.getAsJsonArray("users"), "user_id", userId);
            item.addProperty("is_read", me == null ? 1 : me.get("is_read").getAsInt());
            items.add(item);
        }
        return pageOf(items, found.size() > page * size);
    }

    private Object meetingDetail(Request req) {
        JsonObject m = meeting(req.arg(0));
        String userId = known(req.arg(1));
        JsonObject me = row(m.getAsJsonArray("users"), "user_id", userId);
        if (me == null && !userId.equals(str(m, "created_id"))) {
            throw new BackendServer.Failure(1, "你不在此会议中");
        }
        if (me != null) {
            me.addProperty("is_read", 1);
        }
        JsonObject d = new JsonObject();
        for (String f : new String[] { "id", "name", "created_id", "begin_time", "end_time", "description",
                "attachment_list" }) {
            d.add(f, m.get(f));
        }
        d.addProperty("created_name", name(str(m, "created_id")));
        d.addProperty("avatar", head(str(m, "created_id")));
        d.add("meet_user_list", attenders(m));
        return d;
    }

    private JsonArray attenders(JsonObject m) {
        JsonArray users = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("users")) {
            String id = str(e.getAsJsonObject(), "user_id");
            JsonObject o = person(id, "user_id", "user_name");
            o.addProperty("avatar", head(id));
            users.add(o);
        }
        return users;
    }

    private Object addMeeting(Request req) {
        String userId = known(req.param("u_id"));
        String name = text(req.param("name"));
        String begin = text(req.param("begin_time"));
        String end = text(req.param("end_time"));
        JsonArray users = array(req, "meet_user_list");
        if (name.isEmpty() || users.size() == 0 || seconds(end) <= seconds(begin)) {
            throw new BackendServer.Failure(1, "请填写主题、正确的时间并选择参会人员");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", store.newId());
        m.addProperty("name", name);
        m.addProperty("created_id", userId);
        m.addProperty("begin_time", begin);
        m.addProperty("end_time", end);
        m.addProperty("description", text(req.param("description")));
        m.add("attachment_list", new JsonArray());
        m.add("users", new JsonArray());
        addUsers(m, users);
        store.table("meetings").add(m);
        JsonObject r = new JsonObject();
        r.add("id", m.get("id"));
        return r;
    }

    private Object addAttenders(Request req) {
        JsonObject m = meeting(req.param("id"));
        creatorOnly(m, req.param("created_id"));
        addUsers(m, array(req, "meet_user_list"));
        return null;
    }

    /** The body is a list of {user_id, user_name, app_id, meet_id, meet_subject, created_id, created_name}. */
    private Object addMeetingUser(Request req) {
        JsonArray users = req.biz() != null && req.biz().isJsonArray() ? req.biz().getAsJsonArray() : new JsonArray();
        if (users.size() == 0) {
            throw new BackendServer.Failure(1, "请选择参会人员");
        }
        JsonObject first = users.get(0).getAsJsonObject();
        JsonObject m = meeting(str(first, "meet_id"));
        creatorOnly(m, str(first, "created_id"));
        addUsers(m, users);
        return null;
    }

    private Object removeAttender(Request req) {
        JsonObject m = meeting(req.param("meet_id"));
        creatorOnly(m, req.param("u_id"));
        JsonObject user = row(m.getAsJsonArray("users"), "user_id", req.param("user_id"));
        if (user == null) {
            throw new BackendServer.Failure(1, "该人员不在会议中");
        }
        m.getAsJsonArray("users").remove(user);
        return null;
    }

    private void addUsers(JsonObject m, JsonArray users) {
        for (JsonElement e : users) {
            String id = known(str(e.getAsJsonObject(), "user_id"));
            if (row(m.getAsJsonArray("users"), "user_id", id) == null) {
                JsonObject u = new JsonObject();
                u.addProperty("user_id", id);
                u.addProperty("is_read", 0);
                m.getAsJsonArray("users").add(u);
                MessagesKeys.newMessage(store, id, 3, str(m, "id"), str(m, "name"),
                        name(str(m, "created_id")) + "邀请您参加会议");
            }
        }
    }

    private static void creatorOnly(JsonObject m, String userId) {
        if (userId == null || !userId.equals(str(m, "created_id"))) {
            throw new BackendServer.Failure(1, "只有会议发起人可以管理参会人员");
        }
    }

    private JsonObject meeting(String id) {
        return find("meetings", "id", id, "会议不存在");
    }

    // ---------------------------------------------------------------- sign records

    /** type 1 mine, 2 all (mine and sent to me), 3 sent to me. */
    private Object signList(Request req) {
        String userId = known(req.arg(0));
        int page = req.argInt(1, 1);
        int size = req.argInt(2, PAGE_SIZE);
        int type = req.argInt(3, 2);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : newestFirst("signs", "sign_time")) {
            boolean mine = userId.equals(str(s, "user_id"));
            boolean received = has(s.getAsJsonArray("receivers"), userId);
            if (type == 1 ? mine : type == 3 ? received : mine || received) {
                found.add(s);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (JsonObject s : slice(found, page, size)) {
            items.add(sign(s));
        }
        return pageOf(items, found.size() > page * size);
    }

    private JsonObject sign(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String f : new String[] { "sign_id", "type", "sign_address", "sign_time", "remark" }) {
            o.add(f, s.get(f));
        }
        o.addProperty("user_name", name(str(s, "user_id")));
        o.addProperty("user_head_img", head(str(s, "user_id")));
        return o;
    }

    // ---------------------------------------------------------------- documents

    /** navigation -1 all of mine, 1 待我处理, 2 我发出的, 3 我关注的; status -1 any. */
    private Object docList(int page, String userId, String keyword, int navigation, int status) {
        known(userId);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject d : newestFirst("documents", "created_time")) {
            boolean mine = userId.equals(str(d, "u_id"));
            boolean inCourse = row(d.getAsJsonArray("audit_person_list"), "executer_id", userId) != null;
            boolean toDo = userId.equals(str(d, "cur_auditer_id")) && (status(d) == 0 || status(d) == 40);
            boolean concerned = concerned(userId, 70, str(d, "office_id"));
            boolean inNavigation = navigation == 1 ? toDo : navigation == 2 ? mine : navigation == 3 ? concerned
                    : mine || inCourse || concerned;
            boolean matches = keyword == null || keyword.isEmpty() || str(d, "title").contains(keyword);
            if (inNavigation && matches && (status == -1 || status == status(d))) {
                found.add(d);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (JsonObject d : slice(found, page, PAGE_SIZE)) {
            JsonObject item = new JsonObject();
            for (String f : new String[] { "office_id", "title", "u_id", "created_time", "status", "cur_auditer_id" }) {
                item.add(f, d.get(f));
            }
            author(item, str(d, "u_id"));
            item.addProperty("cur_auditer_name", name(str(d, "cur_auditer_id")));
            JsonArray attachments = d.getAsJsonArray("attachment_list");
            item.addProperty("attach_count", attachments.size());
            if (attachments.size() > 0) {
                item.add("attach_url", attachments.get(0).getAsJsonObject().get("attach_url"));
                item.add("attach_name", attachments.get(0).getAsJsonObject().get("attach_name"));
            }
            item.addProperty("comm_count", 0);
            item.addProperty("comm_unread", false);
            item.addProperty("is_read", userId.equals(str(d, "u_id")) || has(d.getAsJsonArray("read_by"), userId));
            item.addProperty("is_concern", concerned(userId, 70, str(d, "office_id")));
            items.add(item);
        }
        return pageOf(items, found.size() > page * PAGE_SIZE);
    }

    private Object docDetail(Request req) {
        JsonObject d = find("documents", "office_id", req.arg(0), "公文不存在");
        String userId = known(req.arg(1));
        if (!userId.equals(str(d, "u_id")) && row(d.getAsJsonArray("audit_person_list"), "executer_id", userId) == null) {
            throw new BackendServer.Failure(1, "你没有查看此公文的权限");
        }
        if (!has(d.getAsJsonArray("read_by"), userId)) {
            d.getAsJsonArray("read_by").add(userId);
        }
        JsonObject o = new JsonObject();
        for (String f : new String[] { "office_id", "title", "u_id", "created_time", "status", "cur_auditer_id",
                "office_form", "attachment_list" }) {
            o.add(f, d.get(f));
        }
        author(o, str(d, "u_id"));
        o.addProperty("cur_auditer_name", name(str(d, "cur_auditer_id")));
        JsonObject leader = person(str(d, "leader_id"), "executer_id", "executer_name");
        leader.add("audit_person_id", d.get("leader_id"));
        leader.addProperty("executer_head_img", head(str(d, "leader_id")));
        o.add("pre_sel_person", leader);
        JsonArray course = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("audit_person_list")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject c = person(str(p, "executer_id"), "executer_id", "executer_name");
            c.addProperty("executer_head_img", head(str(p, "executer_id")));
            c.addProperty("executer_sign_img", "");
            c.add("status", p.get("status"));
            c.add("audit_content", p.get("audit_content"));
            c.add("audit_time", p.get("audit_time"));
            c.addProperty("send_person", "");
            course.add(c);
        }
        o.add("audit_person_list", course);
        return o;
    }

    /** add_office (officeId null) or update_office: the form, the attachments and the leader. */
    private Object saveOffice(Request req, String officeId) {
        String userId = known(req.param("u_id"));
        JsonObject leader = req.bizObject().has("audit_person") && req.bizObject().get("audit_person").isJsonObject()
                ? req.bizObject().getAsJsonObject("audit_person") : null;
        String title = text(req.param("title"));
        if (title.isEmpty() || leader == null || str(leader, "executer_id").isEmpty()) {
            throw new BackendServer.Failure(1, "请填写标题并选择办公室领导");
        }
        String leaderId = known(str(leader, "executer_id"));
        JsonObject d;
        if (officeId == null) {
            d = new JsonObject();
            d.addProperty("office_id", store.newId());
            d.addProperty("u_id", userId);
            d.addProperty("created_time", now());
            store.table("documents").add(d);
        } else {
            d = find("documents", "office_id", officeId, "公文不存在");
            if (!userId.equals(str(d, "u_id")) || (status(d) != 0 && status(d) != 20)) {
                throw new BackendServer.Failure(1, "此公文不能再编辑");
            }
        }
        d.addProperty("title", title);
        d.addProperty("status", 0);
        d.addProperty("leader_id", leaderId);
        d.addProperty("cur_auditer_id", leaderId);
        d.add("office_form", req.bizObject().get("office_form"));
        d.add("attachment_list", array(req, "attachment_list"));
        JsonObject step = new JsonObject();
        step.addProperty("executer_id", leaderId);
        step.addProperty("status", 0);
        step.addProperty("audit_content", "");
        step.addProperty("audit_time", "");
        JsonArray course = new JsonArray();
        course.add(step);
        d.add("audit_person_list", course);
        d.add("read_by", new JsonArray());
        MessagesKeys.newMessage(store, leaderId, 8, str(d, "office_id"), title, name(userId) + "送来公文，请您处理");
        JsonObject r = new JsonObject();
        r.add("office_id", d.get("office_id"));
        return r;
    }

    /**
     * The one who has it: 10 agrees (it waits for its writer to archive it: 40), 20 refuses; at 40, 50
     * archives it.
     */
    private Object auditOffice(Request req) {
        JsonObject d = find("documents", "office_id", req.param("office_id"), "公文不存在");
        String userId = known(req.param("u_id"));
        int status = Integer.parseInt(req.param("status"));
        JsonArray course = d.getAsJsonArray("audit_person_list");
        JsonObject step = course.size() == 0 ? null : course.get(course.size() - 1).getAsJsonObject();
        boolean mine = userId.equals(str(d, "cur_auditer_id")) && step != null && userId.equals(str(step, "executer_id"));
        boolean open = status(d) == 0 && (status == 10 || status == 20);
        boolean archive = status(d) == 40 && status == 50;
        if (!mine || !(open || archive)) {
            throw new BackendServer.Failure(1, "当前公文无需你处理");
        }
        step.addProperty("status", status);
        step.addProperty("audit_content", text(req.param("audit_content")));
        step.addProperty("audit_time", now());
        if (status == 10) {
            JsonObject next = new JsonObject();
            next.add("executer_id", d.get("u_id"));
            next.addProperty("status", 40);
            next.addProperty("audit_content", "");
            next.addProperty("audit_time", "");
            course.add(next);
            d.addProperty("status", 40);
            d.add("cur_auditer_id", d.get("u_id"));
            MessagesKeys.newMessage(store, str(d, "u_id"), 8, str(d, "office_id"), str(d, "title"),
                    name(userId) + "已同意，请您归档");
        } else {
            d.addProperty("status", status);
        }
        return null;
    }

    private Object pushDoc(Request req) {
        JsonObject d = find("documents", "office_id", req.param("office_id"), "公文不存在");
        String from = known(req.param("u_id"));
        if (!from.equals(str(d, "u_id"))) {
            throw new BackendServer.Failure(1, "只有公文发起人可以催办");
        }
        for (JsonElement e : array(req, "audit_person_list")) {
            String to = str(e.getAsJsonObject(), "executer_id");
            if (!to.equals(str(d, "cur_auditer_id")) || status(d) != 0) {
                throw new BackendServer.Failure(1, "该审批人无需催办");
            }
            remind("office", str(d, "office_id"), from, to);
        }
        return null;
    }

    private static int status(JsonObject d) {
        return d.get("status").getAsInt();
    }

    // ---------------------------------------------------------------- shared

    private void seed() {
        InputStream in = WorkKeys.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException("seed " + SEED + " is not on the class path");
        }
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    store.table(table.getKey()).add(row.getAsJsonObject());
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<String> ACCESS_TYPES = Arrays.asList("1", "3", "5", "8");

    /** After a change: the result, with detail_access made anew for the work area's items. */
    private Object changed(Object result) {
        List<JsonObject> access = store.table("detail_access");
        for (Iterator<JsonObject> it = access.iterator(); it.hasNext(); ) {
            if (ACCESS_TYPES.contains(str(it.next(), "source_type"))) {
                it.remove();
            }
        }
        for (JsonObject t : store.table("tasks")) {
            allow(1, str(t, "task_id"), str(t, "u_id"));
            for (JsonElement e : t.getAsJsonArray("executers")) {
                allow(1, str(t, "task_id"), str(e.getAsJsonObject(), "executer_id"));
            }
            for (JsonElement e : t.getAsJsonArray("receivers")) {
                allow(1, str(t, "task_id"), str(e.getAsJsonObject(), "receiver_id"));
            }
        }
        for (JsonObject m : store.table("meetings")) {
            allow(3, str(m, "id"), str(m, "created_id"));
            for (JsonElement e : m.getAsJsonArray("users")) {
                allow(3, str(m, "id"), str(e.getAsJsonObject(), "user_id"));
            }
        }
        for (JsonObject r : store.table("reports")) {
            allow(5, str(r, "report_id"), str(r, "u_id"));
            for (String list : new String[] { "receivers", "copies" }) {
                for (JsonElement e : r.getAsJsonArray(list)) {
                    allow(5, str(r, "report_id"), str(e.getAsJsonObject(), "user_id"));
                }
            }
        }
        for (JsonObject d : store.table("documents")) {
            allow(8, str(d, "office_id"), str(d, "u_id"));
            for (JsonElement e : d.getAsJsonArray("audit_person_list")) {
                allow(8, str(d, "office_id"), str(e.getAsJsonObject(), "executer_id"));
            }
        }
        return result;
    }

    private void allow(int sourceType, String sourceId, String userId) {
        JsonObject row = new JsonObject();
        row.addProperty("source_type", sourceType);
        row.addProperty("source_id", sourceId);
        row.addProperty("user_id", userId);
        store.table("detail_access").add(row);
    }

    private void remind(String type, String sourceId, String from, String to) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("source_id", sourceId);
        r.addProperty("from_id", from);
        r.addProperty("to_id", to);
        r.addProperty("time", now());
        store.table("work_reminders").add(r);
    }

    private boolean concerned(String userId, int sourceType, String sourceId) {
        for (JsonObject c : store.table("concerns")) {
            if (userId.equals(str(c, "u_id")) && String.valueOf(sourceType).equals(str(c, "source_type"))
                    && sourceId.equals(str(c, "source_id"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String table, String field, String value, String missing) {
        JsonObject row = value == null ? null : store.find(table, field, value);
        if (row == null) {
            throw new BackendServer.Failure(1, missing);
        }
        return row;
    }

    /** The id of a known user, else a refusal. */
    private String known(String userId) {
        if (userId == null || store.user(userId) == null) {
            throw new BackendServer.Failure(1, "用户不存在");
        }
        return userId;
    }

    private String name(String userId) {
        JsonObject u = userId == null ? null : store.user(userId);
        return u == null ? "" : str(u, "true_name");
    }

    private String head(String userId) {
        JsonObject u = userId == null ? null : store.user(userId);
        return u == null ? "" : str(u, "head_img");
    }

    /** u_name and u_head_img of the writer. */
    private void author(JsonObject o, String userId) {
        o.addProperty("u_name", name(userId));
        o.addProperty("u_head_img", head(userId));
    }

    /** {idKey: id, nameKey: the user's name, head_img}. */
    private JsonObject person(String userId, String idKey, String nameKey) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, userId);
        o.addProperty(nameKey, name(userId));
        o.addProperty("head_img", head(userId));
        return o;
    }

    private List<JsonObject> newestFirst(String table, final String field) {
        List<JsonObject> rows = new ArrayList<JsonObject>(store.table(table));
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(b, field).compareTo(str(a, field));
            }
        });
        return rows;
    }

    private static <T> List<T> slice(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static Map<String, Object> pageOf(List<Object> items, boolean more) {
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("has_next_page", more ? 1 : 0);
        page.put("list", items);
        return page;
    }

    private static JsonObject row(JsonArray rows, String field, String value) {
        if (rows != null && value != null) {
            for (JsonElement e : rows) {
                if (value.equals(str(e.getAsJsonObject(), field))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean has(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void markRead(JsonArray rows, String field, String userId) {
        JsonObject row = row(rows, field, userId);
        if (row != null) {
            row.addProperty("is_read", 1);
        }
    }

    /** A list parameter sent as a JSON array; an empty list when absent or not a list. */
    private static JsonArray array(Request req, String name) {
        JsonElement e = req.bizObject().get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e instanceof JsonNull ? "" : e.getAsString();
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Seconds of "yyyy-MM-dd HH:mm[:ss]"; 0 when it can't be read. */
    private static long seconds(String time) {
        try {
            String pattern = time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
