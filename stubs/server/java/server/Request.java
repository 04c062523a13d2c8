/* Stand-in for the app's backend (see BackendServer): one request, its path arguments, parameters and files. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** A file sent in a multipart body. */
    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String method;
    /** The key (or the first segment after a path prefix) and the path segments after it, decoded. */
    public final String key;
    public final List<String> args;
    /** http://host:port of this server, as the client addressed it. */
    public final String baseUrl;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
    private JsonElement biz;

    Request(HttpExchange exchange, String prefix) throws IOException {
        method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("Host");
        baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        String rawPath = exchange.getRequestURI().getRawPath().substring(prefix.length());
        List<String> segments = new ArrayList<String>();
        for (String s : rawPath.split("/", -1)) {
            segments.add(decode(s));
        }
        key = segments.get(0);
        args = segments.subList(1, segments.size());
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String content = params.get("biz_content");
        if (content != null) {
            biz = JsonParser.parseString(content);
        }
    }

    /** Path argument i (after the key), or null if the path has fewer. */
    public String arg(int i) {
        return i < args.size() ? args.get(i) : null;
    }

    public int argInt(int i, int fallback) {
        try {
            return Integer.parseInt(arg(i));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A query or form parameter, else a member of the JSON business content (JSON text if not a plain value). */
    public String param(String name) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        if (biz != null && biz.isJsonObject() && biz.getAsJsonObject().has(name)) {
            JsonElement e = biz.getAsJsonObject().get(name);
            return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    /** The business content that ParamUtils sent (a JSON object, or what getRequestParams(Object) gave), or null. */
    public JsonElement biz() {
        return biz;
    }

    public JsonObject bizObject() {
        return biz != null && biz.isJsonObject() ? biz.getAsJsonObject() : new JsonObject();
    }

    public Upload file(String name) {
        return files.get(name);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
            params.put(name, eq < 0 ? "" : decodeForm(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with "--boundary"; prefixing CRLF lets every delimiter be found alike.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 <= data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int end = indexOf(data, delimiter, partStart);
            if (end < 0) {
                break;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(data, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + 4, end);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end;
        }
    }

    private static String attribute(String headers, String name) {
        String marker = "; " + name + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        return decodeForm(s.replace("+", "%2B"));
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
