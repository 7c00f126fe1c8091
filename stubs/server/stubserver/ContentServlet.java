/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Content" servlet
 * (articles). Tables: contents {id, title, gtype, writer (interest id), source (interest id of the
 * series, 0 none), uid (publishing user, 0 seeded), body, covers, imgs [names], likenum, viewnum,
 * time}, contentComments {uid, conid, discuss, time}, contentCollects {uid, conid, time},
 * contentLikes {uid, conid}. page() renders the HTML page behind type 1's url.
 */
package stubserver;

import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ContentServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        switch (req.num("type", -1)) {
            case 0: return feed(req);
            case 1: {
                JSONObject c = st.byId("contents", req.num("conid", 0));
                if (c == null) return ok(1, "文章不存在");
                c.put("viewnum", c.optInt("viewnum") + 1);
                return new JSONObject().put("obj", new JSONObject().put("id", c.getInt("id")).put("contype", c.optInt("gtype"))
                        .put("url", req.base + "page/content/" + c.getInt("id")).put("title", c.optString("title")));
            }
            case 4: {
                int me = req.uid(), conid = req.num("conid", 0);
                if (st.byId("contents", conid) == null) return ok(1, "文章不存在");
                if (st.find("contentCollects", r -> r.optInt("uid") == me && r.optInt("conid") == conid).isEmpty()) {
                    st.insert("contentCollects", new JSONObject().put("uid", me).put("conid", conid).put("time", now()));
                }
                return ok(0, "ok");
            }
            case 5: {
                int me = req.uid(), conid = req.num("conid", 0);
                String text = req.text("discuss").trim();
                if (st.byId("contents", conid) == null || text.isEmpty()) return ok(1, "评论失败");
                st.insert("contentComments", new JSONObject().put("uid", me).put("conid", conid).put("discuss", text).put("time", now()));
                return ok(0, "ok");
            }
            case 6: {
                int conid = req.num("conid", 0);
                List<JSONObject> all = st.find("contentComments", r -> r.optInt("conid") == conid);
                all.sort((a, b) -> b.optInt("id") - a.optInt("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(all, req.num("page", 1), req.num("rows", 10))) {
                    int uid = r.optInt("uid");
                    JSONObject u = st.byId("users", uid);
                    int n = st.find("contentComments", x -> x.optInt("uid") == uid).size();
                    rows.put(new JSONObject().put("id", r.getInt("id")).put("uid", uid).put("uname", UserServlet.nicheng(st, uid))
                            .put("discuss", r.optString("discuss")).put("distime", r.optString("time"))
                            .put("mylv", "Lv" + (1 + n / 5)).put("myrole", roleName(u == null ? 0 : u.optInt("roleid"))));
                }
                return new JSONObject().put("rows", rows).put("total", all.size());
            }
            case 8: {
                int me = req.uid();
                List<JSONObject> all = st.find("contentCollects", r -> r.optInt("uid") == me && st.byId("contents", r.optInt("conid")) != null);
                all.sort((a, b) -> b.optInt("id") - a.optInt("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(all, req.num("page", 1), req.num("rows", 20))) {
                    rows.put(new JSONObject().put("id", r.optInt("conid")).put("title", st.byId("contents", r.optInt("conid")).optString("title")));
                }
                return new JSONObject().put("rows", rows).put("total", all.size());
            }
            case 9: {
                int me = req.uid();
                List<JSONObject> all = st.find("contentComments", r -> r.optInt("uid") == me);
                all.sort((a, b) -> b.optInt("id") - a.optInt("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(all, req.num("page", 1), req.num("rows", 20))) {
                    JSONObject c = st.byId("contents", r.optInt("conid"));
                    rows.put(new JSONObject().put("uid", me).put("conid", r.optInt("conid")).put("discuss", r.optString("discuss"))
                            .put("contittle", c == null ? "" : c.optString("title")));
                }
                return new JSONObject().put("rows", rows).put("total", all.size());
            }
            case 10: {
                int me = req.uid(), conid = req.num("conid", 0);
                st.table("contentCollects").removeIf(r -> r.optInt("uid") == me && r.optInt("conid") == conid);
                return ok(0, "ok");
            }
            case 11: {
                int id = req.num("id", 0);
                List<JSONObject> all = st.find("contents", c -> c.optInt("writer") == id || c.optInt("source") == id);
                all.sort(Comparator.comparingInt(c -> c.optInt("id")));
                JSONArray rows = new JSONArray();
                for (JSONObject c : Store.page(all, req.num("page", 1), req.num("rows", 10))) {
                    JSONObject r = new JSONObject().put("id", c.getInt("id")).put("title", c.optString("title"))
                            .put("filter1", c.optString("time").split(" ")[0]).put("filter2", writerName(st, c));
                    String series = interestName(st, c.optInt("source"));
                    if (!series.isEmpty()) r.put("filter3", series);
                    rows.put(r);
                }
                return new JSONObject().put("rows", rows).put("total", all.size());
            }
            case 12: {
                int me = req.uid();
                JSONObject u = st.byId("users", me);
                if (u.optInt("roleid") != 3 && u.optInt("roleid") != 4) return ok(1, "只有创作者可以发表内容");
                String title = req.str("title").trim(), text = req.str("text").trim();
                if (title.isEmpty() || text.isEmpty()) return ok(2, "标题和内容不能为空");
                st.insert("contents", new JSONObject().put("title", title).put("gtype", 1).put("writer", u.optInt("enid"))
                        .put("source", 0).put("uid", me).put("body", text).put("covers", "").put("imgs", new JSONArray())
                        .put("likenum", 0).put("viewnum", 0).put("time", now()));
                return ok(0, "发表成功");
            }
            case 20: {
                String url = req.str("orurl").trim();
                return new JSONObject().put("obj", new JSONObject().put("title", linkTitle(st, req.base, url)));
            }
            default:
                return ok(-1, "unknown type");
        }
    }

    /** Type 0: the gtype feed (sort=id) or the hot list (sort=likenum, all kinds unless gtype given). */
    private static JSONObject feed(Req req) throws Exception {
        Store st = req.store;
        int me = req.session.uid;
        String g = req.str("gtype").trim();
        List<JSONObject> all = st.find("contents", c -> g.isEmpty() || c.optString("gtype").equals(g));
        if (req.str("sort").equals("likenum")) {
            all.sort((a, b) -> a.optInt("likenum") != b.optInt("likenum") ? b.optInt("likenum") - a.optInt("likenum") : b.optInt("id") - a.optInt("id"));
        } else {
            all.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject c : Store.page(all, req.num("page", 1), req.num("rows", 10))) {
            int id = c.getInt("id");
            JSONObject imgs = new JSONObject();
            JSONArray names = c.optJSONArray("imgs");
            for (int i = 0; names != null && i < names.length() && i < 4; i++) imgs.put("img" + i, names.getString(i));
            JSONObject writer = st.byId("interests", c.optInt("writer"));
            String avatar = writer != null ? writer.optString("imgurl") : UserServlet.userimg(st, c.optInt("uid"));
            String body = c.optString("body").replace("\n", "");
            rows.put(new JSONObject().put("id", id).put("title", c.optString("title"))
                    .put("cotext", body.length() > 60 ? body.substring(0, 60) + "…" : body).put("uimgurl", avatar)
                    .put("imgs", imgs)
                    .put("iscollect", st.find("contentCollects", r -> r.optInt("uid") == me && r.optInt("conid") == id).isEmpty() ? 0 : 1)
                    .put("covers", c.optString("covers"))
                    .put("liked", st.find("contentLikes", r -> r.optInt("uid") == me && r.optInt("conid") == id).isEmpty() ? 1 : 0)
                    .put("likenum", c.optInt("likenum")).put("source1", interestName(st, c.optInt("source")))
                    .put("source2", writerName(st, c)).put("uid", c.optInt("writer")).put("viewnum", c.optInt("viewnum")));
        }
        int mark = me != 0 && !st.find("follows", r -> r.optInt("uid") == me).isEmpty() ? 1 : 0;
        return new JSONObject().put("rows", rows).put("total", all.size()).put("mark", mark);
    }

    /** The HTML page of one article, served at /page/content/<id> through StubServer's page hook. */
    static String page(Store st, int id) {
        JSONObject c = st.byId("contents", id);
        if (c == null) return null;
        StringBuilder b = new StringBuilder();
        b.append("<p class=\"meta\">").append(StubServer.esc(writerName(st, c))).append(" · ").append(StubServer.esc(c.optString("time"))).append("</p>");
        for (String para : c.optString("body").split("\n")) b.append("<p>").append(StubServer.esc(para)).append("</p>");
        int series = c.optInt("source");
        if (series != 0) {
            for (JSONObject n : st.find("contents", x -> x.optInt("source") == series && x.optInt("id") > id)) {
                b.append("<p><a href=\"javascript:window.jsObj.HtmlcallJava('").append(n.optInt("id"))
                        .append("','next')\">下一篇：").append(StubServer.esc(n.optString("title"))).append("</a></p>");
                break;
            }
            b.append("<p><a href=\"javascript:window.jsObj.HtmlcallJava('").append(series).append("','all')\">查看「")
                    .append(StubServer.esc(interestName(st, series))).append("」的全部文章</a></p>");
        }
        return StubServer.html(c.optString("title"), b.toString());
    }

    private static String linkTitle(Store st, String base, String url) {
        if (url.startsWith(base + "page/")) {
            String[] p = url.substring((base + "page/").length()).split("[/?#]");
            if (p.length >= 2) {
                try {
                    JSONObject row = st.byId(p[0].equals("content") ? "contents" : p[0] + "s", Integer.parseInt(p[1]));
                    if (row != null) return row.optString("title");
                } catch (NumberFormatException ignored) {
                }
            }
        }
        try {
            URI u = new URI(url);
            String path = u.getRawPath() == null ? "" : u.getRawPath();
            String[] segs = path.split("/");
            for (int i = segs.length - 1; i >= 0; i--) {
                if (!segs[i].isEmpty()) return URLDecoder.decode(segs[i], "UTF-8");
            }
            return u.getHost() == null ? url : u.getHost();
        } catch (Exception e) {
            return url;
        }
    }

    static String interestName(Store st, int id) {
        JSONObject in = id == 0 ? null : st.byId("interests", id);
        return in == null ? "" : in.optString("name");
    }

    private static String writerName(Store st, JSONObject c) {
        String n = interestName(st, c.optInt("writer"));
        return n.isEmpty() ? UserServlet.nicheng(st, c.optInt("uid")) : n;
    }

    private static String roleName(int role) {
        switch (role) {
            case 3: return "大触";
            case 4: return "作者";
            case 5: return "会员";
            default: return "萌新";
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject ok(int flat, String desc) throws Exception {
        return new JSONObject().put("flat", flat).put("desc", desc);
    }
}
