/*
 * Runnable created by d.b(Context) that takes the string util.e.d returns for mpush_open_id and
 * posts each "&"-separated piece as a "msgid" param. Nothing is sent when util.b.a flags that
 * string.
 */
package com.lorravik.push.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class s implements Runnable {
    final Context a;

    s(Context context) {
        this.a = context;
    }

    @Override
    public void run() {
        String openIds = com.lorravik.push.util.e.d("mpush_open_id");
        if (!com.lorravik.push.util.b.a(openIds)) {
            // For example, "7&9" gives two msgid params. An empty piece between two "&" is sent as
            // an empty id, but trailing empty pieces are dropped by split.
            String[] ids = openIds.split("&");
            List params = new ArrayList();
            for (String id : ids) {
                params.add(new com.lorravik.push.net.a("msgid", id));
            }
            String url = d.access$5500(this.a, String.format("/api/s/read/%s", com.lorravik.push.util.j.a(this.a)));
            new com.lorravik.push.net.b(url, params, new t(this)).a();
        }
    }
}
