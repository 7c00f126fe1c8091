/*
 * Collects device and locale details (app, OS, version, brand, screen size, language, country,
 * zone) as named key/value entries and passes them to a new b, together with a y built from this
 * runnable, under a URL made from an /api/statis path.
 */
package com.lorravik.push.common;

import android.content.Context;

import com.lorravik.push.net.a;
import com.lorravik.push.net.b;
import com.lorravik.push.util.j;

import java.util.ArrayList;
import java.util.List;

final class x implements Runnable {

	final Context context;

	x(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		String app = j.c(context);
		List<a> params = new ArrayList<a>();
		params.add(new a("app", app));
		params.add(new a("os", "android"));
		params.add(new a("ver", com.lorravik.push.util.a.b()));
		params.add(new a("made", com.lorravik.push.util.a.c()));
		params.add(new a("brand", com.lorravik.push.util.a.d() + "@"
				+ com.lorravik.push.util.a.a()));
		// Width and height in pixels joined by an asterisk, e.g. 1080*1920 for a display 1080 wide
		// and 1920 tall.
		params.add(new a("screen", context.getResources()
				.getDisplayMetrics().widthPixels
				+ "*"
				+ context.getResources().getDisplayMetrics().heightPixels));

		params.add(new a("lang", com.lorravik.push.util.a.a(context)));
		params.add(new a("country", com.lorravik.push.util.a.b(context)));
		params.add(new a("zone", com.lorravik.push.util.a.c(context)));

		// The two path slots are filled with j.a(context) and then the same app string sent as the
		// app parameter.
		String path = String.format("/api/statis/%s/%s", j.a(context),
				app);
		String url = d.access$5500(context, path);
		new b(url, params, new y(this)).a();
	}
}
