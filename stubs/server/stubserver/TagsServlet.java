/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Tags" servlet.
 */
package stubserver;

import org.json.JSONObject;

class TagsServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        switch (req.num("type", -1)) {
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }
}
