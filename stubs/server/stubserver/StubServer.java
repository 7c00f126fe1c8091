/*
 * The stand-in for the app's own server (stubs/, see README). The real server can't be had, so
 * this small HTTP server answers every request the app makes from the state in
 * Store, seeded from stubs/data. It keeps one Session per cookie, serves images under /img/
 * (uploads first, then stubs/data/img) and takes uploads at /upload?key= (the Qiniu stand-in).
 * Tests start it on a free port of 127.0.0.1; main() starts it on the port given.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import org.json.JSONObject;

public class StubServer {
    public final Store store;
    private final HttpServer http;
    private final Map<String, Servlet> servlets = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final File imgDir;
    /**
     * The page hook: renderers of the HTML pages behind the absolute URLs the servlets hand out,
     * GET /page/<kind>/<id> (Content type 1's url, a resource's resurl). A kind without a
     * renderer gets a plain page built from row <id> of table "<kind>s" (its title and its body,
     * cotext or text).
     */
    public static final Map<String, BiFunction<Store, Integer, String>> PAGES = new HashMap<>();
    static {
        PAGES.put("content", ContentServlet::page);
    }

    public StubServer(int port, File stubsDir) throws IOException {
        store = new Store(new File(stubsDir, "data"));
        imgDir = new File(stubsDir, "data/img");
        Servlets.register(servlets);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on a free port of 127.0.0.1, with stubs/ found from the working directory. */
    public static StubServer startLocal() throws IOException {
        return new StubServer(0, new File(System.getProperty("mengxun.stubs", "stubs")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's setting (system property mengxun.server) must hold. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/img/")) {
                image(ex, URLDecoder.decode(path.substring(5), "UTF-8"));
                return;
            }
            if (path.startsWith("/page/")) {
                page(ex, path.substring(6));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if (path.equals("/upload")) {
                synchronized (store) { store.files.put(params.get("key"), body); }
                send(ex, 200, new JSONObject().put("key", params.get("key")).toString().getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Servlet s = servlets.get(path.substring(1));
            if (s == null) {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            Session session = session(ex);
            JSONObject answer;
            synchronized (store) {
                answer = s.handle(new Req(params, session, store, baseUrl()));
            }
            send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Req.Refused r) {
            send(ex, 403, new byte[0], "text/plain");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Session session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String id = null;
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=")) id = p.substring(11);
            }
        }
        synchronized (sessions) {
            if (id == null || !sessions.containsKey(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(id, new Session());
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
            }
            return sessions.get(id);
        }
    }

    private void image(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (store) { data = store.files.get(key); }
        File f = new File(imgDir, key);
        if (data == null && f.isFile() && f.getCanonicalPath().startsWith(imgDir.getCanonicalPath())) {
            data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            // every seeded name without a file of its own is drawn with the one placeholder
            File any = new File(imgDir, "placeholder.png");
            data = any.isFile() ? Files.readAllBytes(any.toPath()) : null;
        }
        if (data == null) send(ex, 404, new byte[0], "text/plain");
        else send(ex, 200, data, "image/png");
    }

    private void page(HttpExchange ex, String rest) throws IOException {
        String[] p = rest.split("/");
        String html = null;
        if (p.length == 2 && p[1].matches("\\d+")) {
            int id = Integer.parseInt(p[1]);
            synchronized (store) {
                BiFunction<Store, Integer, String> r = PAGES.get(p[0]);
                if (r != null) {
                    html = r.apply(store, id);
                } else {
                    JSONObject row = store.byId(p[0] + "s", id);
                    if (row != null) {
                        String text = row.optString("body", row.optString("cotext", row.optString("text")));
                        StringBuilder b = new StringBuilder();
                        for (String para : text.split("\n")) b.append("<p>").append(esc(para)).append("</p>");
                        html = html(row.optString("title"), b.toString());
                    }
                }
            }
        }
        if (html == null) send(ex, 404, new byte[0], "text/plain");
        else send(ex, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A whole HTML page with the given title (escaped here) and body markup. */
    public static String html(String title, String bodyMarkup) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + bodyMarkup + "</body></html>";
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer(port, new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("stand-in server at " + s.baseUrl());
    }
}
