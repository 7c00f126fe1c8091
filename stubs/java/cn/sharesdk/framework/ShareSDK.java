// Stand-in for ShareSDK (cn.sharesdk, not served): a sign-in and sharing service, not rebuilt.
// Each platform has one local account, read from stubs/accounts.properties (through the class
// path, else the working directory): <platform>.id, .name, .gender (m/f), .icon (a path on the
// server's stand-in, appended to AppUntil.IMG_BASE_URL).
package cn.sharesdk.framework;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

import Local_IO.AppUntil;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            Properties accounts = readAccounts();
            PlatformDb db = null;
            if (accounts.getProperty(name + ".id") != null) {
                db = new PlatformDb(accounts.getProperty(name + ".id"), accounts.getProperty(name + ".name"),
                        accounts.getProperty(name + ".gender"), AppUntil.IMG_BASE_URL + accounts.getProperty(name + ".icon"));
            }
            platform = new Platform(name, db);
            platforms.put(name, platform);
        }
        return platform;
    }

    private static Properties readAccounts() {
        Properties p = new Properties();
        try {
            InputStream in = ShareSDK.class.getClassLoader().getResourceAsStream("stubs/accounts.properties");
            if (in == null) {
                in = new FileInputStream("stubs/accounts.properties");
            }
            p.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            // No accounts: authorize answers onError.
        }
        return p;
    }
}
