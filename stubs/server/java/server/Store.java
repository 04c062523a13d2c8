/* Stand-in for the app's backend (see BackendServer): its in-memory data, seeded from backend-seed.json. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tables of JSON rows, by name. The seed gives "users" (the accounts, with their login ids,
 * passwords and directory fields), "departments" and "upload_accounts" (upload user id and secret);
 * an area adds its own tables by using them (table(name)) or by seeding them in the same file.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    private final AtomicLong ids = new AtomicLong(10000);

    /** A file kept by the upload. */
    public static class StoredFile {
        public final String name;
        public final byte[] data;

        StoredFile(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** A store holding the seed file (a JSON object of tables, each an array of rows) from the class path. */
    public static Store seeded(String resource) {
        Store store = new Store();
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed " + resource + " is not on the class path");
        }
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    store.table(table.getKey()).add(row.getAsJsonObject());
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store;
    }

    /** The rows of a table (created empty on first use). Handlers run one at a time, so no locking is needed. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public JsonObject user(String userId) {
        return find("users", "user_id", userId);
    }

    /** A new unique id, for rows that handlers add. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public void putFile(String path, String name, byte[] data) {
        files.put(path, new StoredFile(name, data));
    }

    public StoredFile file(String path) {
        return files.get(path);
    }
}
