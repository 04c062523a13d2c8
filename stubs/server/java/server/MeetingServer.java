/* Stand-in for the meeting module's conference server (IServerApi), which no registry serves: a small HTTP server for tests and the start command. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the IServerApi paths of the meeting module under /rest/ on localhost, port from the
 * system property meeting.server.port (default 18090), in BaseResponse's envelope
 * ({status, message, result}; status 0 is success). Its data starts from meeting/meeting-data.json
 * (conferences with their audio rules, organisation nodes, people) and keeps what the calls store:
 * who joined, the roll calls the host opened, roll-call signs, imported contacts.
 */
public class MeetingServer {
    private static MeetingServer running;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, JsonObject> attendees = new HashMap<>();       // tempUserId -> join request + conference
    private final Map<String, Integer> rollCalls = new HashMap<>();         // conference|openTime -> seconds open
    private final Map<String, List<String>> signs = new HashMap<>();         // conference|openTime -> tempUserIds
    private final Map<String, JsonArray> contacts = new HashMap<>();          // userId -> contacts
    private final Map<String, Long> contactVersions = new HashMap<>();
    private int nextUserId = 5001;

    private MeetingServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                MeetingServer.class.getResourceAsStream("/meeting/meeting-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/rest/", this::handle);
        http.start();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized MeetingServer start() throws IOException {
        // A test run that just ended may hold the port for a few seconds more while its JVM exits.
        for (int attempt = 0; running == null; attempt++) {
            try {
                running = new MeetingServer(Integer.getInteger("meeting.server.port", 18090));
            } catch (java.net.BindException e) {
                if (attempt == 60) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The base URL the module's setting key_base_url takes. */
    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/rest/";
    }

    /** The host's console opens a roll call at openTime (this server's clock, in seconds) for this many seconds. */
    public synchronized void openRollCall(String conferenceId, long openTime, int seconds) {
        rollCalls.put(conferenceId + "|" + openTime, seconds);
    }

    /** Whether this attendee has signed the roll call opened at openTime. */
    public synchronized boolean hasSigned(String conferenceId, String openTime, String tempUserId) {
        List<String> list = signs.get(conferenceId + "|" + openTime);
        return list != null && list.contains(tempUserId);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/rest/".length());
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        JsonObject body = null;
        if ("POST".equals(ex.getRequestMethod())) {
            String text = read(ex.getRequestBody());
            body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject reply;
        synchronized (this) {
            reply = route(path, query, body);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject route(String path, Map<String, String> query, JsonObject body) {
        Matcher m;
        if (path.equals("conference/conference/joinConference")) {
            return join(body);
        } else if ((m = Pattern.compile("conference/business/getClientDate/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)").matcher(path)).matches()) {
            return meetingInfo(m.group(2), m.group(3));
        } else if (path.equals("conference/rollcall/sign")) {
            return sign(body);
        } else if (path.equals("conference/rollcall/getAttendeeSign")) {
            return attendeeSign(body);
        } else if (path.equals("conference/conference/getConfLinkToUC")) {
            return confLink(body);
        } else if ((m = Pattern.compile("contacts/organization/getNodeInfoById/(\\d+)").matcher(path)).matches()) {
            return node(Integer.parseInt(m.group(1)));
        } else if (path.equals("contacts/contacts/getContactsList")) {
            return contactsList(body);
        } else if (path.equals("contacts/contacts/import")) {
            return importContacts(body);
        }
        return null;
    }

    private static JsonObject ok(Object result, Gson gson) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("result", gson.toJsonTree(result));
        return reply;
    }

    private static JsonObject fail(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private JsonObject conference(String id) {
        for (JsonElement e : data.getAsJsonArray("conferences")) {
            if (e.getAsJsonObject().get("conferenceId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /**
     * A known conference hands out the command line its client enters with, with the conference's
     * audio rules; the host is known by email.
     */
    private JsonObject join(JsonObject req) {
        JsonObject conf = conference(str(req, "conferenceId"));
        if (conf == null) {
            return fail(20001, "conference not found");
        }
        String tempUserId = String.valueOf(nextUserId++);
        JsonObject attendee = req.deepCopy();
        attendees.put(tempUserId, attendee);
        boolean host = !str(req, "email").isEmpty() && str(req, "email").equals(str(conf, "hostEmail"));
        String cmdline = "confId=" + enc(str(conf, "conferenceId")) + "&userId=" + tempUserId
                + "&userName=" + enc(str(req, "userName")) + "&email=" + enc(str(req, "email"))
                + "&mobile=" + enc(str(req, "mobile")) + "&role=" + (host ? "host" : "attendee")
                + "&myConf=" + (host ? "1" : "0") + "&allowUserVoice=" + str(conf, "allowUserVoice")
                + "&audioSelectType=" + str(conf, "audioSelectType") + "&callSelf=" + str(conf, "callSelf");
        return ok(cmdline, gson);
    }

    private JsonObject meetingInfo(String conferenceId, String tempUserId) {
        JsonObject conf = conference(conferenceId);
        if (conf == null) {
            return fail(20001, "conference not found");
        }
        JsonObject info = new JsonObject();
        info.addProperty("conferenceId", conferenceId);
        info.addProperty("title", str(conf, "title"));
        info.addProperty("pcode1", str(conf, "pcode1"));
        info.addProperty("pcode2", str(conf, "pcode2"));
        info.addProperty("hostName", str(conf, "hostName"));
        info.addProperty("mobile", str(attendees.get(tempUserId), "mobile"));
        return ok(info, gson);
    }

    private JsonObject sign(JsonObject req) {
        String conferenceId = str(req, "tempConferenceId");
        JsonObject attendee = req.getAsJsonObject("attendeeSign");
        if (conference(conferenceId) == null || attendee == null) {
            return fail(20001, "conference not found");
        }
        String opened = str(req, "openRollcallTime"), tempUserId = str(attendee, "tempUserId");
        if (!rollCallOpen(conferenceId, opened, System.currentTimeMillis() / 1000)) {
            return fail(20002, "roll call not open");
        }
        if (hasSigned(conferenceId, opened, tempUserId)) {
            return fail(20003, "already signed");
        }
        signs.computeIfAbsent(conferenceId + "|" + opened, key -> new ArrayList<String>()).add(tempUserId);
        return ok("signed", gson);
    }

    /** Whether the host opened a roll call at openTime in this conference and its time is not over. */
    private boolean rollCallOpen(String conferenceId, String openTime, long now) {
        Integer seconds = rollCalls.get(conferenceId + "|" + openTime);
        return seconds != null && now < Long.parseLong(openTime) + seconds;
    }

    /** status "1" while the roll call opened at openRollcallTime is open, "2" once it has closed. */
    private JsonObject attendeeSign(JsonObject req) {
        String conferenceId = str(req, "tempConferenceId");
        if (conference(conferenceId) == null) {
            return fail(20001, "conference not found");
        }
        long now = System.currentTimeMillis() / 1000;
        String opened = str(req, "openRollcallTime");
        JsonObject result = new JsonObject();
        result.addProperty("status", rollCallOpen(conferenceId, opened, now) ? "1" : "2");
        result.addProperty("isSign", hasSigned(conferenceId, opened,
                str(req.getAsJsonObject("attendeeSign"), "tempUserId")) ? 1 : 0);
        result.addProperty("currentTime", now);
        return ok(result, gson);
    }

    private JsonObject confLink(JsonObject req) {
        JsonObject conf = conference(str(req, "conferenceId"));
        if (conf == null) {
            return fail(20001, "conference not found");
        }
        return ok(baseUrl() + "join/" + str(conf, "conferenceId") + "?pcode=" + str(req, "pcode2")
                + "&from=" + enc(str(req, "userName")), gson);
    }

    private JsonObject node(int nodeId) {
        JsonArray nodes = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("nodes")) {
            if (e.getAsJsonObject().get("parent_id").getAsInt() == nodeId) {
                nodes.add(e);
            }
        }
        JsonArray users = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("node_id").getAsInt() == nodeId) {
                users.add(e);
            }
        }
        if (nodeId != 0 && nodes.size() == 0 && users.size() == 0) {
            boolean known = false;
            for (JsonElement e : data.getAsJsonArray("nodes")) {
                known |= e.getAsJsonObject().get("node_id").getAsInt() == nodeId;
            }
            if (!known) {
                return fail(40001, "node not found");
            }
        }
        JsonObject inner = new JsonObject();
        inner.add("nodes", nodes);
        inner.add("users", users);
        JsonObject result = new JsonObject();
        result.add("nodes", inner);
        return ok(result, gson);
    }

    private JsonObject contactsList(JsonObject req) {
        String userId = str(req, "userId");
        JsonObject result = new JsonObject();
        Long version = contactVersions.get(userId);
        result.addProperty("contactsVersion", version == null ? 0 : version);
        result.add("contactsList", contacts.containsKey(userId) ? contacts.get(userId) : new JsonArray());
        return ok(result, gson);
    }

    /** Stores the user's contacts ({userId, contacts:[{id,name,phone,email}]}); the version goes up. */
    private JsonObject importContacts(JsonObject req) {
        String userId = str(req, "userId");
        JsonArray list = req.has("contacts") ? req.getAsJsonArray("contacts") : new JsonArray();
        contacts.put(userId, list);
        contactVersions.put(userId, contactVersions.containsKey(userId) ? contactVersions.get(userId) + 1 : 1L);
        return ok("imported", gson);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
