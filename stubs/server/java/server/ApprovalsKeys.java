/* Stand-in for the app's backend (see BackendServer): the approvals area's keys (approvals, appointments, follows). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (server.store()):
 * <ul>
 * <li>"approvals": one row per approval, with the field names of the beans ApproveDetail and
 * ApproveItem (audit_id, audit_title, audit_content, audit_no, status, created_time, u_id, u_name,
 * u_head_img, audit_type_id, audit_type_name, cur_auditer_id, cur_auditer_name, comm_count,
 * audit_flow, audit_person_list, attachment_list, related_list, supplement_list, leavemodel ...).
 * audit_person_list (AuditPerson)
 * is newest first: its head is the step now waiting (status 0) or the last one done (10 agreed, 20
 * not agreed, 30 cancelled, 40 passed on to next_executer_*). Row status: 0 waiting, 10 agreed, 20
 * not agreed, 30 cancelled. The per-viewer fields (can_*, is_a, is_r, is_concern, is_read) are
 * worked out on each answer.</li>
 * <li>"appointments": bookings, rows of the same shape (audit_type_id "1") plus place, type_id (0
 * meeting room, 1 venue, 2 AV equipment), activity_type (0 会议, 10 培训, 20 讲座, 30 活动, 50 其他),
 * apply_object, begin_time, end_time, contact_phone, template [{key, value}]; status 50 = void.</li>
 * <li>"approval_receivers": the CC people of an approval or appointment, {audit_id, receiver_id,
 * receiver_name} for a person, {audit_id, org_id, org_code} for a department (its members).</li>
 * <li>"concerns" {source_type, source_id, u_id}: who follows what (addconcern, any source type);
 * "approval_reads" {audit_id, u_id}; "approval_locks" {audit_id}; "reminders".</li>
 * </ul>
 * An approval passed to a next approver raises a message for them (MessagesKeys.newMessage).
 */
public class ApprovalsKeys {

    static final String SEED = "/seed-approvals.json";
    /** addconcern's source types: approvals (detail screens) and appointments. */
    static final String CONCERN_APPROVAL = "20";
    static final String CONCERN_APPOINTMENT = "60";

    /** Approval types that go through two approvers: leave, leave cancellation, trips, expenses. */
    static final String MULTI_LEVEL = ",2,14,6,8,19,18,7,";

    private final Store store;

    private ApprovalsKeys(Store store) {
        this.store = store;
    }

    public static void register(BackendServer server) {
        final ApprovalsKeys k = new ApprovalsKeys(server.store());
        k.seed();
        server.on("getdefaltApproves", new BackendServer.Handler() {
            public Object handle(Request r) {
                return k.approvalList(r.arg(0), r.argInt(1, 1), r.argInt(2, 20), "", 0, 0, 0);
            }
        });
        server.on("getApproves", new BackendServer.Handler() {
            public Object handle(Request r) {
                // user, page, size, search, navigation, type (state), status (audit type id)
                return k.approvalList(r.arg(0), r.argInt(1, 1), r.argInt(2, 20), r.arg(3),
                        r.argInt(4, 0), r.argInt(5, 0), r.argInt(6, 0));
            }
        });
        server.on("getApprovesdetail", new BackendServer.Handler() {
            public Object handle(Request r) {
                return k.approvalDetail(r.param("id"), r.param("u_id"), r.param("audit_id"));
            }
        });
        server.on("agreeApprove", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.row(r.param("audit_id"));
                k.agree(row, r.param("u_id"), r.param("audit_content"), r.param("next_executer_id"), r.param("next_executer_name"));
                k.addReceivers(row, r.param("audit_receiver_list"));
                if (num(row, "status") == 0) {
                    k.tellApprover(row, r.param("u_id"), "同意后转您审批");
                }
                return done("审批成功");
            }
        });
        server.on("disagreeapprove", new BackendServer.Handler() {
            public Object handle(Request r) {
                k.disagree(k.row(r.param("audit_id")), r.param("u_id"), r.param("audit_content"));
                return done("审批成功");
            }
        });
        server.on("nextauditperson", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.row(r.param("audit_id"));
                k.passOn(row, r.param("u_id"), r.param("audit_content"), r.param("next_executer_id"),
                        r.param("next_executer_name"));
                k.tellApprover(row, r.param("u_id"), "将审批转交给您");
                return done("转审批成功");
            }
        });
        server.on("alterperson", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.row(r.param("audit_id"));
                k.reopen(row, r.param("u_id"), r.param("next_executer_id"), r.param("next_executer_name"));
                k.tellApprover(row, r.param("u_id"), "请您继续审批");
                return done("已选择审批人");
            }
        });
        server.on("auditcancel", new BackendServer.Handler() {
            public Object handle(Request r) {
                k.cancel(k.row(r.param("audit_id")), r.param("u_id"));
                return done("取消成功");
            }
        });
        server.on("endlockaudit", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.row(r.param("audit_id"));
                if (!k.canTurn(row, r.param("u_id"))) {
                    throw new BackendServer.Failure(1, "不能结束此审批");
                }
                JsonObject lock = new JsonObject();
                lock.addProperty("audit_id", str(row, "audit_id"));
                k.store.table("approval_locks").add(lock);
                return done("审批已结束");
            }
        });
        server.on("audit_xj", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.row(r.param("audit_id"));
                JsonObject leave = k.leave(row);
                if (!"2".equals(str(row, "audit_type_id")) || num(row, "status") != 10
                        || !str(row, "u_id").equals(r.param("u_id")) || num(leave, "is_cancel") == 1) {
                    throw new BackendServer.Failure(1, "当前审批不能销假");
                }
                leave.addProperty("is_cancel", 1);
                leave.addProperty("cancel_time", now());
                row.add("leavemodel", leave);
                row.addProperty("is_xj", 1);
                return done("销假成功");
            }
        });
        server.on("addsupplement", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.row(r.param("audit_id"));
                if (!str(row, "u_id").equals(r.param("u_id")) || num(row, "status") != 0) {
                    throw new BackendServer.Failure(1, "只有发起人可以补充审批中的内容");
                }
                JsonObject s = new JsonObject();
                s.addProperty("content", r.param("content"));
                s.addProperty("u_name", r.param("u_name"));
                s.addProperty("created_time", now());
                array(row, "supplement_list").add(s);
                return done("补充成功");
            }
        });
        server.on("addconcern", new BackendServer.Handler() {
            public Object handle(Request r) {
                k.toggleConcern(r.param("source_type"), r.param("source_id"), r.param("u_id"));
                return done("操作成功");
            }
        });
        server.on("reminderaudit", new BackendServer.Handler() {
            public Object handle(Request r) {
                return k.remind(k.row(r.param("audit_id")), r.param("u_id"), r.param("u_name"), r.param("audit_person_list"));
            }
        });
        server.on("getapproalsenderlist", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.visibleRow(r.arg(2), r.arg(0));
                JsonArray out = new JsonArray();
                for (JsonObject u : k.receivers(row)) {
                    out.add(k.senderPerson(row, u, ""));
                }
                return out;
            }
        });
        server.on("getapprovalauditlist", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.visibleRow(r.arg(2), r.arg(0));
                return k.approvers(row);
            }
        });
        server.on("changeapprovereceivers", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.visibleRow(r.param("audit_id"), r.param("u_id"));
                k.removeReceivers(row, r.param("remove_receiver_list"));
                k.addReceivers(row, r.param("add_receiver_list"));
                k.addReceivers(row, r.param("add_receiver_org_list"));
                return done("修改成功");
            }
        });
        server.on("getassociatelist", new BackendServer.Handler() {
            public Object handle(Request r) {
                return k.associateList(r.argInt(0, 1), r.argInt(1, 20), r.arg(2), r.arg(3), r.argInt(4, 0));
            }
        });
        server.on("gethomepagereadstatus", new BackendServer.Handler() {
            public Object handle(Request r) {
                String table = "2".equals(r.param("source_type")) ? "approvals"
                        : "6".equals(r.param("source_type")) ? "appointments" : null;
                boolean pending = false;
                if (table != null) {
                    for (JsonObject row : k.store.table(table)) {
                        pending |= k.isCurrent(row, r.param("user_id"));
                    }
                }
                // Tasks (1) and documents (8) are the work area's.
                Boolean work = WorkKeys.hasToBeOperated(k.store, r.param("source_type"), r.param("user_id"));
                JsonObject status = new JsonObject();
                status.addProperty("has_tobe_operated", work != null ? work : pending);
                return status;
            }
        });
        k.registerAppointments(server);
    }

    /** For getuserreamin: the approvals waiting for userId (the list 待我审批). */
    static int waitingFor(Store store, String userId) {
        ApprovalsKeys k = new ApprovalsKeys(store);
        int n = 0;
        for (JsonObject row : store.table("approvals")) {
            n += k.isCurrent(row, userId) ? 1 : 0;
        }
        return n;
    }

    // ------------------------------------------------------------------ appointments

    private void registerAppointments(BackendServer server) {
        final ApprovalsKeys k = this;
        server.on("appointmentList", new BackendServer.Handler() {
            public Object handle(Request r) {
                // page, size, user, type (activity type), keywords, status, source
                return k.appointmentList(r.argInt(0, 1), r.argInt(1, 20), r.arg(2), r.arg(4),
                        r.argInt(6, -1), r.argInt(5, -1), false, r.argInt(3, -1), -1);
            }
        });
        server.on("getAppointment", new BackendServer.Handler() {
            public Object handle(Request r) {
                // page, size, user, status (0 waiting, 1 under way, 2 agreed, 3 not agreed), keywords, type, navigation
                return k.appointmentList(r.argInt(0, 1), r.argInt(1, 20), r.arg(2), r.arg(4),
                        r.argInt(6, -1), r.argInt(3, -1), true, r.argInt(5, -1), -1);
            }
        });
        server.on("getappointments", new BackendServer.Handler() {
            public Object handle(Request r) {
                // index, size, user, type (kind), search, status, source
                return k.appointmentList(r.argInt(0, 1), r.argInt(1, 20), r.arg(2), r.arg(4),
                        r.argInt(6, -1), r.argInt(5, -1), false, -1, r.argInt(3, -1));
            }
        });
        server.on("getappointdetail", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.store.find("appointments", "audit_id", String.valueOf(r.param("id")));
                JsonObject can = new JsonObject();
                can.addProperty("can", row != null && k.inScope(row, r.param("u_id")));
                return can;
            }
        });
        server.on("getAppointmentdetail", new BackendServer.Handler() {
            public Object handle(Request r) {
                return k.appointmentDetail(r.arg(0), r.arg(1));
            }
        });
        server.on("getappointagree", new BackendServer.Handler() {
            public Object handle(Request r) {
                k.agree(k.appointment(r.param("appointment_id")), r.param("user_id"), r.param("content"),
                        r.param("next_user_id"), r.param("next_user_name"));
                return done("审批成功");
            }
        });
        server.on("getappointdisagree", new BackendServer.Handler() {
            public Object handle(Request r) {
                k.disagree(k.appointment(r.param("appointment_id")), r.param("user_id"), r.param("content"));
                return done("审批成功");
            }
        });
        server.on("getappointcancel", new BackendServer.Handler() {
            public Object handle(Request r) {
                k.cancel(k.appointment(r.param("appointment_id")), r.param("user_id"));
                return done("预约取消成功");
            }
        });
        server.on("cancelapponint", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.appointment(r.param("appointment_id"));
                if (!str(row, "u_id").equals(r.param("user_id")) || num(row, "status") != 10) {
                    throw new BackendServer.Failure(1, "只有发起人可以作废已同意的预约");
                }
                row.addProperty("status", 50);
                return done("预约作废成功");
            }
        });
        server.on("getturnnextappointmentauditer", new BackendServer.Handler() {
            public Object handle(Request r) {
                k.passOn(k.appointment(r.param("appointment_id")), r.param("user_id"), r.param("content"),
                        r.param("next_user_id"), r.param("next_user_name"));
                return done("转审批成功");
            }
        });
        server.on("gettransferappointment", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject row = k.appointment(r.param("appointment_id"));
                if (!str(row, "u_id").equals(r.param("user_id"))) {
                    throw new BackendServer.Failure(1, "只有发起人可以转审批");
                }
                k.passOn(row, r.param("user_id"), "由发起人更改", r.param("next_user_id"), r.param("next_user_name"));
                return done("转审批成功");
            }
        });
        server.on("getappointreceivers", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonArray out = new JsonArray();
                for (JsonObject u : k.receivers(k.appointment(r.arg(0)))) {
                    JsonObject p = new JsonObject();
                    p.add("user_id", u.get("user_id"));
                    p.add("user_name", u.get("true_name"));
                    p.add("avatar", u.get("head_img"));
                    out.add(p);
                }
                return out;
            }
        });
        server.on("iniappointmentlist", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonArray out = new JsonArray();
                for (JsonObject row : k.store.table("appointments")) {
                    int status = num(row, "status");
                    if (num(row, "type_id") == r.argInt(0, -1) && (status == 0 || status == 10)) {
                        JsonObject b = new JsonObject();
                        b.add("begin_time", row.get("begin_time"));
                        b.add("end_time", row.get("end_time"));
                        b.add("apply_object", row.get("apply_object"));
                        b.add("created_name", row.get("u_name"));
                        b.add("contact_phone", row.get("contact_phone"));
                        out.add(b);
                    }
                }
                return out;
            }
        });
    }

    Object appointmentList(int page, int size, String viewer, String keywords, int source, int status,
            boolean stateFilter, int activityType, int kind) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : sorted("appointments")) {
            if (!matches(row, keywords) || !inScope(row, viewer)
                    || (activityType >= 0 && num(row, "activity_type") != activityType)
                    || (kind >= 0 && num(row, "type_id") != kind)) {
                continue;
            }
            boolean source_ok = source <= 0
                    || (source == 1 && inFlow(row, viewer))
                    || (source == 2 && str(row, "u_id").equals(viewer))
                    || (source == 3 && concerned(row, viewer))
                    || (source == 4 && isReceiver(row, viewer));
            boolean status_ok = status < 0 || (stateFilter ? state(row) == status + 1 : num(row, "status") == status);
            if (source_ok && status_ok) {
                rows.add(row);
            }
        }
        JsonObject pageData = page(rows, page, size);
        JsonArray list = new JsonArray();
        for (JsonElement e : pageData.getAsJsonArray("list")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", row.get("audit_id"));
            item.add("audit_id", row.get("audit_id"));
            item.add("avatar", row.get("u_head_img"));
            item.add("user_name", row.get("u_name"));
            item.addProperty("audit_user_name", str(row, "cur_auditer_name"));
            item.addProperty("content", str(row, "audit_content"));
            item.add("place", row.get("place"));
            item.add("begin_time", row.get("begin_time"));
            item.add("end_time", row.get("end_time"));
            String created = str(row, "created_time");
            item.addProperty("created_time", created.length() > 16 ? created.substring(0, 16) : created);
            item.addProperty("type_id", num(row, "type_id"));
            item.addProperty("status", num(row, "status"));
            item.addProperty("comm_count", num(row, "comm_count"));
            item.addProperty("comm_unread", false);
            item.addProperty("is_concern", concerned(row, viewer));
            item.addProperty("is_read", isRead(row, viewer));
            list.add(item);
        }
        pageData.add("list", list);
        return pageData;
    }

    /** The appointment in both detail shapes: AppointmentDetailEntity.Data and ApproveDetail. */
    Object appointmentDetail(String id, String viewer) {
        JsonObject row = appointment(id);
        if (!inScope(row, viewer)) {
            throw new BackendServer.Failure(305, "当前预约已取消或您不在此审批范围");
        }
        markRead(row, viewer);
        JsonObject d = detailOf(row, viewer);
        d.add("id", row.get("audit_id"));
        d.add("created_id", row.get("u_id"));
        d.add("user_name", row.get("u_name"));
        d.add("avatar", row.get("u_head_img"));
        d.addProperty("content", str(row, "audit_content"));
        for (String f : new String[] { "apply_object", "place", "begin_time", "end_time", "contact_phone", "template" }) {
            d.add(f, row.has(f) ? row.get(f) : null);
        }
        JsonArray auditers = new JsonArray();
        for (JsonElement e : array(row, "audit_person_list")) {
            JsonObject step = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.add("user_id", step.get("executer_id"));
            a.add("user_name", step.get("executer_name"));
            a.add("avatar", step.get("executer_head_img"));
            a.add("sign_img", step.get("executer_sign_img"));
            a.add("content", step.get("audit_content"));
            a.add("audit_time", step.get("audit_time"));
            a.addProperty("statu", num(step, "status"));
            auditers.add(a);
        }
        d.add("auditer_list", auditers);
        boolean creator = str(row, "u_id").equals(viewer);
        d.addProperty("can_cancel", creator && nobodyActed(row) && num(row, "status") == 0 ? 1 : 0);
        d.addProperty("can_turn", creator && num(row, "status") == 0 && !isCurrent(row, viewer) ? 1 : 0);
        d.addProperty("can_invalid", creator && num(row, "status") == 10 ? 1 : 0);
        return d;
    }

    JsonObject appointment(String id) {
        JsonObject row = id == null ? null : store.find("appointments", "audit_id", id);
        if (row == null) {
            throw new BackendServer.Failure(1, "预约不存在");
        }
        return row;
    }

    // ------------------------------------------------------------------ approvals

    Object approvalList(String viewer, int page, int size, String search, int navigation, int state, int typeId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : sorted("approvals")) {
            if (!inScope(row, viewer) || !matches(row, search)
                    || (typeId > 0 && !String.valueOf(typeId).equals(str(row, "audit_type_id")))
                    || (state > 0 && state(row) != state)) {
                continue;
            }
            boolean nav = navigation == 0
                    || (navigation == 1 && isCurrent(row, viewer))
                    || (navigation == 2 && str(row, "u_id").equals(viewer))
                    || (navigation == 3 && isReceiver(row, viewer))
                    || (navigation == 4 && concerned(row, viewer));
            if (nav) {
                rows.add(row);
            }
        }
        JsonObject pageData = page(rows, page, size);
        JsonArray list = new JsonArray();
        for (JsonElement e : pageData.getAsJsonArray("list")) {
            list.add(itemOf(e.getAsJsonObject(), viewer));
        }
        pageData.add("list", list);
        return pageData;
    }

    /** The list filter "state": 1 waiting for the first step, 2 under way, 3 agreed, 4 not agreed. */
    static int state(JsonObject row) {
        int status = num(row, "status");
        if (status == 0) {
            return nobodyActed(row) ? 1 : 2;
        }
        return status == 10 ? 3 : status == 20 ? 4 : 0;
    }

    Object approvalDetail(String id, String viewer, String linkedFrom) {
        JsonObject row = id == null ? null : store.find("approvals", "audit_id", id);
        boolean linked = false;
        if (row != null && linkedFrom != null) {
            JsonObject parent = store.find("approvals", "audit_id", linkedFrom);
            linked = parent != null && inScope(parent, viewer)
                    && indexOf(array(parent, "related_list"), "audit_rela_id", id) >= 0;
        }
        if (row == null || !(linked || inScope(row, viewer))) {
            throw new BackendServer.Failure(305, "当前审批已取消或您不在此审批范围");
        }
        markRead(row, viewer);
        return detailOf(row, viewer);
    }

    JsonObject detailOf(JsonObject row, String viewer) {
        JsonObject d = row.deepCopy();
        for (String f : new String[] { "audit_person_list", "attachment_list", "related_list", "supplement_list" }) {
            d.add(f, array(row, f).deepCopy());
        }
        if (!d.has("audit_no")) {
            d.add("audit_no", row.get("audit_id"));
        }
        if ("2".equals(str(row, "audit_type_id"))) {
            d.add("leavemodel", leave(row));
        }
        boolean current = isCurrent(row, viewer);
        d.addProperty("has_attachment", array(row, "attachment_list").size() > 0 ? 1 : 0);
        d.addProperty("attach_count", array(row, "attachment_list").size());
        d.addProperty("person_no", array(row, "audit_person_list").size());
        d.addProperty("can_operation", current);
        d.addProperty("can_cancel_by_myself", str(row, "u_id").equals(viewer) && num(row, "status") == 0 && nobodyActed(row));
        d.addProperty("can_turn_next_audit_person", canTurn(row, viewer));
        // the types whose first approver picks the next one (as the detail screen lists them)
        boolean twoLevels = MULTI_LEVEL.contains("," + str(row, "audit_type_id") + ",")
                && array(row, "audit_person_list").size() == 1;
        d.addProperty("is_a", current && twoLevels);
        d.addProperty("is_r", current);
        d.addProperty("is_edit", 0);
        d.addProperty("is_concern", concerned(row, viewer));
        d.addProperty("is_read", isRead(row, viewer));
        return d;
    }

    JsonObject itemOf(JsonObject row, String viewer) {
        JsonObject item = new JsonObject();
        for (String f : new String[] { "audit_id", "audit_title", "audit_content", "status", "created_time", "u_id",
                "u_name", "u_head_img", "app_id", "audit_type_id", "audit_type_name", "comm_count", "cur_auditer_id",
                "cur_auditer_name", "is_xj" }) {
            if (row.has(f)) {
                item.add(f, row.get(f));
            }
        }
        JsonArray attachments = array(row, "attachment_list");
        item.addProperty("has_attachment", attachments.size() > 0 ? "1" : "0");
        item.addProperty("attach_count", attachments.size());
        if (attachments.size() > 0) {
            item.add("attach_name", attachments.get(0).getAsJsonObject().get("attach_name"));
            item.add("attach_url", attachments.get(0).getAsJsonObject().get("attach_url"));
        }
        item.addProperty("comm_unread", false);
        item.addProperty("is_concern", concerned(row, viewer));
        item.addProperty("is_read", isRead(row, viewer));
        return item;
    }

    Object associateList(int page, int size, String viewer, String keywords, int typeId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : sorted("approvals")) {
            if (inScope(row, viewer) && matches(row, keywords)
                    && (typeId <= 0 || String.valueOf(typeId).equals(str(row, "audit_type_id")))) {
                rows.add(row);
            }
        }
        JsonObject pageData = page(rows, page, size);
        JsonArray list = new JsonArray();
        for (JsonElement e : pageData.getAsJsonArray("list")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.add("audit_id", row.get("audit_id"));
            a.addProperty("title", str(row, "audit_title"));
            a.add("audit_type_name", row.get("audit_type_name"));
            a.addProperty("audit_no", row.has("audit_no") ? str(row, "audit_no") : str(row, "audit_id"));
            a.add("audit_content", row.get("audit_content"));
            a.addProperty("cur_auditer_name", str(row, "cur_auditer_name"));
            a.add("created_time", row.get("created_time"));
            a.addProperty("status", num(row, "status"));
            list.add(a);
        }
        pageData.add("list", list);
        return pageData;
    }

    // ------------------------------------------------------------------ the flow

    /** The approval or appointment with this id. */
    JsonObject row(String id) {
        JsonObject row = id == null ? null : store.find("approvals", "audit_id", id);
        if (row == null && id != null) {
            row = store.find("appointments", "audit_id", id);
        }
        if (row == null) {
            throw new BackendServer.Failure(1, "审批不存在");
        }
        return row;
    }

    JsonObject visibleRow(String id, String viewer) {
        JsonObject row = row(id);
        if (!inScope(row, viewer)) {
            throw new BackendServer.Failure(305, "您不在此审批范围");
        }
        return row;
    }

    static JsonObject head(JsonObject row) {
        JsonArray steps = array(row, "audit_person_list");
        return steps.size() == 0 ? null : steps.get(0).getAsJsonObject();
    }

    /** viewer is the approver whose step is waiting. */
    boolean isCurrent(JsonObject row, String viewer) {
        JsonObject head = head(row);
        return viewer != null && num(row, "status") == 0 && head != null && num(head, "status") == 0
                && viewer.equals(str(head, "executer_id"));
    }

    static boolean nobodyActed(JsonObject row) {
        for (JsonElement e : array(row, "audit_person_list")) {
            if (num(e.getAsJsonObject(), "status") != 0) {
                return false;
            }
        }
        return true;
    }

    /** The last approver of an agreed approval may still pick another approver, until it is ended. */
    boolean canTurn(JsonObject row, String viewer) {
        JsonObject head = head(row);
        return viewer != null && num(row, "status") == 10 && head != null && num(head, "status") == 10
                && viewer.equals(str(head, "executer_id")) && !viewer.equals(str(row, "u_id"))
                && store.find("approval_locks", "audit_id", str(row, "audit_id")) == null;
    }

    private void requireCurrent(JsonObject row, String viewer) {
        if (!isCurrent(row, viewer)) {
            throw new BackendServer.Failure(1, "您不是当前审批人");
        }
    }

    private static void finish(JsonObject step, int status, String content) {
        step.addProperty("status", status);
        step.addProperty("audit_content", content == null ? "" : content);
        step.addProperty("audit_time", now());
    }

    /** Puts a waiting step for the next approver at the head of the flow. */
    private void addStep(JsonObject row, String nextId, String nextName) {
        JsonObject user = store.user(nextId);
        if (user == null) {
            throw new BackendServer.Failure(1, "审批人不存在");
        }
        JsonObject step = new JsonObject();
        step.addProperty("audit_person_id", store.newId());
        step.addProperty("executer_id", nextId);
        step.addProperty("executer_name", nextName == null || nextName.isEmpty() ? str(user, "true_name") : nextName);
        step.add("executer_head_img", user.get("head_img"));
        step.add("executer_sign_img", user.get("sign_img"));
        step.addProperty("audit_content", "");
        step.addProperty("audit_time", "");
        step.addProperty("status", 0);
        // newest first
        JsonArray steps = new JsonArray();
        steps.add(step);
        steps.addAll(array(row, "audit_person_list"));
        row.add("audit_person_list", steps);
        row.addProperty("status", 0);
        row.addProperty("cur_auditer_id", nextId);
        row.add("cur_auditer_name", step.get("executer_name"));
    }

    private void checkNext(JsonObject row, String viewer, String nextId) {
        if (nextId.equals(str(row, "u_id"))) {
            throw new BackendServer.Failure(1, "审批人不能选择请求审批人");
        }
        if (nextId.equals(viewer)) {
            throw new BackendServer.Failure(1, "不能再选择自己作为审批人");
        }
    }

    void agree(JsonObject row, String viewer, String content, String nextId, String nextName) {
        requireCurrent(row, viewer);
        boolean next = nextId != null && !nextId.isEmpty();
        if (next) {
            checkNext(row, viewer, nextId);
        }
        finish(head(row), 10, content);
        if (next) {
            addStep(row, nextId, nextName);
        } else {
            row.addProperty("status", 10);
            row.addProperty("cur_auditer_id", "");
            row.addProperty("cur_auditer_name", "");
        }
    }

    void disagree(JsonObject row, String viewer, String content) {
        requireCurrent(row, viewer);
        finish(head(row), 20, content);
        row.addProperty("status", 20);
        row.addProperty("cur_auditer_id", "");
        row.addProperty("cur_auditer_name", "");
    }

    /** The waiting step goes to nextId: by its approver, or by the applicant while it waits. */
    void passOn(JsonObject row, String viewer, String content, String nextId, String nextName) {
        boolean byApplicant = str(row, "u_id").equals(viewer) && num(row, "status") == 0;
        if (!isCurrent(row, viewer) && !byApplicant) {
            throw new BackendServer.Failure(1, "您不能转交此审批");
        }
        if (nextId == null || nextId.isEmpty()) {
            throw new BackendServer.Failure(1, "请选择下一个审批人");
        }
        checkNext(row, viewer, nextId);
        JsonObject head = head(row);
        if (head != null && num(head, "status") == 0) {
            finish(head, 40, content);
            head.addProperty("next_executer_id", nextId);
            head.addProperty("next_executer_name", nextName);
        }
        addStep(row, nextId, nextName);
    }

    /** The last approver of an agreed approval hands it to another approver. */
    void reopen(JsonObject row, String viewer, String nextId, String nextName) {
        if (!canTurn(row, viewer)) {
            throw new BackendServer.Failure(1, "您不能为此审批选择审批人");
        }
        checkNext(row, viewer, nextId == null ? "" : nextId);
        addStep(row, nextId, nextName);
    }

    /** Raises a message for the approver now waited on: approval (2) or appointment (6), from whom and what. */
    void tellApprover(JsonObject row, String fromId, String what) {
        int type = store.table("appointments").contains(row) ? 6 : 2;
        MessagesKeys.newMessage(store, str(row, "cur_auditer_id"), type, str(row, "audit_id"), str(row, "audit_title"),
                str(store.user(fromId), "true_name") + what);
    }

    void cancel(JsonObject row, String viewer) {
        if (!str(row, "u_id").equals(viewer) || num(row, "status") != 0) {
            throw new BackendServer.Failure(1, "只有发起人可以取消审批中的申请");
        }
        for (JsonElement e : array(row, "audit_person_list")) {
            JsonObject step = e.getAsJsonObject();
            if (num(step, "status") == 0) {
                step.addProperty("status", 30);
            }
        }
        row.addProperty("status", 30);
        row.addProperty("cur_auditer_id", "");
        row.addProperty("cur_auditer_name", "");
    }

    Object remind(JsonObject row, String viewer, String viewerName, String persons) {
        if (!str(row, "u_id").equals(viewer)) {
            throw new BackendServer.Failure(1, "只有发起人可以催办");
        }
        int count = 0;
        for (JsonElement e : parseArray(persons)) {
            String id = str(e.getAsJsonObject(), "executer_id");
            if (isCurrent(row, id)) {
                JsonObject reminder = new JsonObject();
                reminder.add("audit_id", row.get("audit_id"));
                reminder.addProperty("executer_id", id);
                reminder.addProperty("from_id", viewer);
                reminder.addProperty("from_name", viewerName);
                reminder.addProperty("time", now());
                store.table("reminders").add(reminder);
                count++;
            }
        }
        if (count == 0) {
            throw new BackendServer.Failure(1, "没有待审批的人可催办");
        }
        return done("催办成功");
    }

    JsonObject leave(JsonObject row) {
        if (row.has("leavemodel") && row.get("leavemodel").isJsonObject()) {
            return row.getAsJsonObject("leavemodel");
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("is_cancel", 0);
        leave.addProperty("cancel_time", "");
        leave.addProperty("reson", str(row, "audit_content"));
        return leave;
    }

    // ------------------------------------------------------------------ people

    boolean inFlow(JsonObject row, String viewer) {
        for (JsonElement e : array(row, "audit_person_list")) {
            if (viewer != null && viewer.equals(str(e.getAsJsonObject(), "executer_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The applicant, the approvers, the CC people and the followers may see an approval. */
    boolean inScope(JsonObject row, String viewer) {
        return viewer != null && (viewer.equals(str(row, "u_id")) || inFlow(row, viewer)
                || isReceiver(row, viewer) || concerned(row, viewer));
    }

    /** The CC rows of an approval: people (receiver_id) and departments (org_id). */
    List<JsonObject> receiverRows(JsonObject row) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : store.table("approval_receivers")) {
            if (str(r, "audit_id").equals(str(row, "audit_id"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** The CC people: those named and the members of the departments named (users rows). */
    List<JsonObject> receivers(JsonObject row) {
        Map<String, JsonObject> people = new LinkedHashMap<String, JsonObject>();
        for (JsonObject r : receiverRows(row)) {
            if (r.has("receiver_id")) {
                JsonObject user = store.user(str(r, "receiver_id"));
                if (user != null) {
                    people.put(str(user, "user_id"), user);
                }
            } else {
                for (JsonObject user : store.table("users")) {
                    if (str(r, "org_id").equals(str(user, "org_id"))) {
                        people.put(str(user, "user_id"), user);
                    }
                }
            }
        }
        return new ArrayList<JsonObject>(people.values());
    }

    boolean isReceiver(JsonObject row, String viewer) {
        for (JsonObject user : receivers(row)) {
            if (str(user, "user_id").equals(viewer)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the people ({receiver_id, receiver_name}) or departments ({org_id, org_code}) not yet copied. */
    void addReceivers(JsonObject row, String json) {
        for (JsonElement e : parseArray(json)) {
            JsonObject r = e.getAsJsonObject();
            String field = r.has("receiver_id") ? "receiver_id" : "org_id";
            boolean known = false;
            for (JsonObject old : receiverRows(row)) {
                known |= old.has(field) && str(old, field).equals(str(r, field));
            }
            if (!known) {
                JsonObject copy = new JsonObject();
                copy.add("audit_id", row.get("audit_id"));
                copy.add(field, r.get(field));
                String other = field.equals("receiver_id") ? "receiver_name" : "org_code";
                copy.add(other, r.get(other));
                store.table("approval_receivers").add(copy);
            }
        }
    }

    void removeReceivers(JsonObject row, String json) {
        for (JsonElement e : parseArray(json)) {
            String id = str(e.getAsJsonObject(), "receiver_id");
            for (JsonObject old : receiverRows(row)) {
                if (old.has("receiver_id") && str(old, "receiver_id").equals(id)) {
                    store.table("approval_receivers").remove(old);
                }
            }
        }
    }

    JsonObject senderPerson(JsonObject row, JsonObject user, String auditStatus) {
        JsonObject p = new JsonObject();
        p.add("u_id", user.get("user_id"));
        p.add("u_name", user.get("true_name"));
        p.add("u_head_img", user.get("head_img"));
        p.addProperty("read_status", isRead(row, str(user, "user_id")) ? 1 : 0);
        p.addProperty("audit_status", auditStatus);
        return p;
    }

    /** The approvers, first step first, each once, with where their last step stands. */
    JsonArray approvers(JsonObject row) {
        Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
        JsonArray steps = array(row, "audit_person_list");
        for (int i = steps.size() - 1; i >= 0; i--) {
            JsonObject step = steps.get(i).getAsJsonObject();
            latest.put(str(step, "executer_id"), step);
        }
        JsonArray out = new JsonArray();
        for (JsonObject step : latest.values()) {
            JsonObject user = store.user(str(step, "executer_id"));
            if (user == null) {
                continue;
            }
            int s = num(step, "status");
            String text = s == 0 ? "审批中" : s == 10 ? "已同意" : s == 20 ? "不同意" : s == 30 ? "已取消" : "已转交";
            out.add(senderPerson(row, user, text));
        }
        return out;
    }

    void toggleConcern(String sourceType, String sourceId, String viewer) {
        if (sourceId == null || viewer == null || store.user(viewer) == null) {
            throw new BackendServer.Failure(1, "关注失败");
        }
        List<JsonObject> rows = store.table("concerns");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject c = rows.get(i);
            if (sourceId.equals(str(c, "source_id")) && viewer.equals(str(c, "u_id"))
                    && String.valueOf(sourceType).equals(str(c, "source_type"))) {
                rows.remove(i);
                return;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("source_type", sourceType);
        c.addProperty("source_id", sourceId);
        c.addProperty("u_id", viewer);
        rows.add(c);
    }

    boolean concerned(JsonObject row, String viewer) {
        String id = str(row, "audit_id");
        for (JsonObject c : store.table("concerns")) {
            String type = str(c, "source_type");
            if (id.equals(str(c, "source_id")) && str(c, "u_id").equals(viewer)
                    && (CONCERN_APPROVAL.equals(type) || CONCERN_APPOINTMENT.equals(type))) {
                return true;
            }
        }
        return false;
    }

    boolean isRead(JsonObject row, String viewer) {
        if (str(row, "u_id").equals(viewer)) {
            return true;
        }
        for (JsonObject r : store.table("approval_reads")) {
            if (str(r, "audit_id").equals(str(row, "audit_id")) && str(r, "u_id").equals(viewer)) {
                return true;
            }
        }
        return false;
    }

    void markRead(JsonObject row, String viewer) {
        if (!isRead(row, viewer)) {
            JsonObject r = new JsonObject();
            r.add("audit_id", row.get("audit_id"));
            r.addProperty("u_id", viewer);
            store.table("approval_reads").add(r);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void seed() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApprovalsKeys.class.getResourceAsStream(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                store.table(table.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    /** Newest first. */
    private List<JsonObject> sorted(String table) {
        List<JsonObject> rows = new ArrayList<JsonObject>(store.table(table));
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "created_time").compareTo(str(a, "created_time"));
            }
        });
        return rows;
    }

    private static boolean matches(JsonObject row, String text) {
        if (text == null || text.isEmpty() || "null".equals(text)) {
            return true;
        }
        for (String f : new String[] { "audit_title", "audit_content", "audit_no", "u_name", "audit_type_name", "place" }) {
            if (str(row, f).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject page(List<JsonObject> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_next_page", rows.size() > from + size ? 1 : 0);
        data.add("list", list);
        return data;
    }

    int indexOf(JsonArray array, String field, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (str(array.get(i).getAsJsonObject(), field).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    static JsonArray array(JsonObject row, String field) {
        if (!row.has(field) || !row.get(field).isJsonArray()) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }

    static JsonArray parseArray(String json) {
        if (json == null || json.isEmpty()) {
            return new JsonArray();
        }
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject row, String field) {
        try {
            return Integer.parseInt(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An action's answer: code 0 with this message. */
    static BackendServer.Raw done(String msg) {
        return new BackendServer.Raw(BackendServer.envelope(0, msg, null));
    }
}
