/*
 * Part of the stand-in for the app's own server (stubs/, see README): all of its state, as
 * tables of JSON rows. Each stubs/data/*.json file is an object whose keys are table names and
 * whose values are arrays of rows; reset() reads them all again. Uploaded files are kept by key.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {
    private final File dataDir;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Uploaded files by their storage key, e.g. "Messagsimg/abc.jpg". */
    public final Map<String, byte[]> files = new HashMap<>();

    public Store(File dataDir) {
        this.dataDir = dataDir;
        reset();
    }

    public synchronized void reset() {
        tables.clear();
        files.clear();
        File[] seeds = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) return;
        for (File f : seeds) {
            try {
                JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String name = it.next();
                    JSONArray rows = o.getJSONArray(name);
                    List<JSONObject> t = table(name);
                    for (int i = 0; i < rows.length(); i++) t.add(rows.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
    }

    /** The rows of a table, created empty on first use; callers change it in place. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JSONObject> find(String table, Predicate<JSONObject> which) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) if (which.test(row)) out.add(row);
        return out;
    }

    public synchronized JSONObject byId(String table, int id) {
        for (JSONObject row : table(table)) if (row.optInt("id", -1) == id) return row;
        return null;
    }

    /** Adds a row with the next free "id" and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) throws Exception {
        int max = 0;
        for (JSONObject r : table(table)) max = Math.max(max, r.optInt("id", 0));
        row.put("id", max + 1);
        table(table).add(row);
        return row;
    }

    /** A page of rows, page counted from 1 as the app sends it. */
    public static <T> List<T> page(List<T> all, int page, int rows) {
        if (rows <= 0) rows = 10;
        if (page <= 0) page = 1;
        int from = Math.min(all.size(), (page - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** Undoes the app's toUnicode: "\\u" followed by hex digits, no padding, per char. */
    public static String fromUnicode(String s) {
        if (s == null || !s.contains("\\u")) return s == null ? "" : s;
        StringBuilder out = new StringBuilder();
        String[] parts = s.split("\\\\u", -1);
        out.append(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i];
            int end = 0;
            while (end < p.length() && Character.digit(p.charAt(end), 16) >= 0) end++;
            if (end == 0) { out.append("\\u").append(p); continue; }
            out.append((char) Integer.parseInt(p.substring(0, end), 16)).append(p.substring(end));
        }
        return out.toString();
    }
}
