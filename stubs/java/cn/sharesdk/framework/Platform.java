// Stand-in for ShareSDK (cn.sharesdk, not served): a sign-in platform. authorize() answers the
// listener's onComplete on a worker thread, as the real SDK does, for the one local account of the
// platform that ShareSDK reads from stubs/accounts.properties. The worker thread has a Looper, so
// the listener may show a Toast there.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean authorized;

    Platform(String name, PlatformDb db) {
        this.name = name;
        this.db = db;
    }

    public String getName() {
        return name;
    }

    /** Single sign-on through the platform's app; the stand-in has none, so it changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        answer(ACTION_USER_INFOR);
    }

    private void answer(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final HandlerThread worker = new HandlerThread("ShareSDK-" + name);
        worker.start();
        new Handler(worker.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (db == null) {
                        l.onError(Platform.this, action, new IllegalStateException("no account for " + name));
                        return;
                    }
                    authorized = true;
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    res.put("id", db.getUserId());
                    res.put("nickname", db.getUserName());
                    res.put("gender", db.getUserGender());
                    res.put("icon", db.getUserIcon());
                    l.onComplete(Platform.this, action, res);
                } finally {
                    worker.quitSafely();
                }
            }
        });
    }
}
