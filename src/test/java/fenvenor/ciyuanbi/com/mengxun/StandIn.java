package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import DataBase.JsonReader;
import Local_IO.AppUntil;
import Local_IO.MD5;
import stubserver.StubServer;

/**
 * Test helper: starts the server's stand-in once per sandbox on a free port of 127.0.0.1, points
 * the app's setting at it before the app's classes read it, reseeds it for each test, and waits
 * for the app's asynchronous answers by running the main looper.
 */
public final class StandIn {
    private static StubServer server;

    public static StubServer start() throws Exception {
        if (server == null) {
            server = StubServer.startLocal();
            System.setProperty("mengxun.server", server.baseUrl());
        }
        settle();
        AppUntil.BASE_URL = server.baseUrl();
        client().setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        server.store.reset();
        // Picasso is a process-wide singleton: its cache would carry bitmaps into the next test,
        // whose graphics no longer know them.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        return server;
    }

    /** Ends what an earlier test left running: its requests are cancelled, their late answers dropped. */
    private static void settle() throws InterruptedException {
        AsyncHttpClient client = client();
        client.cancelAllRequests(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
        long end = System.currentTimeMillis() + 5000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException leftover) {
            // an answer meant for the earlier test's screens, which are gone
        }
    }

    /** Makes every later request fail as with no network (nothing listens there), until the next start(). */
    public static void offline() {
        AppUntil.BASE_URL = "http://127.0.0.1:1/";
        client().setMaxRetriesAndTimeout(0, 0); // refused at once, not after the client's retries
    }

    private static AsyncHttpClient client() {
        return ReflectionHelpers.getStaticField(JsonReader.class, "client");
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out waiting for the app", waitFor(done, 15000));
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Opens a session for a seeded user through the app's own client; returns the answer's body. */
    public static String login(String phone, String password) throws Exception {
        return post("Login?username=" + phone + "&password=" + MD5.getMD5(password));
    }

    /** A query-string POST through JsonReader, waited for; returns the body, or null on an HTTP failure. */
    public static String post(String path) throws Exception {
        final String[] body = new String[1];
        final boolean[] done = new boolean[1];
        JsonReader.post(path, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = new String(responseBody);
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return body[0];
    }

    /** Counts the app's requests as they are made: its client's pool (a cached pool) swapped for one that counts. */
    public static final class Requests extends ThreadPoolExecutor {
        private final AtomicLong made = new AtomicLong();

        public Requests() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
            client().setThreadPool(this);
        }

        @Override
        public void execute(Runnable request) {
            made.incrementAndGet();
            super.execute(request);
        }

        /** Waits until every request made is answered and its answer handled; returns how many were made. */
        public long settled() throws InterruptedException {
            waitFor(() -> getCompletedTaskCount() == made.get());
            shadowOf(Looper.getMainLooper()).idle();
            return made.get();
        }
    }
}
