package com.lorravik.push.common;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable for the SMS auth request. The handler is kept in a field, but run only passes this
 * object to w.
 */
final class v implements Runnable {
    final String a;
    final int b;
    final Context c;
    final Handler handler;

    v(String mobile, int type, Context context, Handler handler) {
        this.a = mobile;
        this.b = type;
        this.c = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        List params = new ArrayList();
        params.add(new com.lorravik.push.net.a("mobile", this.a));
        // The int type goes out as a decimal string under the name "time", for example 5 becomes
        // "5".
        params.add(new com.lorravik.push.net.a("time", String.valueOf(this.b)));
        String app = com.lorravik.push.util.j.c(this.c);
        String url = d.access$5500(this.c, String.format("/api/dv/%s/%s/authsms", com.lorravik.push.util.j.a(this.c), app));
        new com.lorravik.push.net.b(url, params, new w(this)).a();
    }
}
