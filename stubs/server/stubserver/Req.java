/*
 * Part of the stand-in for the app's own server (stubs/, see README): one request, its
 * parameters (query string and form body together) and the caller's session.
 */
package stubserver;

import java.util.Map;

public class Req {
    public final Map<String, String> params;
    public final Session session;
    public final Store store;
    /** This server's own address, "http://127.0.0.1:<port>/". */
    public final String base;

    Req(Map<String, String> params, Session session, Store store, String base) {
        this.params = params;
        this.session = session;
        this.store = store;
        this.base = base;
    }

    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int num(String name, int otherwise) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A parameter the app sent through toUnicode ("\\u" + hex per char, no padding), decoded. */
    public String text(String name) {
        return Store.fromUnicode(str(name));
    }

    /** The logged-in user's id; throws Refused (HTTP 403) when the session has none. */
    public int uid() {
        if (session.uid == 0) throw new Refused("not logged in");
        return session.uid;
    }

    public static class Refused extends RuntimeException {
        public Refused(String why) { super(why); }
    }
}
