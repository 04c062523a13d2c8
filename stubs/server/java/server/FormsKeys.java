/* Stand-in for the app's backend (see BackendServer): the keys of the submit forms and the ticket-reading (OCR) service. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * requestApprove adds one row to the shared table "approvals" with the fields of the app's beans
 * ApproveDetail and ApproveItem (the approvals area lists and shows it) and a booking's begin_time
 * and end_time, the copied people and
 * departments to "approval_receivers" and the form's own JSON (audit_leave_list, audit_bus_travel, ...)
 * to "approval_forms", and raises a message (2) for the approver. auditFlowImage, getOrgTreeListNew,
 * getcityroller and gettablemodels answer from the store and seed-forms.json; checkdayticket/setdayticket
 * keep the day's count of ticket readings ("ticket_uses") under the daily limit; the OCR service
 * (/oauth/2.0/token, /rest/2.0/ocr/v1/train_ticket) reads a picture's fields from "train_tickets" by the
 * MD5 of the picture (rows a test stores: image_md5 plus the words_result fields).
 */
public class FormsKeys {

    static final String SEED = "/seed-forms.json";
    /** The keys of requestApprove that all forms send; any other audit_* key is the form itself. */
    private static final Set<String> COMMON = new LinkedHashSet<String>(Arrays.asList("audit_type_id",
            "audit_person", "audit_receiver_list", "audit_receiver_org_list", "audit_related_list"));

    public static void register(final BackendServer server) {
        final Store store = server.store();
        seed(store);
        for (JsonObject row : store.table("flow_images")) {
            store.putFile("flow/" + row.get("audit_type_id").getAsString() + ".png", "flow.png",
                    picture(Color.decode(row.get("color").getAsString())));
        }
        server.on("requestApprove", new BackendServer.Handler() {
            public Object handle(Request req) {
                return requestApprove(store, req);
            }
        });
        server.on("auditFlowImage", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject data = new JsonObject();
                data.addProperty("flow_image", flowImage(store, req.baseUrl, req.param("audit_type_id")));
                return data;
            }
        });
        server.on("getOrgTreeListNew", new BackendServer.Handler() {
            public Object handle(Request req) {
                user(store, req.param("u_id"));
                JsonArray tree = new JsonArray();
                addChildren(store, "0", tree);
                return tree;
            }
        });
        server.on("getcityroller", new BackendServer.Handler() {
            public Object handle(Request req) {
                return commonCities(store, user(store, req.param("u_id")).get("user_id").getAsString());
            }
        });
        server.on("gettablemodels", new BackendServer.Handler() {
            public Object handle(Request req) {
                user(store, req.param("u_id"));
                return store.table("table_models");
            }
        });
        server.on("checkdayticket", new BackendServer.Handler() {
            public Object handle(Request req) {
                int limit = store.table("ocr_settings").get(0).get("daily_limit").getAsInt();
                if (ticketsToday(store) >= limit) {
                    throw new BackendServer.Failure(1, "今日火车票识别次数已用完");
                }
                return null;
            }
        });
        server.on("setdayticket", new BackendServer.Handler() {
            public Object handle(Request req) {
                JsonObject use = new JsonObject();
                use.addProperty("date", today());
                store.table("ticket_uses").add(use);
                return ticketsToday(store);
            }
        });
        server.onPath("/oauth/", new BackendServer.Handler() {
            public Object handle(Request req) {
                return new BackendServer.Raw(token(store, req));
            }
        });
        server.onPath("/rest/2.0/ocr/", new BackendServer.Handler() {
            public Object handle(Request req) {
                return new BackendServer.Raw(readTicket(store, req));
            }
        });
    }

    private static Object requestApprove(Store store, Request req) {
        JsonObject biz = req.bizObject();
        JsonObject applicant = user(store, req.param("u_id"));
        String typeId = req.param("audit_type_id");
        JsonObject type = store.find("audit_types", "audit_type_id", String.valueOf(typeId));
        if (type == null) {
            throw new BackendServer.Failure(1, "审批类型不存在");
        }
        JsonObject person = object(biz.get("audit_person"));
        JsonObject executer = person == null || !person.has("executer_id") ? null
                : store.user(person.get("executer_id").getAsString());
        if (executer == null) {
            throw new BackendServer.Failure(1, "请选择审批人");
        }
        String id = store.newId();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String typeName = type.get("audit_type_name").getAsString();
        String title = req.param("title");
        JsonArray attachments = new JsonArray();
        for (JsonElement e : array(biz.get("attachment_list"))) {
            JsonObject a = e.getAsJsonObject();
            JsonObject att = new JsonObject();
            att.add("attach_name", a.get("attach_name"));
            att.add("attach_suffix", a.get("attach_suffix"));
            att.add("attach_url", a.get("attach_url"));
            att.add("attach_type", a.get("attach_suffix"));
            att.addProperty("created_time", now);
            att.add("source_type", a.get("source_type"));
            attachments.add(att);
        }
        JsonArray related = new JsonArray();
        for (JsonElement e : array(biz.get("audit_related_list"))) {
            JsonObject r = e.getAsJsonObject();
            JsonObject rel = new JsonObject();
            rel.add("audit_rela_id", r.get("audit_rela_id"));
            rel.add("no", r.get("no"));
            rel.add("time", r.get("time"));
            rel.add("type_name", r.get("type_name"));
            related.add(rel);
        }
        JsonObject auditPerson = new JsonObject();
        auditPerson.addProperty("audit_person_id", store.newId());
        auditPerson.add("executer_id", executer.get("user_id"));
        auditPerson.add("executer_name", executer.get("true_name"));
        auditPerson.add("executer_head_img", executer.get("head_img"));
        auditPerson.add("executer_sign_img", executer.get("sign_img"));
        auditPerson.addProperty("next_executer_id", "");
        auditPerson.addProperty("next_executer_name", "");
        auditPerson.addProperty("audit_content", "");
        auditPerson.addProperty("audit_time", "");
        auditPerson.addProperty("status", 0);
        JsonArray persons = new JsonArray();
        persons.add(auditPerson);

        JsonObject row = new JsonObject();
        row.addProperty("audit_id", id);
        row.addProperty("audit_title", title == null || title.isEmpty()
                ? applicant.get("true_name").getAsString() + "的" + typeName : title);
        row.addProperty("audit_content", req.param("content"));
        for (String f : new String[] { "begin_time", "end_time" }) {
            if (req.param(f) != null) {
                row.addProperty(f, req.param(f));
            }
        }
        row.addProperty("audit_no", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        row.addProperty("status", 0);
        row.addProperty("created_time", now);
        row.add("u_id", applicant.get("user_id"));
        row.add("u_name", applicant.get("true_name"));
        row.add("u_head_img", applicant.get("head_img"));
        row.addProperty("app_id", "");
        row.addProperty("group_id", "");
        row.addProperty("audit_type_id", typeId);
        row.addProperty("audit_type_name", typeName);
        row.addProperty("has_attachment", attachments.size() > 0 ? 1 : 0);
        row.addProperty("is_edit", 0);
        row.addProperty("attach_count", attachments.size());
        row.addProperty("comm_count", 0);
        row.addProperty("is_concern", false);
        row.addProperty("person_no", persons.size());
        row.add("cur_auditer_id", executer.get("user_id"));
        row.add("cur_auditer_name", executer.get("true_name"));
        row.addProperty("is_r", false);
        row.addProperty("is_a", false);
        row.addProperty("can_operation", false);
        row.addProperty("can_cancel_by_myself", true);
        row.addProperty("can_turn_next_audit_person", false);
        String flow = flowImage(store, req.baseUrl, typeId);
        row.add("audit_flow", flow.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(flow));
        row.add("audit_person_list", persons);
        row.add("attachment_list", attachments);
        row.add("related_list", related);
        row.add("supplement_list", new JsonArray());
        row.add("leavemodel", leaveModel(typeId, biz.get("audit_leave_list")));
        row.addProperty("is_party_leader", 0);
        row.addProperty("is_read", false);
        row.add("attach_name", attachments.size() > 0 ? attachments.get(0).getAsJsonObject().get("attach_name") : JsonNull.INSTANCE);
        row.add("attach_url", attachments.size() > 0 ? attachments.get(0).getAsJsonObject().get("attach_url") : JsonNull.INSTANCE);
        row.addProperty("comm_unread", false);
        row.addProperty("is_xj", 0);

        for (JsonElement e : array(biz.get("audit_receiver_list"))) {
            JsonObject r = e.getAsJsonObject();
            JsonObject rec = new JsonObject();
            rec.addProperty("audit_id", id);
            rec.add("receiver_id", r.get("receiver_id"));
            rec.add("receiver_name", r.get("receiver_name"));
            store.table("approval_receivers").add(rec);
        }
        for (JsonElement e : array(biz.get("audit_receiver_org_list"))) {
            JsonObject o = e.getAsJsonObject();
            JsonObject rec = new JsonObject();
            rec.addProperty("audit_id", id);
            rec.add("org_id", o.get("org_id"));
            rec.add("org_code", o.get("org_code"));
            store.table("approval_receivers").add(rec);
        }
        for (Map.Entry<String, JsonElement> e : biz.entrySet()) {
            if (e.getKey().startsWith("audit_") && !COMMON.contains(e.getKey())) {
                JsonObject form = new JsonObject();
                form.addProperty("audit_id", id);
                form.addProperty("form_field", e.getKey());
                form.add("form", e.getValue());
                store.table("approval_forms").add(form);
            }
        }
        // Last, so that whoever sees the approval also finds its receivers and form.
        store.table("approvals").add(row);
        MessagesKeys.newMessage(store, executer.get("user_id").getAsString(), 2, id, row.get("audit_title").getAsString(),
                applicant.get("true_name").getAsString() + "提交了审批");
        return id;
    }

    /** The leave's state (ApproveDetail.leavemodel) for a leave request, its reason from the form. */
    private static JsonElement leaveModel(String typeId, JsonElement leaveList) {
        if (!"2".equals(typeId)) {
            return JsonNull.INSTANCE;
        }
        JsonObject model = new JsonObject();
        model.addProperty("is_cancel", 0);
        model.addProperty("cancel_time", "");
        JsonArray list = array(leaveList);
        model.add("reson", list.size() > 0 ? list.get(0).getAsJsonObject().get("reson") : JsonNull.INSTANCE);
        return model;
    }

    private static String flowImage(Store store, String baseUrl, String typeId) {
        return store.find("flow_images", "audit_type_id", String.valueOf(typeId)) == null ? ""
                : baseUrl + "/files/flow/" + typeId + ".png";
    }

    private static void addChildren(Store store, String parentId, JsonArray tree) {
        for (JsonObject dept : store.table("departments")) {
            if (dept.get("parent_id").getAsString().equals(parentId)) {
                JsonObject node = new JsonObject();
                node.add("name", dept.get("org_name"));
                node.add("org_id", dept.get("org_id"));
                node.add("org_code", dept.get("org_code"));
                node.add("depth", dept.get("depth"));
                tree.add(node);
                addChildren(store, dept.get("org_id").getAsString(), tree);
            }
        }
    }

    /** The user's commonly used cities: the destinations of their business trips (latest first), then the seeded ones. */
    private static List<String> commonCities(Store store, String userId) {
        Set<String> cities = new LinkedHashSet<String>();
        List<JsonObject> approvals = store.table("approvals");
        for (int i = approvals.size() - 1; i >= 0; i--) {
            JsonObject approval = approvals.get(i);
            if (!approval.get("u_id").getAsString().equals(userId)) {
                continue;
            }
            for (JsonObject form : store.table("approval_forms")) {
                if (form.get("audit_id").equals(approval.get("audit_id")) && form.get("form").isJsonObject()
                        && "audit_bus_travel".equals(form.get("form_field").getAsString())) {
                    for (String key : new String[]{"destination1", "destination2", "destination3", "destination4"}) {
                        JsonElement city = form.getAsJsonObject("form").get(key);
                        if (city != null && !city.isJsonNull() && !city.getAsString().isEmpty()) {
                            cities.add(city.getAsString());
                        }
                    }
                }
            }
        }
        for (JsonObject row : store.table("common_cities")) {
            if (row.get("u_id").getAsString().equals(userId)) {
                cities.add(row.get("city").getAsString());
            }
        }
        return new ArrayList<String>(cities);
    }

    private static int ticketsToday(Store store) {
        int n = 0;
        for (JsonObject use : store.table("ticket_uses")) {
            n += use.get("date").getAsString().equals(today()) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject token(Store store, Request req) {
        JsonObject answer = new JsonObject();
        boolean known = false;
        for (JsonObject client : store.table("ocr_clients")) {
            known |= client.get("client_id").getAsString().equals(req.param("client_id"))
                    && client.get("client_secret").getAsString().equals(req.param("client_secret"));
        }
        if (!"client_credentials".equals(req.param("grant_type")) || !known) {
            answer.addProperty("error", "invalid_client");
            answer.addProperty("error_description", "unknown client id");
            return answer;
        }
        String token = "ocr-" + store.newId();
        JsonObject row = new JsonObject();
        row.addProperty("access_token", token);
        store.table("ocr_tokens").add(row);
        answer.addProperty("access_token", token);
        // The stub answers that the token lasts 2592000 seconds (30 days), but it stores the token
        // with no time at all, so readTicket accepts it forever. A real OAuth-style OCR service
        // stops accepting its access tokens once that period is over.
        answer.addProperty("expires_in", 2592000);
        return answer;
    }

    private static JsonObject readTicket(Store store, Request req) {
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", Long.parseLong(store.newId()));
        String image = req.param("image");
        JsonObject ticket = image == null ? null
                : store.find("train_tickets", "image_md5", md5(Base64.getDecoder().decode(image)));
        if (store.find("ocr_tokens", "access_token", String.valueOf(req.param("access_token"))) == null) {
            answer.addProperty("error_code", 110);
            answer.addProperty("error_msg", "Access token invalid or no longer valid");
        } else if (ticket == null) {
            answer.addProperty("error_code", 282103);
            answer.addProperty("error_msg", "target recognize error");
        } else {
            JsonObject words = ticket.deepCopy();
            words.remove("image_md5");
            answer.add("words_result", words);
        }
        return answer;
    }

    private static JsonObject user(Store store, String userId) {
        JsonObject user = userId == null ? null : store.user(userId);
        if (user == null) {
            throw new BackendServer.Failure(1, "用户不存在");
        }
        return user;
    }

    private static JsonObject object(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A list parameter; the forms send "" for an empty one. */
    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A placeholder flow chart: one colour. */
    private static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void seed(Store store) {
        InputStream in = FormsKeys.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException("seed " + SEED + " is not on the class path");
        }
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                store.table(table.getKey()).add(row.getAsJsonObject());
            }
        }
    }
}
