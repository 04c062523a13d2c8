/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on this machine
 * that answers the app's keys (UrlUtils.getUrl) in the {code, msg, data} envelope from an in-memory
 * Store seeded by backend-seed.json, takes signed uploads and serves the stored files back.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Addresses (as UrlUtils makes them):
 * <ul>
 * <li>/api/{key}/{arg}..., /circle/{key}, /qrcode/{key}/{arg}...: the handler registered for key
 * with {@link #on}; its result is sent as {code: 0, msg, data: result}, a {@link Failure} as
 * {code, msg, data: null}, a {@link Raw} as it is (one holding a byte[] as an HTML page);</li>
 * <li>other path prefixes registered with {@link #onPath} (e.g. "/lt_mobile/"): the same, with
 * the first segment after the prefix as Request.key;</li>
 * <li>/upload/oa_pic, /upload/oa_file: multipart upload of "file", signed by u, t and
 * s = md5("UserID={u}&PSW={secret}&Timestamp={t}&ID={oa_pic|oa_file}"); answers {state, msg, url,
 * name, ext}, the file being served back at url (/files/...), as are the seeds' files, resources under files/.</li>
 * </ul>
 * An area adds its keys in a class of its own in this package, e.g. {@code MessagesKeys.register(server)}
 * doing {@code server.on("getnoticelist", req -> ...)} on server.store(), and one line calling it in
 * the constructor. A handler that needs another msg or code returns {@code new Raw(envelope(...))}
 * or throws a Failure.
 */
public class BackendServer {

    /** The port setting: a system property, defaulting to the port of the app's R.string.server_url. */
    public static final String PORT_PROPERTY = "backend.port";
    public static final int DEFAULT_PORT = 18231;
    public static final String SEED = "/backend-seed.json";

    /** Answers one key. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refusal: answered as {code, msg, data: null}. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A result sent as it is, outside the envelope (for answers the app parses whole). */
    public static class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    private static final String[] KEY_PREFIXES = {"/api/", "/circle/", "/qrcode/"};

    private final Map<String, Handler> keys = new LinkedHashMap<String, Handler>();
    private final Map<String, Handler> paths = new LinkedHashMap<String, Handler>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Store store;
    private final int port;
    private HttpServer http;

    public BackendServer() {
        this(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    public BackendServer(int port) {
        this.port = port;
        this.store = Store.seeded(SEED);
        registerFoundation();
        // Areas register their keys here, each on its own line below its own comment.
        // home:
        HomeKeys.register(this);

        // messages:
        server.MessagesKeys.register(this);

        // approvals:
        server.ApprovalsKeys.register(this);

        // forms:
        FormsKeys.register(this);

        // work:
        server.WorkKeys.register(this);

        // contacts:
        server.ContactsKeys.register(this);

    }

    public Store store() {
        return store;
    }

    public int port() {
        return port;
    }

    public void on(String key, Handler handler) {
        keys.put(key, handler);
    }

    public void onPath(String prefix, Handler handler) {
        paths.put(prefix, handler);
    }

    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start();
        System.out.println("BackendServer on http://127.0.0.1:" + server.port());
    }

    /** A seed's own file (an attachment), a resource under files/; null if there is none. */
    private static byte[] seedFile(String path) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/files/")) {
            Store.StoredFile file = store.file(path.substring("/files/".length()));
            byte[] data = file == null ? seedFile(path) : file.data;
            if (data == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", data);
            }
            return;
        }
        Handler handler = null;
        Request request = null;
        for (String prefix : KEY_PREFIXES) {
            if (path.startsWith(prefix)) {
                request = new Request(exchange, prefix);
                handler = keys.get(request.key);
            }
        }
        for (Map.Entry<String, Handler> entry : paths.entrySet()) {
            if (request == null && path.startsWith(entry.getKey())) {
                request = new Request(exchange, entry.getKey());
                handler = entry.getValue();
            }
        }
        if (handler == null) {
            send(exchange, 404, "text/plain", ("no handler for " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object body;
        try {
            Object result = handler.handle(request);
            if (result instanceof Raw && ((Raw) result).body instanceof byte[]) {
                send(exchange, 200, "text/html; charset=UTF-8", (byte[]) ((Raw) result).body);
                return;
            }
            body = result instanceof Raw ? ((Raw) result).body : envelope(0, "操作成功", result);
        } catch (Failure f) {
            body = envelope(f.code, f.getMessage(), null);
        }
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        env.put("code", code);
        env.put("msg", msg);
        env.put("data", data);
        return env;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The keys of the foundation: the directory caches and the upload. */
    private void registerFoundation() {
        on("getcontactssqlite", new Handler() {
            public Object handle(Request req) {
                JsonObject viewer = knownUser(req.param("u_id"));
                JsonArray contacts = new JsonArray();
                for (JsonObject user : store.table("users")) {
                    contacts.add(contact(user, viewer));
                }
                return contacts;
            }
        });
        on("getorganizesqlite", new Handler() {
            public Object handle(Request req) {
                knownUser(req.param("u_id"));
                return store.table("departments");
            }
        });
        onPath("/upload/", new Handler() {
            public Object handle(Request req) {
                return new Raw(upload(req));
            }
        });
    }

    private JsonObject knownUser(String userId) {
        JsonObject user = userId == null ? null : store.user(userId);
        if (user == null) {
            throw new Failure(1, "用户不存在");
        }
        return user;
    }

    /** A user as the directory shows it to viewer (ContactsSqlBean's entity). */
    private JsonObject contact(JsonObject user, JsonObject viewer) {
        JsonObject department = store.find("departments", "org_id", user.get("org_id").getAsString());
        JsonObject c = new JsonObject();
        c.add("id", user.get("user_id"));
        c.add("name", user.get("true_name"));
        c.add("avatar", user.get("head_img"));
        c.add("nick_name", user.get("nick_name"));
        c.add("mobile_phone", user.get("mobile_phone"));
        c.add("telephone", user.get("telephone"));
        c.add("email", user.get("email"));
        c.add("sign_text", user.get("sign_text"));
        c.add("pinyin", user.get("pinyin"));
        c.add("initial", user.get("initial"));
        c.add("full_initial", user.get("full_initial"));
        c.add("sort", user.get("sort"));
        c.add("org_id", user.get("org_id"));
        c.add("org_code", department.get("org_code"));
        c.add("org_name", department.get("org_name"));
        c.add("department", department.get("org_name"));
        boolean favourite = false;
        for (JsonObject row : store.table("favourites")) {
            favourite |= row.get("user_id").equals(viewer.get("user_id"))
                    && row.get("f_user_id").equals(user.get("user_id"));
        }
        c.addProperty("is_collect", favourite ? 1 : 0);
        return c;
    }

    /** Checks the signature, keeps the file and tells where it is served (UploadInfo). */
    private Map<String, Object> upload(Request req) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        String id = req.key;
        JsonObject account = store.find("upload_accounts", "user_id", String.valueOf(req.param("u")));
        String expected = account == null ? null : md5("UserID=" + req.param("u") + "&PSW="
                + account.get("secret").getAsString() + "&Timestamp=" + req.param("t") + "&ID=" + id);
        Request.Upload file = req.file("file");
        if (expected == null || !expected.equalsIgnoreCase(String.valueOf(req.param("s")))) {
            info.put("state", 0);
            info.put("msg", "签名错误");
        } else if (file == null) {
            info.put("state", 0);
            info.put("msg", "没有文件");
        } else {
            String name = file.fileName;
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1);
            String path = id + "/" + store.newId() + (dot < 0 ? "" : "." + ext);
            store.putFile(path, name, file.data);
            info.put("state", 1);
            info.put("msg", "上传成功");
            info.put("url", req.baseUrl + "/files/" + path);
            info.put("name", name);
            info.put("ext", ext);
        }
        return info;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
