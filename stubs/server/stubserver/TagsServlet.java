/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Tags" servlet.
 * Table tags {id, grp (1 writers/creators, 2 products, 3 characters), name} in
 * stubs/data/enjoy.json; interests list their tag ids in `tags`.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class TagsServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        switch (req.num("type", -1)) {
            case 0: {
                JSONObject obj = new JSONObject();
                for (int g = 1; g <= 3; g++) {
                    JSONArray lt = new JSONArray();
                    for (JSONObject t : req.store.table("tags"))
                        if (t.optInt("grp") == g && lt.length() < req.num("rows", 100))
                            lt.put(new JSONObject().put("id", t.optInt("id")).put("name", t.optString("name")));
                    obj.put("lt" + g, lt);
                }
                return new JSONObject().put("obj", obj);
            }
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }
}
