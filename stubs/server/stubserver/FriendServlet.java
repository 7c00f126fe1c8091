/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "friend" servlet.
 * Table friends {id, uid (requester), fid (target), state 0 pending/1 agreed/2 rejected,
 * readflag}. type 0 request, 1 accept, 2 reject, 3 my friends, 4 remove, 5 incoming requests
 * (marks them read), 6 unread request count.
 */
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        int me = req.uid();
        switch (req.num("type", -1)) {
            case 0: {
                int to = req.num("uid", 0);
                if (to == me || st.byId("users", to) == null) return answer(1, "不能添加该用户");
                int rel = UserServlet.isFriend(st, me, to);
                if (rel == 0) return answer(1, "你们已经是好友了");
                List<JSONObject> theirs = st.find("friends", f -> f.optInt("uid") == to && f.optInt("fid") == me && f.optInt("state") == 0);
                if (!theirs.isEmpty()) {
                    theirs.get(0).put("state", 1).put("readflag", 1);
                    return answer(0, "已成为好友");
                }
                if (rel == 2) return answer(1, "好友请求已发送，请等待对方处理");
                st.table("friends").removeIf(f -> pair(f, me, to));
                st.insert("friends", new JSONObject().put("uid", me).put("fid", to).put("state", 0).put("readflag", 0));
                return answer(0, "好友请求已发送");
            }
            case 1:
            case 2: {
                JSONObject f = st.byId("friends", req.num("friendid", 0));
                if (f == null || f.optInt("fid") != me) return answer(1, "好友请求不存在");
                if (f.optInt("state") == 1) return answer(1, "已经是好友了");
                f.put("state", req.num("type", 1) == 1 ? 1 : 2).put("readflag", 1);
                return answer(0, req.num("type", 1) == 1 ? "已同意" : "已拒绝");
            }
            case 3: {
                List<JSONObject> mine = st.find("friends", f -> f.optInt("state") == 1 && (f.optInt("uid") == me || f.optInt("fid") == me));
                JSONArray rows = new JSONArray();
                for (JSONObject f : Store.page(mine, req.num("page", 1), req.num("rows", 10))) {
                    int other = f.optInt("uid") == me ? f.optInt("fid") : f.optInt("uid");
                    rows.put(row(st, f, other));
                }
                return new JSONObject().put("rows", rows).put("total", mine.size());
            }
            case 4: {
                int other = req.num("fid", 0);
                boolean had = st.table("friends").removeIf(f -> f.optInt("state") == 1 && pair(f, me, other));
                return had ? answer(0, "已删除好友") : answer(1, "你们还不是好友");
            }
            case 5: {
                List<JSONObject> in = st.find("friends", f -> f.optInt("fid") == me && f.optInt("state") == 0);
                in.sort((a, b) -> b.optInt("id") - a.optInt("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject f : Store.page(in, req.num("page", 1), req.num("rows", 10))) {
                    f.put("readflag", 1);
                    rows.put(row(st, f, f.optInt("uid")));
                }
                return new JSONObject().put("rows", rows).put("total", in.size());
            }
            case 6: {
                int n = st.find("friends", f -> f.optInt("fid") == me && f.optInt("state") == 0 && f.optInt("readflag") == 0).size();
                return answer(0, "ok").put("obj", new JSONObject().put("num", n));
            }
            default:
                return answer(-1, "unknown type");
        }
    }

    private static boolean pair(JSONObject f, int a, int b) {
        return (f.optInt("uid") == a && f.optInt("fid") == b) || (f.optInt("uid") == b && f.optInt("fid") == a);
    }

    private static JSONObject row(Store st, JSONObject f, int other) throws Exception {
        return new JSONObject().put("fnicheng", UserServlet.nicheng(st, other)).put("fimg", UserServlet.userimg(st, other))
                .put("friendid", f.getInt("id")).put("fid", other);
    }

    private static JSONObject answer(int flat, String desc) throws Exception {
        return new JSONObject().put("desc", desc).put("flat", flat);
    }
}
