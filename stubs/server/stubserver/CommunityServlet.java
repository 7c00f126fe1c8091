/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Community" servlet,
 * the circle (posts, reactions, comments, notifications, blocks), plus the circle
 * feed type=1 that CircleFragment sends (JsonFormater.getCircle).
 *
 * Table posts (circle.json), columns read per mestype (others may insert rows with these):
 *   every row: id, uid, mestype ("0".."7"), cotext (text shown above the box), imgs [names], time "yyyy-MM-dd HH:mm:ss"
 *   "0" text/images post: nothing more
 *   "1" repost of an article: conid (users.json contents id; box shows its title and covers)
 *   "2" rating of an interest: enid, score (1-10), comment; for an airing series (anime 0) also episode, tag
 *   "4" topic card: topicid (circle.json topics); imgs (else the topic's img is used)
 *   "5" chart created: chartid (enjoy.json charts {id, uid, title}; chartEntries {chartid, enid, rank}, first three by rank)
 *   "6" post inside a topic: topicid
 *   "7" resources: resids [resource ids, at least 2]
 * reactions {id, uid, mesid, emjoy 1..5, time, read 0/1}; comments {id, mesid, uid, tid (0 = plain), cotext,
 * time, read 0/1}; blocks {id, uid, tid}; apps {id, conid, img, cotext, playnum}. "read" = seen by the post owner
 * (or by tid for replies) in type 6.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class CommunityServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        switch (req.num("type", -1)) {
            case 1: { // circle feed, newest first, blocked authors hidden
                int me = req.session.uid;
                Set<Integer> blocked = new HashSet<>();
                for (JSONObject b : st.find("blocks", b -> b.optInt("uid") == me)) blocked.add(b.optInt("tid"));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject p : newest(st.find("posts", p -> !blocked.contains(p.optInt("uid"))))) {
                    JSONObject r = row(req, p, me);
                    if (r != null) out.add(r);
                }
                List<JSONObject> page = Store.page(out, req.num("page", 1), req.num("rows", 10));
                return new JSONObject().put("rows", new JSONArray(page)).put("total", out.size());
            }
            case 2: { // react
                int me = req.uid(), mes = req.num("messageid", 0);
                JSONObject r = one(st.find("reactions", x -> x.optInt("uid") == me && x.optInt("mesid") == mes));
                if (r == null) r = st.insert("reactions", new JSONObject().put("uid", me).put("mesid", mes));
                r.put("emjoy", req.num("emjoy", 3)).put("time", now()).put("read", 0);
                return ok();
            }
            case 3: { // remove my reaction
                int me = req.uid(), mes = req.num("messageid", 0);
                st.table("reactions").removeIf(x -> x.optInt("uid") == me && x.optInt("mesid") == mes);
                return ok();
            }
            case 4: { // comment or reply
                int me = req.uid();
                JSONObject c = st.insert("comments", new JSONObject().put("mesid", req.num("messageid", 0)).put("uid", me)
                        .put("tid", req.num("tid", 0)).put("cotext", req.text("cotext")).put("time", now()).put("read", 0));
                return new JSONObject().put("obj", comment(st, c));
            }
            case 5: // unread notifications
                return new JSONObject().put("obj", new JSONObject().put("readnum", events(st, req.uid()).size()));
            case 6: { // notifications grouped per message, newest first; listing marks them read
                int me = req.uid();
                Map<Integer, List<JSONObject>> byMes = new LinkedHashMap<>();
                List<JSONObject> all = events(st, me);
                all.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
                for (JSONObject e : all) byMes.computeIfAbsent(e.optInt("mesid"), k -> new ArrayList<>()).add(e);
                List<JSONObject> rows = new ArrayList<>();
                for (Map.Entry<Integer, List<JSONObject>> g : byMes.entrySet()) {
                    JSONObject last = g.getValue().get(0), post = st.byId("posts", g.getKey());
                    Set<Integer> people = new HashSet<>();
                    for (JSONObject e : g.getValue()) people.add(e.optInt("uid"));
                    JSONObject u = user(st, last.optInt("uid"));
                    rows.add(new JSONObject().put("fnum", String.valueOf(people.size())).put("mesid", g.getKey())
                            .put("fuserimg", u.optString("imgurl")).put("createtime", last.optString("time"))
                            .put("mesagetext", post == null ? "" : post.optString("cotext"))
                            .put("fnicheng", u.optString("nicheng")));
                }
                for (JSONObject e : all) e.put("read", 1);
                return new JSONObject().put("rows", new JSONArray(Store.page(rows, req.num("page", 1), req.num("rows", 40))))
                        .put("total", rows.size());
            }
            case 8: { // one message, obj is an array of one row
                JSONObject p = st.byId("posts", req.num("mesid", 0));
                JSONObject r = p == null ? null : row(req, p, req.session.uid);
                JSONArray obj = new JSONArray();
                if (r != null) obj.put(r);
                return new JSONObject().put("obj", obj);
            }
            case 9: { // repost an article
                int me = req.uid();
                st.insert("posts", new JSONObject().put("uid", me).put("mestype", "1").put("cotext", req.text("commtent"))
                        .put("imgs", new JSONArray()).put("time", now()).put("conid", req.num("conid", 0)));
                return ok();
            }
            case 10: { // delete my message
                int me = req.uid(), mes = req.num("mesid", 0);
                if (st.table("posts").removeIf(p -> p.optInt("id") == mes && p.optInt("uid") == me)) {
                    st.table("reactions").removeIf(x -> x.optInt("mesid") == mes);
                    st.table("comments").removeIf(x -> x.optInt("mesid") == mes);
                }
                return ok();
            }
            case 11: { // block a user
                int me = req.uid(), t = req.num("tid", 0);
                if (st.find("blocks", b -> b.optInt("uid") == me && b.optInt("tid") == t).isEmpty())
                    st.insert("blocks", new JSONObject().put("uid", me).put("tid", t));
                return ok();
            }
            case 13: { // my circle summary
                int me = req.uid();
                JSONObject u = user(st, me);
                List<JSONObject> mine = st.find("posts", p -> p.optInt("uid") == me);
                Set<Integer> all = new HashSet<>(), rates = new HashSet<>();
                for (JSONObject p : mine) {
                    all.add(p.optInt("id"));
                    if ("2".equals(p.optString("mestype"))) rates.add(p.optInt("id"));
                }
                int friends = st.find("friends", f -> f.optInt("state") == 1 && (f.optInt("uid") == me || f.optInt("fid") == me)).size();
                JSONArray yylt = new JSONArray();
                for (JSONObject a : Store.page(st.table("apps"), req.num("page", 1), req.num("rows", 3))) yylt.put(app(a));
                JSONObject o = new JSONObject().put("pnum", friends).put("mesnum", mine.size())
                        .put("userimg", u.optString("imgurl")).put("nicheng", u.optString("nicheng"))
                        .put("cotextnum", mine.size() - rates.size())
                        .put("cotextcomnum", st.find("comments", c -> all.contains(c.optInt("mesid")) && !rates.contains(c.optInt("mesid")) && c.optInt("uid") != me).size())
                        .put("meslikenum", st.find("reactions", c -> all.contains(c.optInt("mesid")) && !rates.contains(c.optInt("mesid"))).size())
                        .put("enjoynum", st.find("ratings", r -> r.optInt("uid") == me).size())
                        .put("enjoycomnum", st.find("comments", c -> rates.contains(c.optInt("mesid")) && c.optInt("uid") != me).size())
                        .put("enjoylikenum", st.find("reactions", c -> rates.contains(c.optInt("mesid"))).size())
                        .put("yynum", st.table("apps").size()).put("yylt", yylt);
                return new JSONObject().put("obj", o);
            }
            case 14: { // more apps
                JSONArray rows = new JSONArray();
                for (JSONObject a : Store.page(st.table("apps"), req.num("page", 1), req.num("rows", 99))) rows.put(app(a));
                return new JSONObject().put("rows", rows).put("total", st.table("apps").size());
            }
            case 15: { // welcome: people sharing my interests, my three most followed interests
                int me = req.uid();
                Set<Integer> myEn = new HashSet<>();
                for (JSONObject f : st.find("follows", f -> f.optInt("uid") == me)) myEn.add(f.optInt("enid"));
                Set<Integer> mates = new HashSet<>();
                for (JSONObject f : st.find("follows", f -> myEn.contains(f.optInt("enid")) && f.optInt("uid") != me)) mates.add(f.optInt("uid"));
                List<JSONObject> list = new ArrayList<>();
                for (int en : myEn) {
                    JSONObject i = st.byId("interests", en);
                    if (i != null) list.add(new JSONObject().put("num", String.valueOf(st.find("follows", f -> f.optInt("enid") == en).size()))
                            .put("enjoyname", i.optString("name")));
                }
                list.sort((a, b) -> Integer.parseInt(b.optString("num")) - Integer.parseInt(a.optString("num")));
                return new JSONObject().put("obj", new JSONObject().put("pnum", String.valueOf(mates.size()))
                        .put("userimg", user(st, me).optString("imgurl")).put("enjoylist", new JSONArray(list)));
            }
            case 18: // upload token; the frame's /upload takes any key without checking it
                return new JSONObject().put("obj", new JSONObject().put("token", "stand-in-token-" + req.uid() + "-" + System.currentTimeMillis()));
            case 19: { // publish a post
                int me = req.uid();
                st.insert("posts", new JSONObject().put("uid", me).put("mestype", "0").put("cotext", req.text("cotext"))
                        .put("imgs", imgs(req)).put("time", now()));
                return ok();
            }
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }

    // ---- shared with TTopicsServlet and ResourceServlet ----

    static JSONObject ok() throws Exception {
        return new JSONObject().put("flat", 0).put("desc", "ok");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject one(List<JSONObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    /** Newest first: by time, then by id. */
    static List<JSONObject> newest(List<JSONObject> l) {
        l.sort((a, b) -> {
            int c = b.optString("time").compareTo(a.optString("time"));
            return c != 0 ? c : b.optInt("id") - a.optInt("id");
        });
        return l;
    }

    /** The users row, or a stand-in with nicheng and imgurl when the table lacks it. */
    static JSONObject user(Store st, int uid) throws Exception {
        JSONObject u = st.byId("users", uid);
        return u != null ? u : new JSONObject().put("id", uid).put("nicheng", "用户" + uid).put("imgurl", "avatar/u" + uid + ".png");
    }

    /** img1..imgN parameters as the caller sent them. */
    static JSONArray imgs(Req req) {
        JSONArray a = new JSONArray();
        for (int i = 1; !req.str("img" + i).isEmpty(); i++) a.put(req.str("img" + i));
        return a;
    }

    /** IMGS-CIRCLE: imgnum, then imgs {img1..imgN} when N != 0. */
    static void circleImgs(JSONObject out, JSONArray imgs) throws Exception {
        out.put("imgnum", imgs.length());
        if (imgs.length() == 0) return;
        JSONObject o = new JSONObject();
        for (int i = 0; i < imgs.length(); i++) o.put("img" + (i + 1), imgs.getString(i));
        out.put("imgs", o);
    }

    /** RESOURCE (full form) for the caller me. */
    static JSONObject resource(Req req, JSONObject r, int me) throws Exception {
        Store st = req.store;
        int id = r.optInt("id");
        JSONObject u = user(st, r.optInt("uid"));
        JSONObject imgs = new JSONObject();
        JSONArray names = r.optJSONArray("imgs");
        if (names != null && names.length() > 0) {
            for (int i = 0; i < names.length() && i < 9; i++) imgs.put("img" + (i + 1), names.getString(i));
            if (names.length() < 9) imgs.put("img" + (names.length() + 1), "");
        }
        return new JSONObject()
                .put("collnum", st.find("resourceCollects", x -> x.optInt("resid") == id).size())
                .put("likenum", st.find("resourceLikes", x -> x.optInt("resid") == id).size())
                .put("resourceid", id).put("restype", r.optInt("restype"))
                .put("coverimg", r.optString("coverimg")).put("nicheng", u.optString("nicheng"))
                .put("resurl", r.optInt("restype") == 0 ? "" : req.base + "page/resource/" + id)
                .put("time", r.optString("time")).put("title", r.optString("title"))
                .put("userimg", u.optString("imgurl"))
                .put("liked", st.find("resourceLikes", x -> x.optInt("resid") == id && x.optInt("uid") == me).isEmpty() ? 0 : 1)
                .put("colled", st.find("resourceCollects", x -> x.optInt("resid") == id && x.optInt("uid") == me).isEmpty() ? 0 : 1)
                .put("imgs", imgs);
    }

    /** CIRCLE-ROW for the caller me, or null when the row can't be drawn (missing chart, topic, resources). */
    static JSONObject row(Req req, JSONObject p, int me) throws Exception {
        Store st = req.store;
        int id = p.optInt("id");
        String type = p.optString("mestype");
        JSONObject u = user(st, p.optInt("uid"));
        JSONArray imgs = p.optJSONArray("imgs") == null ? new JSONArray() : p.optJSONArray("imgs");
        JSONObject o = new JSONObject().put("uid", p.optInt("uid")).put("userimg", u.optString("imgurl"))
                .put("nicheng", u.optString("nicheng")).put("date", p.optString("time")).put("cotext", p.optString("cotext"))
                .put("messageid", id)
                .put("liked", st.find("reactions", x -> x.optInt("mesid") == id && x.optInt("uid") == me).isEmpty() ? 1 : 0)
                .put("mestype", type).put("enjoytype", -1);
        switch (type) {
            case "0":
                circleImgs(o, imgs);
                break;
            case "1": {
                JSONObject c = st.byId("contents", p.optInt("conid"));
                o.put("conid", p.optInt("conid")).put("commtent", c == null ? "" : c.optString("title"));
                if (c != null) {
                    Object cv = c.opt("covers");
                    String cover = cv instanceof JSONArray ? ((JSONArray) cv).optString(0, "") : cv == null ? "" : String.valueOf(cv);
                    o.put("covers", cover);
                }
                break;
            }
            case "2": {
                JSONObject i = st.byId("interests", p.optInt("enid"));
                int et = i == null ? 1 : i.optInt("enjoytype");
                String anime = i == null ? "99" : String.valueOf(i.optInt("anime", 99));
                o.put("enjoytype", et).put("anime", anime).put("title", i == null ? "" : i.optString("name"))
                        .put("tag", "0".equals(anime) ? p.optString("tag") : tag(et, p.optInt("score")))
                        .put("episode", p.optString("episode")).put("commtent", p.optString("comment"))
                        .put("enjoyid", p.optInt("enid"));
                if (i != null) o.put("covers", i.optString("imgurl"));
                break;
            }
            case "4": case "6": {
                JSONObject t = st.byId("topics", p.optInt("topicid"));
                if (t == null) return null;
                if ("4".equals(type) && imgs.length() == 0 && !t.optString("img").isEmpty()) imgs = new JSONArray().put(t.optString("img"));
                if ("4".equals(type) && imgs.length() == 0) return null;
                circleImgs(o, imgs);
                o.put("topicid", (long) t.optInt("id")).put("topictype", t.optInt("topictype")).put("topicname", t.optString("name"));
                if ("6".equals(type)) o.put("topicimg", t.optString("img"));
                o.put("topicinfo", t.optString("info"));
                break;
            }
            case "5": {
                JSONObject ch = st.byId("charts", p.optInt("chartid"));
                List<JSONObject> es = st.find("chartEntries", e -> e.optInt("chartid") == p.optInt("chartid"));
                es.sort((a, b) -> a.optInt("rank") - b.optInt("rank"));
                if (ch == null || es.size() < 3) return null;
                for (int j = 1; j <= 3; j++) {
                    JSONObject i = st.byId("interests", es.get(j - 1).optInt("enid"));
                    o.put("enjoyname" + j, i == null ? "" : i.optString("name")).put("imgurl" + j, i == null ? "" : i.optString("imgurl"))
                            .put("enjoytype" + j, i == null ? 1 : i.optInt("enjoytype"));
                }
                o.put("title", ch.optString("title")).put("chartid", ch.optInt("id"));
                break;
            }
            case "7": {
                JSONArray reslt = new JSONArray();
                JSONArray ids = p.optJSONArray("resids") == null ? new JSONArray() : p.optJSONArray("resids");
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject r = st.byId("resources", ids.optInt(j));
                    if (r != null) reslt.put(resource(req, r, me));
                }
                if (reslt.length() < 2) return null;
                o.put("reslt", reslt);
                break;
            }
            default:
                return null;
        }
        JSONArray likes = new JSONArray();
        for (JSONObject x : newest(st.find("reactions", x -> x.optInt("mesid") == id))) {
            JSONObject lu = user(st, x.optInt("uid"));
            likes.put(new JSONObject().put("uname", lu.optString("nicheng")).put("userimg", lu.optString("imgurl"))
                    .put("emjoy", String.valueOf(x.optInt("emjoy"))).put("uid", String.valueOf(x.optInt("uid"))));
        }
        JSONArray coms = new JSONArray();
        for (JSONObject c : st.find("comments", c -> c.optInt("mesid") == id)) coms.put(comment(st, c));
        o.put("meslikes", likes).put("comlist", new JSONObject().put("comnum", coms.length()).put("comlt", coms));
        return o;
    }

    /** CIRCLE-COMMENT; comtype 1 = reply to tid, 0 = plain (tname/tid always sent). */
    static JSONObject comment(Store st, JSONObject c) throws Exception {
        int tid = c.optInt("tid");
        return new JSONObject().put("id", c.optInt("id")).put("fname", user(st, c.optInt("uid")).optString("nicheng"))
                .put("fid", c.optInt("uid")).put("cotext", c.optString("cotext")).put("comtype", tid == 0 ? 0 : 1)
                .put("tname", tid == 0 ? "" : user(st, tid).optString("nicheng")).put("tid", tid);
    }

    /** The tag icon name of a 1-10 score by interest type. */
    static String tag(int enjoytype, int s) {
        if (enjoytype == 1) return s >= 10 ? "神作" : s >= 8 ? "良心" : s >= 5 ? "一般" : s >= 2 ? "无聊" : "烂番";
        return s >= 10 ? (enjoytype == 2 ? "本命" : "死忠") : s >= 7 ? "厨" : s >= 4 ? "路人" : s >= 2 ? "厌恶" : "黑";
    }

    /** Unread reactions and comments by others on my posts, and unread replies to me. */
    static List<JSONObject> events(Store st, int me) {
        Set<Integer> mine = new HashSet<>();
        for (JSONObject p : st.find("posts", p -> p.optInt("uid") == me)) mine.add(p.optInt("id"));
        List<JSONObject> out = st.find("reactions", x -> mine.contains(x.optInt("mesid")) && x.optInt("uid") != me && x.optInt("read") == 0);
        out.addAll(st.find("comments", x -> (mine.contains(x.optInt("mesid")) || x.optInt("tid") == me) && x.optInt("uid") != me && x.optInt("read") == 0));
        return out;
    }

    static JSONObject app(JSONObject a) throws Exception {
        return new JSONObject().put("conid", a.optInt("conid")).put("img", a.optString("img"))
                .put("cotext", a.optString("cotext")).put("playnum", a.optString("playnum"));
    }
}
