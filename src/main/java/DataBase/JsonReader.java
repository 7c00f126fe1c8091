package DataBase;

import Local_IO.AppUntil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The app's HTTP gateway to its server (AppUntil.BASE_URL). All requests, asynchronous and
 * synchronous, share one cookie store, so the session that "Login?" opens identifies the user.
 */
public class JsonReader {
    private static final BasicCookieStore cookies = new BasicCookieStore();
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setCookieStore(cookies);
    }

    /** Forgets the session cookie, so the server no longer knows the caller (log out). */
    public static void forgetSession() {
        cookies.clear();
    }

    /** POST to "Servlet?query", the query built by the caller. */
    public static void post(String path, AsyncHttpResponseHandler handler) {
        client.post(AppUntil.BASE_URL + path, handler);
    }

    /** POST to "Servlet" or "Servlet?", the parameters in the form body. */
    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(AppUntil.BASE_URL + path, params, handler);
    }

    /** GET of an absolute URL (images); the body comes back as bytes. */
    public static void get(String absoluteUrl, AsyncHttpResponseHandler handler) {
        client.get(absoluteUrl, handler);
    }

    /** Synchronous POST of "servlet?query" on the calling thread; the query's values are URL-encoded here. */
    public JSONObject executeRequest(String servlet, String query) throws Exception {
        StringBuilder encoded = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (encoded.length() > 0) encoded.append('&');
            if (eq < 0) {
                encoded.append(URLEncoder.encode(pair, "UTF-8"));
            } else {
                encoded.append(URLEncoder.encode(pair.substring(0, eq), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        DefaultHttpClient http = new DefaultHttpClient();
        http.setCookieStore(cookies);
        HttpResponse response = http.execute(new HttpPost(AppUntil.BASE_URL + servlet + "?" + encoded));
        return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
    }
}
