/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "TChart" servlet, user
 * made top lists. Tables charts {id, uid, title, time}, chartEntries {id, chartid,
 * enid, rank, reason} and chartCollects {id, uid, chartid, time} in stubs/data/enjoy.json.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TChartServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        switch (req.num("type", -1)) {
            case 0: { // TC0: create; also a mestype "5" circle message with the first three entries
                int uid = req.uid();
                String title = req.str("title").trim();
                List<JSONObject> picked = new ArrayList<>();
                List<String> reasons = new ArrayList<>();
                for (int k = 1; req.params.containsKey("id" + k); k++) {
                    JSONObject i = EnjoyServlet.interest(st, req.num("id" + k, 0));
                    if (i != null && !picked.contains(i)) { picked.add(i); reasons.add(req.str("reason" + k).trim()); }
                }
                if (title.isEmpty() || picked.size() < 3) return new JSONObject().put("flat", -1).put("desc", "a chart needs a title and 3 interests");
                JSONObject c = st.insert("charts", new JSONObject().put("uid", uid).put("title", title).put("time", EnjoyServlet.now()));
                for (int k = 0; k < picked.size(); k++)
                    st.insert("chartEntries", new JSONObject().put("chartid", c.optInt("id")).put("enid", picked.get(k).optInt("id"))
                            .put("rank", k + 1).put("reason", reasons.get(k)));
                st.insert("posts", new JSONObject().put("uid", uid).put("mestype", "5").put("cotext", "创建了榜单《" + title + "》")
                        .put("imgs", new JSONArray()).put("time", EnjoyServlet.now()).put("chartid", c.optInt("id")));
                return EnjoyServlet.ok();
            }
            case 1: { // my charts, newest first
                int uid = req.uid();
                List<JSONObject> mine = st.find("charts", c -> c.optInt("uid") == uid);
                java.util.Collections.reverse(mine);
                return rows(st, mine, req);
            }
            case 2: { // entries of one chart; collected/collectnum on each
                int uid = req.uid(), id = req.num("tchartsid", 0);
                int collected = st.find("chartCollects", x -> x.optInt("chartid") == id && x.optInt("uid") == uid).size();
                int collectnum = st.find("chartCollects", x -> x.optInt("chartid") == id).size();
                JSONArray obj = new JSONArray();
                for (JSONObject e : EnjoyServlet.entries(st, id))
                    obj.put(EnjoyServlet.entry(st, e, true).put("collected", collected).put("collectnum", collectnum));
                return new JSONObject().put("obj", obj);
            }
            case 3: { // charts ranking an interest
                req.uid();
                return rows(st, EnjoyServlet.chartsWith(st, req.num("allenjoyid", 0)), req);
            }
            case 4: { // collect
                int uid = req.uid(), id = req.num("tchartsid", 0);
                if (st.byId("charts", id) == null) return new JSONObject().put("flat", -1).put("desc", "no such chart");
                if (st.find("chartCollects", x -> x.optInt("chartid") == id && x.optInt("uid") == uid).isEmpty())
                    st.insert("chartCollects", new JSONObject().put("uid", uid).put("chartid", id).put("time", EnjoyServlet.now()));
                return EnjoyServlet.ok();
            }
            default:
                return new JSONObject().put("flat", -1).put("desc", "unknown type");
        }
    }

    private static JSONObject rows(Store st, List<JSONObject> charts, Req req) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject c : Store.page(charts, req.num("page", 1), req.num("rows", 10))) rows.put(EnjoyServlet.chartRow(st, c, true));
        return new JSONObject().put("rows", rows).put("total", charts.size());
    }
}
