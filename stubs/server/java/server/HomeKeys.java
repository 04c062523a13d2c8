/* Stand-in for the app's backend (see BackendServer): the keys of the home area (start picture, login, home,
 * "me" and settings), answered from the store, seeded by seed-home.json and the shared users. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Keys: login, startimage, getpermission/{permissions}/{bit}, upgrade, getuserreamin/{user_id},
 * getuserinformation/{user_id}, changeuserinfo, changeheadimg, changepassword, changesign, setpushtype,
 * uploadsuggestion, the QR login /qrcode/setqrcodeuser/{uuid}/{login_id}/{login_pwd}/{step} and the pages
 * /app_client/{name}. Tables: users (shared), start_images, app_versions, qr_logins (state 0 new,
 * 1 scanned, 2 confirmed, else expired), app_pages, suggestions.
 */
public class HomeKeys {

    public static void register(BackendServer server) {
        Store store = server.store();
        seed(store, "/seed-home.json");
        store.putFile("start/splash.png", "splash.png", picture(new Color(0x25, 0xA9, 0xE9)));

        server.on("login", req -> {
            JsonObject user = store.find("users", "login_id", String.valueOf(req.param("login_id")));
            if (user == null || !user.get("login_pwd").getAsString().equals(req.param("login_pwd"))) {
                throw new BackendServer.Failure(1, "账号或密码错误");
            }
            if (user.get("status").getAsInt() != 1) {
                throw new BackendServer.Failure(2, "账号已停用");
            }
            return user;
        });
        server.on("startimage", req -> {
            JsonObject row = store.table("start_images").get(0);
            JsonObject image = new JsonObject();
            image.add("stay_time", row.get("stay_time"));
            image.addProperty("stay_url", req.baseUrl + "/files/" + row.get("file").getAsString());
            return image;
        });
        server.on("getpermission", req -> {
            JsonObject permission = new JsonObject();
            permission.addProperty("has_permission", (req.argInt(0, 0) >> req.argInt(1, 0) & 1) == 1);
            return permission;
        });
        server.on("upgrade", req -> {
            JsonObject newest = null;
            int build = Integer.parseInt(String.valueOf(req.param("build_ver")));
            for (JsonObject v : store.table("app_versions")) {
                if (v.get("app_id").getAsString().equals(req.param("app_id"))
                        && v.get("app_type").getAsString().equals(req.param("app_type"))
                        && v.get("build_ver").getAsInt() > build
                        && (newest == null || v.get("build_ver").getAsInt() > newest.get("build_ver").getAsInt())) {
                    newest = v;
                }
            }
            if (newest == null) {
                throw new BackendServer.Failure(1, "当前已是最新版本");
            }
            return newest;
        });
        // The counts of the lists the workspace's badges open: 待我审批, 我执行的 进行中, 未查阅 reports.
        server.on("getuserreamin", req -> {
            String userId = user(store, req.arg(0)).get("user_id").getAsString();
            JsonObject remain = new JsonObject();
            remain.addProperty("audit_count", ApprovalsKeys.waitingFor(store, userId));
            remain.addProperty("task_count", WorkKeys.runningTasks(store, userId));
            remain.addProperty("report_count", WorkKeys.unreadReports(store, userId));
            return remain;
        });
        server.on("getuserinformation", req -> information(store, user(store, req.arg(0))));
        server.on("changeuserinfo", req -> {
            JsonObject user = user(store, req.param("id"));
            for (String field : new String[] {"mobile_phone", "telephone", "email"}) {
                user.addProperty(field, req.param(field));
            }
            return new BackendServer.Raw(BackendServer.envelope(0, "修改成功", ""));
        });
        server.on("changeheadimg", req -> {
            JsonObject user = store.find("users", "login_id", String.valueOf(req.param("login_id")));
            if (user == null) {
                throw new BackendServer.Failure(1, "用户不存在");
            }
            user.addProperty("head_img", req.param("head_img"));
            return new BackendServer.Raw(BackendServer.envelope(0, "头像修改成功", ""));
        });
        server.on("changepassword", req -> {
            JsonObject user = store.find("users", "login_id", String.valueOf(req.param("login_id")));
            if (user == null || !user.get("login_pwd").getAsString().equals(req.param("old_pwd"))) {
                throw new BackendServer.Failure(1, "原密码错误");
            }
            String password = req.param("new_pwd");
            if (password == null || password.length() < 6) {
                throw new BackendServer.Failure(2, "新密码不能少于6位");
            }
            user.addProperty("login_pwd", password);
            return user;
        });
        server.on("changesign", req -> {
            user(store, req.param("user_id")).addProperty("sign_text", req.param("sign_text"));
            return "";
        });
        server.on("setpushtype", req -> {
            int type = Integer.parseInt(String.valueOf(req.param("push_type")));
            if (type < 0 || type > 7) {
                throw new BackendServer.Failure(1, "推送方式错误");
            }
            user(store, req.param("uid")).addProperty("push_type", type);
            return null;
        });
        server.on("uploadsuggestion", req -> {
            user(store, req.param("user_id"));
            if (req.param("content") == null || req.param("content").trim().isEmpty()) {
                throw new BackendServer.Failure(1, "反馈内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.newId());
            for (String field : new String[] {"user_id", "user_name", "user_phone", "system_info", "content",
                    "attachment_list", "source_type"}) {
                row.addProperty(field, req.param(field));
            }
            store.table("suggestions").add(row);
            return "";
        });
        server.on("setqrcodeuser", req -> {
            JsonObject qr = store.find("qr_logins", "uuid", String.valueOf(req.arg(0)));
            JsonObject user = store.find("users", "login_id", String.valueOf(req.arg(1)));
            int step = req.argInt(3, -1);
            if (user == null || !user.get("login_pwd").getAsString().equals(req.arg(2))) {
                return qrAnswer(1, "账号或密码错误");
            }
            if (qr == null || qr.get("state").getAsInt() != step
                    || (step == 1 && !qr.get("user_id").getAsString().equals(user.get("user_id").getAsString()))) {
                return qrAnswer(2, "二维码已失效");
            }
            qr.addProperty("state", step + 1);
            qr.add("user_id", user.get("user_id"));
            return qrAnswer(0, step == 0 ? "已扫码" : "登录成功");
        });
        server.onPath("/app_client/", req -> {
            JsonObject page = store.find("app_pages", "name", req.key);
            if (page == null) {
                throw new BackendServer.Failure(404, "没有这个页面");
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                    + "</title></head><body><h2>" + page.get("title").getAsString() + "</h2>"
                    + page.get("body").getAsString() + "</body></html>";
            return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject user(Store store, String userId) {
        JsonObject user = userId == null ? null : store.user(userId);
        if (user == null) {
            throw new BackendServer.Failure(1, "用户不存在");
        }
        return user;
    }

    /** UserInformationData: the user's own fields and the department it belongs to. */
    private static JsonObject information(Store store, JsonObject user) {
        JsonObject info = new JsonObject();
        for (String field : new String[] {"user_id", "true_name", "nick_name", "head_img", "sex", "mobile_phone",
                "telephone", "email", "sign_text", "org_id"}) {
            info.add(field, user.get(field));
        }
        JsonObject department = store.find("departments", "org_id", user.get("org_id").getAsString());
        JsonArray orgs = new JsonArray();
        if (department != null) {
            info.add("org_code", department.get("org_code"));
            info.add("org_name", department.get("org_name"));
            JsonObject org = new JsonObject();
            org.add("org_id", department.get("org_id"));
            org.add("org_name", department.get("org_name"));
            orgs.add(org);
        }
        info.add("userOrgList", orgs);
        return info;
    }

    private static BackendServer.Raw qrAnswer(int code, String msg) {
        return new BackendServer.Raw(BackendServer.envelope(code, msg, null));
    }

    private static void seed(Store store, String resource) {
        try (Reader reader = new InputStreamReader(HomeKeys.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    store.table(table.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain one-colour picture (the start picture is a placeholder). */
    private static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 48, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
