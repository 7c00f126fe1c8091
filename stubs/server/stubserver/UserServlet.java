/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "user" servlet.
 * type 1 my profile, 12 another user's profile with their interest comments, 13 apply to become
 * a creator (table applications {uid, reason}). Also small lookups the other servlets share.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class UserServlet implements Servlet {
    static final String[] TYPE_NAMES = {"作家", "作品", "角色", "业界", "大触"};

    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        switch (req.num("type", -1)) {
            case 1: {
                int me = req.uid();
                JSONObject u = st.byId("users", me);
                return new JSONObject().put("obj", new JSONObject().put("id", me).put("sex", u.optInt("sex"))
                        .put("remark", u.optString("remark")).put("imgurl", u.optString("imgurl"))
                        .put("nicheng", u.optString("nicheng"))
                        .put("collectnum", st.find("contentCollects", r -> r.optInt("uid") == me).size())
                        .put("discussnum", st.find("contentComments", r -> r.optInt("uid") == me).size())
                        .put("roleid", u.optInt("roleid")));
            }
            case 12: {
                int uid = req.num("uid", 0);
                JSONObject u = st.byId("users", uid);
                if (u == null) return new JSONObject().put("flat", 1).put("desc", "用户不存在");
                List<JSONObject> rows = new ArrayList<>();
                Set<Integer> seen = new HashSet<>();
                List<JSONObject> ratings = st.find("ratings", r -> r.optInt("uid") == uid);
                ratings.sort((a, b) -> b.optString("time").compareTo(a.optString("time")) != 0
                        ? b.optString("time").compareTo(a.optString("time")) : b.optInt("id") - a.optInt("id"));
                for (JSONObject r : ratings) addRow(st, rows, seen, r.optInt("enid"), r.optString("comment").trim());
                List<JSONObject> follows = st.find("follows", r -> r.optInt("uid") == uid);
                for (int i = follows.size() - 1; i >= 0; i--) addRow(st, rows, seen, follows.get(i).optInt("enid"), "");
                JSONArray page = new JSONArray(Store.page(rows, req.num("page", 1), req.num("rows", 10)));
                return new JSONObject().put("obj", new JSONObject().put("nicheng", u.optString("nicheng"))
                        .put("isfriend", isFriend(st, req.session.uid, uid)).put("sex", u.optInt("sex"))
                        .put("userimg", u.optString("imgurl"))
                        .put("objs", new JSONObject().put("total", rows.size()).put("rows", page)));
            }
            case 13: {
                int me = req.uid();
                if (st.byId("users", me).optInt("roleid") != 5) {
                    return new JSONObject().put("flat", 1).put("desc", "当前身份不能申请");
                }
                st.insert("applications", new JSONObject().put("uid", me).put("reason", req.str("reason")));
                return new JSONObject().put("flat", 0).put("desc", "申请已提交，请等待审核");
            }
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }

    private static void addRow(Store st, List<JSONObject> rows, Set<Integer> seen, int enid, String comment) throws Exception {
        JSONObject in = st.byId("interests", enid);
        if (in == null || !seen.add(enid)) return;
        int t = in.optInt("enjoytype");
        if (t < 0 || t > 4) return;
        rows.add(new JSONObject().put("comment", comment).put("enjoyname", in.optString("name"))
                .put("imgurl", in.optString("imgurl")).put("remarks", in.optString("remarks"))
                .put("typeinfo", TYPE_NAMES[t]).put("enjoyid", enid).put("enjoytype", t));
    }

    /** Type 12's isfriend: 0 friends, 1 not, 2 a request pending either way. */
    static int isFriend(Store st, int a, int b) {
        int best = 1;
        for (JSONObject f : st.table("friends")) {
            boolean pair = (f.optInt("uid") == a && f.optInt("fid") == b) || (f.optInt("uid") == b && f.optInt("fid") == a);
            if (!pair) continue;
            if (f.optInt("state") == 1) return 0;
            if (f.optInt("state") == 0) best = 2;
        }
        return best;
    }

    static String nicheng(Store st, int uid) {
        JSONObject u = st.byId("users", uid);
        return u == null ? "" : u.optString("nicheng");
    }

    static String userimg(Store st, int uid) {
        JSONObject u = st.byId("users", uid);
        return u == null ? "" : u.optString("imgurl");
    }
}
