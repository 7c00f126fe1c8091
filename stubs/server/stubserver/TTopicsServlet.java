/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "TTopics" servlet,
 * topics of the circle. Table topics (circle.json) {id, uid, name, info, img,
 * topictype (0 made of posts, 1 made of interests), enids [interest ids, topictype 1], time};
 * posts inside a topic are posts rows with mestype "6" and topicid (see CommunityServlet).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class TTopicsServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        int tid = req.num("topicid", 0);
        JSONObject topic = st.byId("topics", tid);
        switch (req.num("type", -1)) {
            case 2: { // post inside a topic
                int me = req.uid();
                st.insert("posts", new JSONObject().put("uid", me).put("mestype", "6").put("cotext", req.text("cotext"))
                        .put("imgs", CommunityServlet.imgs(req)).put("time", CommunityServlet.now()).put("topicid", tid));
                return CommunityServlet.ok();
            }
            case 3: { // posts of a topic, newest first
                List<JSONObject> posts = CommunityServlet.newest(st.find("posts", p -> "6".equals(p.optString("mestype")) && p.optInt("topicid") == tid));
                Set<Integer> people = new HashSet<>();
                JSONArray rows = new JSONArray();
                for (JSONObject p : posts) {
                    people.add(p.optInt("uid"));
                    for (JSONObject r : st.find("reactions", r -> r.optInt("mesid") == p.optInt("id"))) people.add(r.optInt("uid"));
                }
                for (JSONObject p : Store.page(posts, req.num("page", 1), req.num("rows", 10))) {
                    JSONObject u = CommunityServlet.user(st, p.optInt("uid"));
                    JSONObject o = new JSONObject().put("id", p.optInt("id")).put("uid", p.optInt("uid"))
                            .put("cotext", p.optString("cotext")).put("createtime", p.optString("time"))
                            .put("nicheng", u.optString("nicheng")).put("userimg", u.optString("imgurl"));
                    CommunityServlet.circleImgs(o, p.optJSONArray("imgs") == null ? new JSONArray() : p.optJSONArray("imgs"));
                    rows.put(o);
                }
                return new JSONObject().put("total", posts.size()).put("likenum", String.valueOf(people.size())).put("rows", rows);
            }
            case 4: { // interests of a topic
                int me = req.session.uid;
                List<JSONObject> ins = new ArrayList<>();
                JSONArray ids = topic == null || topic.optJSONArray("enids") == null ? new JSONArray() : topic.optJSONArray("enids");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject in = st.byId("interests", ids.optInt(i));
                    if (in != null) ins.add(in);
                }
                Set<Integer> people = new HashSet<>();
                JSONArray rows = new JSONArray();
                for (JSONObject in : ins)
                    for (JSONObject f : st.find("follows", f -> f.optInt("enid") == in.optInt("id"))) people.add(f.optInt("uid"));
                for (JSONObject in : Store.page(ins, req.num("page", 1), req.num("rows", 10))) rows.put(interest(st, in, me));
                return new JSONObject().put("rows", rows).put("total", ins.size()).put("likenum", String.valueOf(people.size()));
            }
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }

    static final String[] TYPEINFO = {"作家", "作品", "角色", "业界", "大触"};

    /** One getInterestTopic row for the caller me (counts as EnjoyServlet computes them). */
    static JSONObject interest(Store st, JSONObject in, int me) throws Exception {
        int id = in.optInt("id"), et = in.optInt("enjoytype");
        List<JSONObject> contents = EnjoyServlet.contents(st, in);
        JSONObject o = new JSONObject().put("id", id).put("enjoytype", et)
                .put("typeinfo", in.has("typeinfo") ? in.optString("typeinfo") : et >= 0 && et < TYPEINFO.length ? TYPEINFO[et] : "")
                .put("imgurl", in.optString("imgurl")).put("enjoyname", in.optString("name")).put("remarks", in.optString("remarks"))
                .put("likenum", EnjoyServlet.likenum(st, id)).put("isscore", EnjoyServlet.rated(st, me, in) ? 1 : 0)
                .put("contenttotal", contents.size()).put("contentnum", EnjoyServlet.recent(contents));
        if (et != 0 && et != 4) o.put("scoremap", EnjoyServlet.scoremap(st, id));
        return o.put("anime", in.optInt("anime", 99)).put("enjoyinfo", in.optString("enjoyinfo"))
                .put("enjoyed", st.find("follows", f -> f.optInt("enid") == id && f.optInt("uid") == me).isEmpty() ? 1 : 0);
    }
}
