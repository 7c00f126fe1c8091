/*
 * Part of the stand-in for the app's own server (stubs/, see README): one servlet of the real
 * server, answering from the state in Store.
 */
package stubserver;

import org.json.JSONObject;

public interface Servlet {
    /** Answers one request; the returned object is sent as the JSON body. */
    JSONObject handle(Req req) throws Exception;
}
