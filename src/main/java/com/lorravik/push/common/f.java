/*
 * Runnable created by d.a(Context, String) that posts the alias as an "alias" param. The path is
 * built from j.a and j.c of the stored context, and g is the callback.
 */
package com.lorravik.push.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class f implements Runnable {
    final String a;
    final Context b;

    f(String alias, Context context) {
        this.a = alias;
        this.b = context;
    }

    @Override
    public void run() {
        List params = new ArrayList();
        params.add(new com.lorravik.push.net.a("alias", this.a));
        String url = d.access$5500(this.b, String.format("/api/dv/%s/alias/%s", com.lorravik.push.util.j.a(this.b), com.lorravik.push.util.j.c(this.b)));
        new com.lorravik.push.net.b(url, params, new g(this)).a();
    }
}
