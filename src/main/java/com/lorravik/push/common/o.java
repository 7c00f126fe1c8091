/*
 * Runnable created by d.a(Context, Map). It turns the map of screen keys to classes into JSON
 * mapping each key to its class name, passes that JSON to util.e.a under mpush_act, and posts each
 * key as a "screen" param.
 */
package com.lorravik.push.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class o implements Runnable {
    final Map a;
    final Context b;

    o(Map map, Context context) {
        this.a = map;
        this.b = context;
    }

    @Override
    public void run() {
        Map map = new HashMap();
        for (String key : (Set<String>) this.a.keySet()) {
            // Every value must be a Class: any other type throws ClassCastException, and a null
            // value throws NullPointerException on getName. Either failure ends run before
            // anything is sent.
            map.put(key, ((Class) this.a.get(key)).getName());
        }
        String mapStr = new JSONObject(map).toString();
        com.lorravik.push.util.g.a(d.a, "mapStr: " + mapStr);
        com.lorravik.push.util.e.a("mpush_act", mapStr);
        List params = new ArrayList();
        for (String key : (Set<String>) map.keySet()) {
            params.add(new com.lorravik.push.net.a("screen", key));
        }
        String url = d.access$5500(this.b, String.format("/api/dv/%s/screen/%s", com.lorravik.push.util.j.a(this.b), com.lorravik.push.util.j.c(this.b)));
        new com.lorravik.push.net.b(url, params, new p(this)).a();
    }
}
