// Stand-in for the Qiniu cloud storage SDK (com.qiniu:qiniu-android-sdk), whose service can't be
// reached from here. put sends the file's bytes to the server's stand-in at
// AppUntil.BASE_URL + "upload?key=<key>&token=<token>", which stores them under the key (the image
// paths then serve them), on a worker thread, and answers the handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import Local_IO.AppUntil;

public final class UploadManager {

    /** Uploads the file at filePath under key. options: not used (the callers pass null). */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, Object options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String error = null;
                JSONObject response = null;
                try {
                    byte[] data = Files.readAllBytes(Paths.get(filePath));
                    URL url = new URL(AppUntil.BASE_URL + "upload?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.close();
                    code = conn.getResponseCode();
                    if (code == 200) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                        response = new JSONObject(body.toString("UTF-8"));
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    code = -1;
                    error = e.toString();
                }
                final ResponseInfo info = new ResponseInfo(code, error);
                final JSONObject res = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, info, res);
                    }
                });
            }
        }).start();
    }
}
