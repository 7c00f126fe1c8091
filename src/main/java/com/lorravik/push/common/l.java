/*
 * Runnable created by d.b(Context, boolean) that posts the ignore flag, "1" for true and "0" for
 * false, to this device's ignore path. m is the callback.
 */
package com.lorravik.push.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class l implements Runnable {
    final boolean a;
    final Context b;

    l(boolean ignore, Context context) {
        this.a = ignore;
        this.b = context;
    }

    @Override
    public void run() {
        List params = new ArrayList();
        params.add(new com.lorravik.push.net.a("ignore", this.a ? "1" : "0"));
        String url = d.access$5500(this.b, String.format("/api/dv/%s/%s/ignore", com.lorravik.push.util.j.a(this.b), com.lorravik.push.util.j.c(this.b)));
        new com.lorravik.push.net.b(url, params, new m(this)).a();
    }
}
