/*
 * Part of the stand-in for the app's own server (stubs/, see README): the "Register" servlet.
 * type 1 phone sign-up with SMS code, 2 send SMS code (this server plays the SMS gateway: the
 * code is kept in table sms {mytel, code}), 3 reset password with code, 5 third-party sign-up.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

class RegisterServlet implements Servlet {
    private final Random random = new Random();

    @Override
    public JSONObject handle(Req req) throws Exception {
        Store st = req.store;
        String tel = req.str("mytel").trim();
        switch (req.num("type", -1)) {
            case 1: {
                if (!codeMatches(st, tel, req.str("checkcode"))) return state(1, "验证码错误");
                if (!byName(st, tel).isEmpty()) return state(2, "该手机号已注册");
                if (req.str("password").isEmpty()) return state(3, "密码不能为空");
                String tail = tel.length() > 4 ? tel.substring(tel.length() - 4) : tel;
                newUser(st, tel, req.str("password").trim().toLowerCase(), "用户" + tail, 2, "avatar/default.png");
                st.table("sms").removeIf(r -> r.optString("mytel").equals(tel));
                return state(0, "注册成功");
            }
            case 2: {
                if (tel.isEmpty()) return state(1, "请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                st.table("sms").removeIf(r -> r.optString("mytel").equals(tel));
                st.insert("sms", new JSONObject().put("mytel", tel).put("code", code));
                return state(0, "验证码已发送");
            }
            case 3: {
                if (!codeMatches(st, tel, req.str("checkcode"))) return state(1, "验证码错误");
                List<JSONObject> u = byName(st, tel);
                if (u.isEmpty()) return state(2, "该手机号未注册");
                u.get(0).put("password", req.str("newpwd").trim().toLowerCase());
                st.table("sms").removeIf(r -> r.optString("mytel").equals(tel));
                return state(0, "密码修改成功");
            }
            case 5: {
                String uname = req.str("uname");
                if (uname.isEmpty()) return state(1, "缺少账号");
                if (!byName(st, uname).isEmpty()) return state(2, "用户已存在");
                int sex = req.num("sex", 2);
                JSONObject u = newUser(st, uname, req.str("password").trim().toLowerCase(), req.text("nicheng"), sex, "");
                // the platform's absolute avatar URL is kept aside; the app is given a path this server serves
                u.put("imgurl", "avatar/t" + u.getInt("id") + ".png").put("thirdimg", req.str("userimg"));
                return state(0, "注册成功");
            }
            default:
                return state(-1, "unknown type");
        }
    }

    private static JSONObject state(int flat, String desc) throws Exception {
        return new JSONObject().put("flat", flat).put("desc", desc);
    }

    private static List<JSONObject> byName(Store st, String name) {
        return st.find("users", u -> u.optString("username").equals(name));
    }

    private static boolean codeMatches(Store st, String tel, String code) {
        return !code.trim().isEmpty() && !st.find("sms", r -> r.optString("mytel").equals(tel)
                && r.optString("code").equals(code.trim())).isEmpty();
    }

    private static JSONObject newUser(Store st, String name, String pwd, String nicheng, int sex, String img) throws Exception {
        JSONObject u = new JSONObject().put("username", name).put("password", pwd).put("nicheng", nicheng)
                .put("sex", sex).put("remark", "").put("imgurl", img).put("roleid", 5).put("enid", 0)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return st.insert("users", u);
    }
}
