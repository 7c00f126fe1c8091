/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "FeedBack" servlet.
 * type 0 keeps a report, decoded, in table reports {uid, mesid, content}.
 */
package stubserver;

import org.json.JSONObject;

class FeedBackServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        switch (req.num("type", -1)) {
            case 0: {
                int me = req.uid();
                String content = req.text("content").trim();
                if (content.isEmpty()) return new JSONObject().put("desc", "举报内容为空").put("flat", 1);
                req.store.insert("reports", new JSONObject().put("uid", me).put("mesid", req.num("mesid", 0)).put("content", content));
                return new JSONObject().put("desc", "举报内容已发送").put("flat", 0);
            }
            default:
                return new JSONObject().put("desc", "unknown type").put("flat", -1);
        }
    }
}
