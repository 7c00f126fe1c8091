/*
 * Static entry points for a push client. Each one builds a list of name/value params, forms a URL
 * from j.b(context) plus a path carrying j.a(context), and sends it through net.b with a callback
 * object. Many calls are wrapped in Runnables such as f, h, i, l, o, q and s and handed to b.a;
 * those runnables reach the private helper c through the access$ bridges. Uploads of tags, alias,
 * the app list and basic info are skipped when the new value matches the one read back under its
 * key. For tags and alias, that skip applies only while a(String) reports the last send as under
 * an hour old.
 */
package com.lorravik.push.common;

import android.content.Context;
import android.text.TextUtils;

import com.lorravik.push.AuthSmsCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static entry points. joinedTags and c hold the last tag string and app list between calls and
 * are shared by all callers.
 */
public class d {
    static final String a = d.class.getSimpleName();
    static String joinedTags = "";
    static String c = "";

    /**
     * Sends the app list string only when it is non-empty and differs from the value read back for
     * mpush_shared_applist. The string is also left in the shared field c.
     */
    public static void d(Context context) {
        com.lorravik.push.util.g.a(a, "try to upload appList");
        c = com.lorravik.push.util.j.k(context);
        if (!TextUtils.isEmpty(c)) {
            if (!c.equals(com.lorravik.push.util.i.b("mpush_shared_applist", "0"))) {
                List params = new ArrayList();
                params.add(new com.lorravik.push.net.a("apps", c));
                String url = c(context, String.format("/api/collect/app/%s", com.lorravik.push.util.j.a(context)));
                new com.lorravik.push.net.b(url, params, new k()).a();
            }
        }
    }

    /**
     * A null or empty tag array throws before anything is queued; otherwise the tags are wrapped
     * in h and handed to b.a.
     */
    public static void a(Context context, String... tags) {
        if (tags != null && tags.length != 0) {
            b.a(new h(tags, context));
        } else {
            throw new RuntimeException("[mpush] tag is null");
        }
    }

    private static void c(Context context, boolean addTag, String... tags) {
        if (tags == null || tags.length == 0) {
            throw new RuntimeException("[mpush] tag is null");
        }
        // Within the hour, skip the upload when the tags are the ones stored last
        if (addTag && !a("tags_lasttime")) {
            String setTags = (String) com.lorravik.push.util.i.b("mpush_shared_tags", "");
            StringBuffer sb = new StringBuffer();
            for (String tag : tags) {
                sb.append(tag);
            }
            // Tags are joined with no separator, so {"ab","c"} and {"a","bc"} both give "abc" and
            // count as the same set in this check.
            joinedTags = sb.toString();
            if (setTags.equals(joinedTags)) {
                return;
            }
        }
        List params = new ArrayList();
        for (String tag : tags) {
            params.add(new com.lorravik.push.net.a("tag", tag));
        }
        // Each tag goes as its own "tag" param, and "off" is 0 when adding and 1 when removing.
        params.add(new com.lorravik.push.net.a("off", addTag ? "0" : "1"));
        params.add(new com.lorravik.push.net.a("app", com.lorravik.push.util.j.c(context)));
        String url = c(context, String.format("/api/dv/%s/tag", com.lorravik.push.util.j.a(context)));
        new com.lorravik.push.net.b(url, params, new j(tags, addTag)).a();
    }

    static void access$5600(Context context, boolean addTag, String[] tags) {
        c(context, addTag, tags);
    }

    /**
     * This overload queues i without checking the tags itself.
     */
    public static void a(Context context, boolean addTags, String... tags) {
        b.a(new i(context, addTags, tags));
    }

    public static void e(Context context) {
        // Nothing happens unless h.d(context) is true. When it is, read ids are sent through s, q
        // is queued only if the j.a check in a(Context, boolean) passes, and n is queued.
        if (com.lorravik.push.util.h.d(context)) {
            b(context);
            a(context, false);
            b.a(new n(context));
        }
    }

    // True when the stored time for the key is unset or at least an hour old; then stores the current time
    public static boolean a(String key) {
        long now = System.currentTimeMillis();
        long time = ((Long) com.lorravik.push.util.i.b(key, Long.valueOf(now))).longValue();
        // A missing key defaults to now, so the difference is 0 and the call counts as due. A
        // stored time 1,800,000 ms ago gives a difference below 3,600,000, so the method returns
        // false and writes nothing. A stored time in the future gives a negative difference and
        // also returns false.
        if (now - time < 3600000 && now - time != 0) {
            return false;
        }
        com.lorravik.push.util.i.a(key, Long.valueOf(now));
        return true;
    }

    private static String c(Context context, String format) {
        return com.lorravik.push.util.j.b(context) + format;
    }

    static String access$5500(Context context, String format) {
        return c(context, format);
    }

    public static void a(Context context, boolean dataCollection) {
        // Queues q when dataCollection is true; otherwise it queues q only if
        // j.a("statis-set-lastTime", context) returns true.
        if (dataCollection || com.lorravik.push.util.j.a("statis-set-lastTime", context)) {
            b.a(new q(context));
        }
    }

    public static void b(Context context) {
        b.a(new s(context));
    }

    public static void a(Context context, String deviceAlias) {
        // When util.b.a flags the alias, it is replaced by "" and logged. The empty alias can
        // still be sent below.
        if (com.lorravik.push.util.b.a(deviceAlias)) {
            deviceAlias = "";
            com.lorravik.push.util.g.a(a, "alias is null , please fix it !");
        }
        // a(...) runs first and refreshes its timestamp whenever it returns true. The upload is
        // queued when that check passes or when the alias differs from the one read back.
        if (a("alias_lasttime") || !deviceAlias.equals(com.lorravik.push.util.i.b("mpush_shared_alias", ""))) {
            b.a(new f(deviceAlias, context));
        }
    }

    public static void a(Context context, String mobile, int type, AuthSmsCallBack callBack) {
        // Bad input (null or empty mobile, or a negative type) is reported to callBack on the
        // calling thread, and nothing is queued.
        if (mobile == null || mobile.length() == 0 || type < 0) {
            callBack.callBack(new Exception("参数不合法"), null);
            return;
        }
        b.a(new v(mobile, type, context, new u(callBack)));
    }

    public static void a(Context context, Map map) {
        if (com.lorravik.push.util.b.a(map)) {
            com.lorravik.push.util.g.b(a, "custonViews is null");
        } else {
            b.a(new o(map, context));
        }
    }

    public static void b(Context context, boolean ignore) {
        com.lorravik.push.util.g.a(a, "ignore " + ignore);
        b.a(new l(ignore, context));
    }

    public static z a(Context context) {
        z holder = new z();
        List params = new ArrayList();
        params.add(new com.lorravik.push.net.a("app", com.lorravik.push.util.j.c(context)));
        String url = c(context, String.format("/api/q/a/%s", com.lorravik.push.util.j.a(context)));
        new com.lorravik.push.net.b(url, params, new e(holder)).a();
        // holder is filled only by callback e, so what is logged and returned depends on whether e
        // has run by the time a() returns.
        com.lorravik.push.util.g.a(a, holder.toString());
        return holder;
    }

    static void h(Context context) {
        com.lorravik.push.util.g.a(a, String.format("try upload basic info"));
        int appVersion = com.lorravik.push.util.j.e(context);
        String operator = com.lorravik.push.util.h.c(context);
        if (com.lorravik.push.util.b.a(operator)) {
            operator = "0";
        }
        String appName = com.lorravik.push.util.j.c(context);
        String versionCode = "" + appVersion;
        String reconnect = "" + com.lorravik.push.util.i.b("mpush_shared_line_error", Integer.valueOf(0));
        String network = com.lorravik.push.util.h.b(context);
        String lastSignature = (String) com.lorravik.push.util.i.b("Statis_string", "");
        // Joins operator, app name, app version, the fixed SDK version 1.7.2, reconnect count and
        // network with "|", giving a string shaped like "op|app|12|1.7.2|0|net".
        String signature = new StringBuffer().append(operator + "|").append(appName + "|").append(versionCode + "|").append("1.7.2" + "|").append(reconnect + "|").append(network).toString();
        if (!signature.equals(lastSignature)) {
            List params = new ArrayList();
            params.add(new com.lorravik.push.net.a("operator", operator));
            params.add(new com.lorravik.push.net.a("app", appName));
            params.add(new com.lorravik.push.net.a("appver", versionCode));
            params.add(new com.lorravik.push.net.a("sdkver", "1.7.2"));
            params.add(new com.lorravik.push.net.a("reconnect", reconnect));
            params.add(new com.lorravik.push.net.a("net", network));
            // The new signature is stored before the request is made.
            com.lorravik.push.util.i.a("Statis_string", (Object) signature);
            String url = c(context, String.format("/api/statis/%s", com.lorravik.push.util.j.a(context)));
            new com.lorravik.push.net.b(url, params, new r()).a();
        }
    }

    static void i(Context context) {
        List list = com.lorravik.push.util.e.b("mpush_db_tag_error");
        if (!com.lorravik.push.util.b.a(list)) {
            String[] tags = new String[list.size()];
            for (int index = 0; index < list.size(); index++) {
                // replace removes every occurrence of "mpush_db_tag_", so "mpush_db_tag_news"
                // becomes "news". The tags are then resent as additions through c.
                tags[index] = ((String) list.get(index)).replace("mpush_db_tag_", "");
            }
            c(context, true, tags);
        }
    }
}
