/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Login" servlet (L1).
 * username is a phone number or a third-party open id, password the MD5 hex the app sends.
 */
package stubserver;

import java.util.List;

import org.json.JSONObject;

class LoginServlet implements Servlet {
    @Override
    public JSONObject handle(Req req) throws Exception {
        String name = req.str("username");
        List<JSONObject> found = req.store.find("users", u -> u.optString("username").equals(name));
        if (found.isEmpty() || !found.get(0).optString("password").equalsIgnoreCase(req.str("password").trim())) {
            req.session.uid = 0;
            return new JSONObject().put("flat", 1).put("desc", "用户名或密码错误");
        }
        JSONObject u = found.get(0);
        req.session.uid = u.getInt("id");
        return new JSONObject().put("flat", 0).put("desc", "登录成功")
                .put("obj", new JSONObject().put("uid", u.getInt("id")).put("userimg", u.optString("imgurl")));
    }
}
