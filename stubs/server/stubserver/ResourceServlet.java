/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Resource" servlet,
 * resources shared on an interest. Tables (circle.json): resources {id, enid, uid,
 * restype 0 images / 1 article link / 2 video link, title, coverimg, resurl (the link sent), body
 * (text of its page /page/resource/<id>), imgs [names], time}; resourceLikes {id, uid, resid};
 * resourceCollects {id, uid, resid}. Publishing also puts a circle post mestype "7" showing the new
 * resource with the publisher's previous one (the app draws two).
 */
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ResourceServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        int resid = req.num("resid", 0);
        switch (req.num("type", -1)) {
            case 0: { // publish
                int me = req.uid();
                int restype = req.num("restype", 0);
                String url = req.str("resurl");
                JSONObject r = st.insert("resources", new JSONObject().put("enid", req.num("allenjoyid", -1)).put("uid", me)
                        .put("restype", restype).put("title", req.str("title").trim()).put("coverimg", req.str("coverimg"))
                        .put("resurl", url).put("body", url)
                        .put("imgs", restype == 0 ? CommunityServlet.imgs(req) : new JSONArray()).put("time", CommunityServlet.now()));
                List<JSONObject> mine = CommunityServlet.newest(st.find("resources", x -> x.optInt("uid") == me && x.optInt("id") != r.optInt("id")));
                if (!mine.isEmpty())
                    st.insert("posts", new JSONObject().put("uid", me).put("mestype", "7").put("cotext", "分享了资源：" + r.optString("title"))
                            .put("imgs", new JSONArray()).put("time", r.optString("time"))
                            .put("resids", new JSONArray().put(r.optInt("id")).put(mine.get(0).optInt("id"))));
                return CommunityServlet.ok();
            }
            case 1: { // resources of an interest by kind, newest first
                int en = req.num("allenjoyid", 0), restype = req.num("restype", 0);
                List<JSONObject> all = CommunityServlet.newest(st.find("resources", x -> x.optInt("enid") == en && x.optInt("restype") == restype));
                JSONArray rows = new JSONArray();
                for (JSONObject x : Store.page(all, req.num("page", 1), req.num("rows", 10)))
                    rows.put(CommunityServlet.resource(req, x, req.session.uid));
                return new JSONObject().put("total", all.size()).put("rows", rows);
            }
            case 2: case 3: { // like / collect (no undo in the app)
                int me = req.uid();
                String table = req.num("type", 0) == 2 ? "resourceLikes" : "resourceCollects";
                if (st.find(table, x -> x.optInt("uid") == me && x.optInt("resid") == resid).isEmpty())
                    st.insert(table, new JSONObject().put("uid", me).put("resid", resid));
                return CommunityServlet.ok();
            }
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }
}
