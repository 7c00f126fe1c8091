/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Enjoy" servlet
 * (interests, follows, ratings, episode statuses, related data). Its tables live in
 * stubs/data/enjoy.json: interests, follows, ratings, episodeStatus, datalines (and tags, charts,
 * chartEntries, chartCollects, used by TagsServlet and TChartServlet through the helpers below).
 * An interest's allenjoyid is its id.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EnjoyServlet implements Servlet {
    static final String[] STATUS_TAGS = {"追番", "好看", "一般", "补番", "弃番"};

    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        switch (req.num("type", -1)) {
            case 2: return myInterests(req);
            case 3: {
                int uid = req.uid(), enid = req.num("enid", 0);
                st.table("follows").removeIf(f -> f.optInt("uid") == uid && f.optInt("enid") == enid);
                return ok();
            }
            case 4: case 25: return browse(req);
            case 7: follow(st, req.uid(), req.num("enid", 0)); return ok();
            case 8: return person(req);
            case 24: {
                String key = req.text("key").trim().toLowerCase();
                JSONArray rows = new JSONArray();
                for (JSONObject i : byLikes(st, all(st)))
                    if (rows.length() < req.num("rows", 10) && i.optString("name").toLowerCase().contains(key)) rows.put(i.optString("name"));
                return new JSONObject().put("rows", rows);
            }
            case 26: return product(req);
            case 28: {
                JSONObject c = st.byId("contents", req.num("themeid", 0));
                if (c == null) return new JSONObject().put("flat", -1).put("desc", "no such content");
                return new JSONObject().put("obj", new JSONObject().put("id", c.optInt("id")).put("contype", 0)
                        .put("url", req.base + "page/content/" + c.optInt("id")).put("title", c.optString("title")));
            }
            case 29: {
                int uid = req.uid(), enid = req.num("enjoyid", 0);
                List<JSONObject> res = resources(st, enid, -1);
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(res, req.num("page", 1), req.num("rows", 20))) rows.put(resource(req, r, uid, true));
                return new JSONObject().put("total", res.size()).put("rows", rows);
            }
            case 32: return rate(req);
            case 33: {
                int uid = req.uid();
                String today = now().substring(0, 10);
                int n = 0;
                for (String t : new String[]{"ratings", "episodeStatus"})
                    n += st.find(t, r -> r.optInt("uid") == uid && r.optInt("forwarded") == 1 && r.optString("time").startsWith(today)).size();
                return new JSONObject().put("obj", new JSONObject().put("num", n));
            }
            case 34: {
                int uid = req.uid();
                JSONArray obj = new JSONArray();
                for (JSONObject i : byLikes(st, all(st)))
                    if (obj.length() < 36 && enjoyed(st, uid, i.optInt("id")) != 0)
                        obj.put(new JSONObject().put("enjoyid", i.optInt("id")).put("enjoytype", i.optInt("enjoytype"))
                                .put("enjoyname", i.optString("name")).put("imgurl", i.optString("imgurl")));
                return new JSONObject().put("obj", obj);
            }
            case 35: {
                int uid = req.uid();
                JSONArray list = new JSONArray(req.str("enjoylist").isEmpty() ? "[]" : req.str("enjoylist"));
                for (int k = 0; k < list.length(); k++) follow(st, uid, list.getJSONObject(k).optInt("enjoyid"));
                return ok();
            }
            case 36: {
                int uid = req.uid();
                return new JSONObject().put("obj", new JSONObject().put("num", st.find("follows", f -> f.optInt("uid") == uid).size()));
            }
            case 44: {
                int uid = req.uid();
                JSONObject i = interest(st, req.num("enjoyid", 0));
                if (i == null) return new JSONObject().put("flat", -1).put("desc", "no such interest");
                JSONArray tags = new JSONArray();
                List<String> seen = new ArrayList<>();
                for (String t : STATUS_TAGS) seen.add(t);
                for (JSONObject s : st.find("episodeStatus", s -> s.optInt("enid") == i.optInt("id")))
                    if (!seen.contains(s.optString("tag")) && !s.optString("tag").isEmpty()) seen.add(s.optString("tag"));
                for (String t : seen) tags.put(t);
                return new JSONObject().put("obj", new JSONObject().put("playnum", playnum(st, i.optInt("id")))
                        .put("imgurl", i.optString("imgurl")).put("enjoyname", i.optString("name"))
                        .put("animetype", String.valueOf(animetype(st, uid, i.optInt("id")))).put("tags", tags));
            }
            case 45: return episodeStatus(req);
            case 47: return home(req);
            case 51: {
                int uid = req.uid(), want = req.num("animetype", 0);
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject i : all(st)) {
                    int id = i.optInt("id");
                    if (i.optInt("anime") != 0) continue;
                    boolean has = enjoyed(st, uid, id) == 0 || !st.find("episodeStatus", s -> s.optInt("uid") == uid && s.optInt("enid") == id).isEmpty();
                    if (has && animetype(st, uid, id) == want) mine.add(i);
                }
                JSONArray rows = new JSONArray();
                for (JSONObject i : Store.page(mine, req.num("page", 1), req.num("rows", 10))) {
                    int id = i.optInt("id");
                    rows.put(new JSONObject().put("id", id).put("tepisodeslt", episodes(st, uid, i)).put("likenum", likenum(st, id))
                            .put("enjoytype", i.optInt("enjoytype")).put("enjoyname", i.optString("name")).put("remarks", i.optString("remarks"))
                            .put("imgurl", i.optString("imgurl")).put("addtime", addtime(st, uid, id).substring(0, 10)).put("anime", 0)
                            .put("newanime", note(st, uid, id, i.optInt("episodes")).isEmpty() && want != 1 ? 0 : 1)
                            .put("animetype", want));
                }
                return new JSONObject().put("rows", rows).put("total", mine.size());
            }
            case 54: {
                int uid = req.uid();
                JSONObject i = interest(st, req.num("allenjoyid", 0));
                String text = req.str("cotext").trim();
                if (i == null || text.isEmpty()) return new JSONObject().put("flat", -1).put("desc", "bad request");
                st.insert("datalines", new JSONObject().put("enid", i.optInt("id")).put("uid", uid).put("cotext", text).put("time", now()));
                return ok();
            }
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }

    // ---- requests -------------------------------------------------------------------------

    /** Type 2: the interests I follow, of one type (99 all; 0 takes 大触 too). */
    private JSONObject myInterests(Req req) throws Exception {
        Store st = req.store;
        int uid = req.uid(), type = req.num("enjoytype", 99);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject f : st.find("follows", f -> f.optInt("uid") == uid)) {
            JSONObject i = interest(st, f.optInt("enid"));
            if (i != null && ofType(i, type)) mine.add(i);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject i : Store.page(mine, req.num("page", 1), req.num("rows", 10))) {
            int id = i.optInt("id"), t = i.optInt("enjoytype");
            JSONObject r = new JSONObject().put("id", id).put("enjoytype", t).put("typeinfo", i.optString("typeinfo"))
                    .put("imgurl", i.optString("imgurl")).put("enjoyname", i.optString("name")).put("remarks", i.optString("remarks"))
                    .put("likenum", likenum(st, id)).put("contenttotal", contents(st, i).size()).put("contentnum", recent(contents(st, i)));
            if (t != 0 && t != 4) r.put("scoremap", scoremap(st, id));
            rows.put(r.put("anime", i.optInt("anime")).put("enjoyinfo", i.optString("enjoyinfo")).put("enjoyed", enjoyed(st, uid, id)));
        }
        return new JSONObject().put("rows", rows).put("total", mine.size());
    }

    /** Type 4 (hot list, or keyword search with `word`) and type 25 (by tags `tag1..tagN`). */
    private JSONObject browse(Req req) throws Exception {
        Store st = req.store;
        int uid = req.uid(), type = req.num("enjoytype", 99);
        String word = req.text("word").trim().toLowerCase();
        List<Integer> tags = new ArrayList<>();
        for (int k = 1; req.params.containsKey("tag" + k); k++) tags.add(req.num("tag" + k, 0));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject i : byLikes(st, all(st))) {
            if (!ofType(i, type)) continue;
            if (!word.isEmpty() && !i.optString("name").toLowerCase().contains(word) && !i.optString("remarks").toLowerCase().contains(word)) continue;
            boolean all = true;
            for (int t : tags) {
                boolean has = false;
                JSONArray its = i.optJSONArray("tags");
                for (int k = 0; its != null && k < its.length(); k++) if (its.optInt(k) == t) has = true;
                all &= has;
            }
            if (all) found.add(i);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject i : Store.page(found, req.num("page", 1), req.num("rows", 10))) {
            int id = i.optInt("id");
            JSONObject r = new JSONObject().put("id", id).put("allenjoyid", i.optInt("allenjoyid")).put("enjoytype", i.optInt("enjoytype"))
                    .put("imgurl", i.optString("imgurl")).put("enjoyname", i.optString("name")).put("remarks", i.optString("remarks"))
                    .put("enjoyinfo", i.optString("enjoyinfo")).put("likenum", likenum(st, id)).put("enjoyed", enjoyed(st, uid, id))
                    .put("isscore", rated(st, uid, i) ? 1 : 0).put("anime", i.optInt("anime"));
            if (i.optInt("anime") == 0) r.put("tepisodeslt", episodes(st, uid, i));
            rows.put(r.put("scoremap", scoremap(st, id)));
        }
        return new JSONObject().put("rows", rows).put("total", found.size());
    }

    /** Type 8: a person's page with their contents, paged. */
    private JSONObject person(Req req) throws Exception {
        Store st = req.store;
        int uid = req.uid();
        JSONObject i = interest(st, req.num("enjoyid", 0));
        if (i == null) return new JSONObject().put("flat", -1).put("desc", "no such interest");
        int id = i.optInt("id");
        List<JSONObject> cs = contents(st, i);
        JSONObject in = new JSONObject().put("id", id).put("enjoytype", i.optInt("enjoytype")).put("imgurl", i.optString("imgurl"))
                .put("enjoyname", i.optString("name")).put("remarks", i.optString("remarks")).put("likenum", likenum(st, id))
                .put("contenttotal", cs.size()).put("contentnum", recent(cs)).put("enjoyinfo", i.optString("enjoyinfo"))
                .put("enjoyed", enjoyed(st, uid, id));
        return new JSONObject().put("obj", new JSONObject().put("interest", in).put("contents", shortContents(cs, req.num("page", 1), req.num("rows", 10))));
    }

    /** Type 26: the product/character/industry page. */
    private JSONObject product(Req req) throws Exception {
        Store st = req.store;
        int uid = req.uid();
        JSONObject i = interest(st, req.num("enjoyid", 0));
        if (i == null) return new JSONObject().put("flat", -1).put("desc", "no such interest");
        int id = i.optInt("id"), anime = i.optInt("anime");
        JSONObject obj = new JSONObject();
        obj.put("interest", new JSONObject().put("id", id).put("allenjoyid", i.optInt("allenjoyid")).put("imgurl", i.optString("imgurl"))
                .put("remarks", i.optString("remarks")).put("enjoytype", i.optInt("enjoytype")).put("enjoyed", enjoyed(st, uid, id))
                .put("enjoyname", i.optString("name")).put("enjoyinfo", i.optString("enjoyinfo")));
        obj.put("comments", rated(st, uid, i) ? 1 : 0).put("anime", anime);
        if (anime == 0) obj.put("playnum", String.valueOf(playnum(st, id)));
        obj.put("contents", shortContents(contents(st, i), 1, 10));
        obj.put("scoremap", scoremap(st, id));
        obj.put("tepisodesmap", anime == 0 ? episodes(st, uid, i) : new JSONArray());
        JSONArray a1 = new JSONArray(), a2 = new JSONArray();
        for (JSONObject p : all(st)) {
            int t = p.optInt("enjoytype"), pid = p.optInt("id");
            if ((t != 0 && t != 4) || !related(st, i, p)) continue;
            JSONObject r = new JSONObject().put("id", pid).put("name", p.optString("name")).put("imgurl", p.optString("imgurl"))
                    .put("enjoyed", enjoyed(st, uid, pid)).put("info", p.optString("remarks"));
            if (t == 0) a1.put(r);
            else a2.put(r.put("contentnum", recent(contents(st, p))).put("likenum", likenum(st, pid)).put("contenttotal", contents(st, p).size()));
        }
        obj.put("author1", new JSONObject().put("rows", a1)).put("author2", new JSONObject().put("rows", a2));
        JSONArray charts = new JSONArray();
        for (JSONObject c : chartsWith(st, id)) if (charts.length() < 3) charts.put(chartRow(st, c, true));
        obj.put("charts", new JSONObject().put("rows", charts));
        JSONObject resmap = new JSONObject().put("num", resources(st, id, -1).size());
        for (int k = 0; k < 3; k++) {
            JSONArray lt = new JSONArray();
            List<JSONObject> rs = resources(st, id, k);
            if (!rs.isEmpty()) lt.put(resource(req, rs.get(0), uid, false));
            resmap.put("lt" + (k + 1), lt);
        }
        obj.put("resmap", resmap);
        JSONArray data = new JSONArray();
        for (JSONObject d : st.find("datalines", d -> d.optInt("enid") == id)) data.put(new JSONObject().put("cotext", d.optString("cotext")));
        obj.put("trelatdatas", new JSONObject().put("rows", data));
        return new JSONObject().put("obj", obj);
    }

    /** E32: my score (replaces an earlier one); forward=0 also posts a mestype "2" circle message. */
    private JSONObject rate(Req req) throws Exception {
        Store st = req.store;
        int uid = req.uid(), score = Math.max(1, Math.min(10, req.num("score", 1)));
        JSONObject i = interest(st, req.num("enjoyid", 0));
        if (i == null) return new JSONObject().put("flat", -1).put("desc", "no such interest");
        int id = i.optInt("id");
        String comment = req.text("comment").trim();
        boolean fwd = "0".equals(req.str("forward"));
        List<JSONObject> old = st.find("ratings", r -> r.optInt("uid") == uid && r.optInt("enid") == id);
        JSONObject r = old.isEmpty() ? st.insert("ratings", new JSONObject().put("uid", uid).put("enid", id)) : old.get(0);
        r.put("score", score).put("comment", comment).put("time", now()).put("forwarded", fwd ? 1 : r.optInt("forwarded"));
        if (fwd) post(st, uid, i, new JSONObject().put("score", score).put("comment", comment), "点评了《" + i.optString("name") + "》");
        return ok();
    }

    /** E45: my status for one episode of an airing series; forward=0 posts a mestype "2" message. */
    private JSONObject episodeStatus(Req req) throws Exception {
        Store st = req.store;
        int uid = req.uid(), ep = req.num("episode", 0);
        JSONObject i = interest(st, req.num("enjoyid", 0));
        String tag = req.str("tag").trim();
        if (i == null || ep <= 0 || tag.isEmpty()) return new JSONObject().put("flat", -1).put("desc", "bad request");
        int id = i.optInt("id");
        String remark = req.str("remark").trim();
        boolean fwd = "0".equals(req.str("forward"));
        List<JSONObject> old = st.find("episodeStatus", s -> s.optInt("uid") == uid && s.optInt("enid") == id && s.optInt("episode") == ep);
        JSONObject s = old.isEmpty() ? st.insert("episodeStatus", new JSONObject().put("uid", uid).put("enid", id).put("episode", ep)) : old.get(0);
        s.put("tag", tag).put("remark", remark).put("time", now()).put("forwarded", fwd ? 1 : s.optInt("forwarded"));
        if (fwd) post(st, uid, i, new JSONObject().put("episode", ep).put("tag", tag).put("comment", remark), "更新了《" + i.optString("name") + "》的追番状态");
        return ok();
    }

    /** Type 47: the four sections of the interest home page. */
    private JSONObject home(Req req) throws Exception {
        Store st = req.store;
        int uid = req.uid();
        List<JSONObject> anime = new ArrayList<>(), mine = new ArrayList<>(), hot = new ArrayList<>();
        for (JSONObject i : byLikes(st, all(st))) {
            if (i.optInt("anime") == 0) anime.add(i);
            if (enjoyed(st, uid, i.optInt("id")) == 0) mine.add(i);
            int t = i.optInt("enjoytype");
            if (i.optInt("anime") == 99 && t != 0 && t != 4) hot.add(i);
        }
        hot.sort(Comparator.comparingInt((JSONObject i) -> -count(st, i.optInt("id"))));
        JSONObject obj = new JSONObject().put("myenjoytotal", mine.size()).put("hotscoretotal", hot.size()).put("animetotal", anime.size());
        obj.put("animelist", homeList(st, anime, false)).put("myenjoylist", homeList(st, mine, true)).put("hotscorelist", homeList(st, hot, true));
        JSONArray tcharts = new JSONArray();
        List<JSONObject> charts = st.find("charts", c -> c.optInt("uid") == uid);
        if (!charts.isEmpty()) {
            JSONObject c = charts.get(charts.size() - 1);
            List<JSONObject> es = entries(st, c.optInt("id"));
            if (es.size() >= 3) {
                tcharts.put(new JSONObject().put("chartid", c.optInt("id")).put("title", c.optString("title")));
                for (JSONObject e : es) tcharts.put(entry(st, e, true));
            }
        }
        return new JSONObject().put("obj", obj.put("tcharts", tcharts));
    }

    private static JSONArray homeList(Store st, List<JSONObject> list, boolean score) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject i : list.subList(0, Math.min(6, list.size()))) {
            int id = i.optInt("id");
            JSONObject r = new JSONObject();
            if (score) r.put("score", scoremap(st, id));
            a.put(r.put("anime", i.optInt("anime")).put("likenum", likenum(st, id)).put("enjoyid", id)
                    .put("enjoytype", i.optInt("enjoytype")).put("imgurl", i.optString("imgurl")).put("enjoyname", i.optString("name")));
        }
        return a;
    }

    // ---- shared helpers (also used by TChartServlet and TagsServlet) ------------------------

    static JSONObject ok() throws Exception {
        return new JSONObject().put("flat", 0).put("desc", "ok");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<JSONObject> all(Store st) {
        return new ArrayList<>(st.table("interests"));
    }

    /** An interest by id (= allenjoyid). */
    static JSONObject interest(Store st, int id) {
        return st.byId("interests", id);
    }

    static List<JSONObject> byLikes(Store st, List<JSONObject> list) {
        list.sort(Comparator.comparingInt((JSONObject i) -> -likenum(st, i.optInt("id"))));
        return list;
    }

    static boolean ofType(JSONObject i, int type) {
        int t = i.optInt("enjoytype");
        return type == 99 || t == type || (type == 0 && t == 4);
    }

    static void follow(Store st, int uid, int enid) throws Exception {
        if (interest(st, enid) == null || enjoyed(st, uid, enid) == 0) return;
        st.insert("follows", new JSONObject().put("uid", uid).put("enid", enid).put("time", now()));
    }

    /** 0 = I follow it (the app's convention), 1 = not. */
    static int enjoyed(Store st, int uid, int enid) {
        return st.find("follows", f -> f.optInt("uid") == uid && f.optInt("enid") == enid).isEmpty() ? 1 : 0;
    }

    /** Followers: the seeded base figure plus the follows rows. */
    static int likenum(Store st, int enid) {
        JSONObject i = interest(st, enid);
        return (i == null ? 0 : i.optInt("likebase")) + st.find("follows", f -> f.optInt("enid") == enid).size();
    }

    /** People following an airing series: its follows rows. */
    static int playnum(Store st, int enid) {
        return st.find("follows", f -> f.optInt("enid") == enid).size();
    }

    static int count(Store st, int enid) {
        return st.find("ratings", r -> r.optInt("enid") == enid).size();
    }

    static JSONObject scoremap(Store st, int enid) throws Exception {
        int[] n = new int[11];
        for (JSONObject r : st.find("ratings", r -> r.optInt("enid") == enid)) n[Math.max(1, Math.min(10, r.optInt("score")))]++;
        JSONObject m = new JSONObject();
        for (int k = 1; k <= 10; k++) m.put(String.valueOf(k), n[k]);
        return m;
    }

    /** Rated by me: a score for works, any episode status for airing series. */
    static boolean rated(Store st, int uid, JSONObject i) {
        int id = i.optInt("id");
        String t = i.optInt("anime") == 0 ? "episodeStatus" : "ratings";
        return !st.find(t, r -> r.optInt("uid") == uid && r.optInt("enid") == id).isEmpty();
    }

    /** My note on one episode ("" = none). */
    static String note(Store st, int uid, int enid, int ep) {
        for (JSONObject s : st.find("episodeStatus", s -> s.optInt("uid") == uid && s.optInt("enid") == enid && s.optInt("episode") == ep))
            return s.optString("tag");
        return "";
    }

    /** EPISODES: newest first, one object per aired episode, value = my note. */
    static JSONArray episodes(Store st, int uid, JSONObject i) throws Exception {
        JSONArray a = new JSONArray();
        for (int ep = Math.max(1, i.optInt("episodes")); ep >= 1; ep--)
            a.put(new JSONObject().put(String.valueOf(ep), note(st, uid, i.optInt("id"), ep)));
        return a;
    }

    /** My state on an airing series: 1 dropped, 0 following (have statuses), 2 not rated yet. */
    static int animetype(Store st, int uid, int enid) {
        List<JSONObject> mine = st.find("episodeStatus", s -> s.optInt("uid") == uid && s.optInt("enid") == enid);
        for (JSONObject s : mine) if ("弃番".equals(s.optString("tag"))) return 1;
        return mine.isEmpty() ? 2 : 0;
    }

    static String addtime(Store st, int uid, int enid) {
        String t = "";
        for (JSONObject f : st.find("follows", f -> f.optInt("uid") == uid && f.optInt("enid") == enid)) t = f.optString("time");
        for (JSONObject s : st.find("episodeStatus", s -> s.optInt("uid") == uid && s.optInt("enid") == enid))
            if (t.isEmpty() || s.optString("time").compareTo(t) < 0) t = s.optString("time");
        return t.isEmpty() ? now() : t;
    }

    /** A mestype "2" circle message in circle.json `posts`, with the columns CommunityServlet reads. */
    static void post(Store st, int uid, JSONObject i, JSONObject rating, String cotext) throws Exception {
        st.insert("posts", new JSONObject().put("uid", uid).put("mestype", "2").put("cotext", cotext).put("imgs", new JSONArray())
                .put("time", now()).put("enid", i.optInt("id")).put("score", rating.optInt("score")).put("comment", rating.optString("comment"))
                .put("episode", rating.has("episode") ? String.valueOf(rating.optInt("episode")) : "").put("tag", rating.optString("tag")));
    }

    /** A person related to a work: a shared tag or an article of theirs that comes from it. */
    static boolean related(Store st, JSONObject work, JSONObject person) {
        return shareTag(work, person) || !st.find("contents", c -> c.optInt("writer") == person.optInt("id") && c.optInt("source") == work.optInt("id")).isEmpty();
    }

    static boolean shareTag(JSONObject a, JSONObject b) {
        JSONArray x = a.optJSONArray("tags"), y = b.optJSONArray("tags");
        for (int k = 0; x != null && k < x.length(); k++)
            for (int j = 0; y != null && j < y.length(); j++) if (x.optInt(k) == y.optInt(j)) return true;
        return false;
    }

    /** Articles (users.json `contents`) written by this interest or coming from it, newest first. */
    static List<JSONObject> contents(Store st, JSONObject i) {
        int id = i.optInt("id");
        List<JSONObject> cs = st.find("contents", c -> c.optInt("writer") == id || c.optInt("source") == id);
        cs.sort(Comparator.comparing((JSONObject c) -> c.optString("time")).reversed());
        return cs;
    }

    /** Articles of the last 30 days before the newest article of the whole site. */
    static int recent(List<JSONObject> cs) {
        String last = "";
        for (JSONObject c : cs) if (c.optString("time").compareTo(last) > 0) last = c.optString("time");
        if (last.length() < 10) return cs.size();
        try {
            long edge = new SimpleDateFormat("yyyy-MM-dd").parse(last.substring(0, 10)).getTime() - 30L * 86400000L;
            int n = 0;
            for (JSONObject c : cs)
                if (c.optString("time").length() >= 10 && new SimpleDateFormat("yyyy-MM-dd").parse(c.optString("time").substring(0, 10)).getTime() >= edge) n++;
            return n;
        } catch (Exception e) {
            return cs.size();
        }
    }

    static JSONObject shortContents(List<JSONObject> cs, int page, int rows) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : Store.page(cs, page, rows)) a.put(new JSONObject().put("id", c.optInt("id")).put("title", c.optString("title")));
        return new JSONObject().put("total", cs.size()).put("rows", a);
    }

    /** circle.json `resources` of an interest (restype -1 = all), newest first. */
    static List<JSONObject> resources(Store st, int enid, int restype) {
        List<JSONObject> rs = st.find("resources", r -> r.optInt("enid") == enid && (restype < 0 || r.optInt("restype") == restype));
        rs.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("id")).reversed());
        return rs;
    }

    /** A resource row, built by CommunityServlet; the short form (type 26's resmap) drops liked/colled. */
    static JSONObject resource(Req req, JSONObject r, int uid, boolean full) throws Exception {
        JSONObject o = CommunityServlet.resource(req, r, uid);
        if (!full) { o.remove("liked"); o.remove("colled"); }
        return o;
    }

    // ---- charts ----

    static List<JSONObject> entries(Store st, int chartid) {
        List<JSONObject> es = st.find("chartEntries", e -> e.optInt("chartid") == chartid);
        es.sort(Comparator.comparingInt((JSONObject e) -> e.optInt("rank")));
        return es;
    }

    /** Charts that rank this interest, newest first. */
    static List<JSONObject> chartsWith(Store st, int enid) {
        List<JSONObject> cs = new ArrayList<>();
        for (JSONObject c : st.table("charts"))
            if (!st.find("chartEntries", e -> e.optInt("chartid") == c.optInt("id") && e.optInt("enid") == enid).isEmpty()) cs.add(c);
        cs.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("id")).reversed());
        return cs;
    }

    /** One chart entry: anime, enjoyid, enjoytype, imgurl, likenum, name, reason, remarks [, score]. */
    static JSONObject entry(Store st, JSONObject e, boolean score) throws Exception {
        JSONObject i = interest(st, e.optInt("enid"));
        int id = i.optInt("id");
        JSONObject o = new JSONObject();
        o.put("anime", i.optInt("anime")).put("enjoyid", id).put("enjoytype", i.optInt("enjoytype")).put("imgurl", i.optString("imgurl"))
                .put("likenum", likenum(st, id)).put("name", i.optString("name")).put("reason", e.optString("reason"))
                .put("remarks", i.optString("remarks"));
        if (score) o.put("score", scoremap(st, id));
        return o;
    }

    /** CHART-ROW: header {title, chartid, nicheng} then the ranked entries (with score). */
    static JSONArray chartRow(Store st, JSONObject c, boolean withScore) throws Exception {
        JSONObject u = st.byId("users", c.optInt("uid"));
        JSONArray row = new JSONArray().put(new JSONObject().put("title", c.optString("title")).put("chartid", c.optInt("id"))
                .put("nicheng", u == null ? "" : u.optString("nicheng")));
        for (JSONObject e : entries(st, c.optInt("id"))) row.put(entry(st, e, withScore));
        return row;
    }
}
