/*
 * Exercises the older top-level screens against the stub server: the home feed, the hot list, the
 * personal pages with and without a login, and the circle feed. Helpers unwrap list adapters from
 * their header wrappers, scroll or pull a list to make it load, and tap a button on a freshly
 * built activity to read which screen it starts. Failure is made by adding a null row to the
 * contents table, so that the next feed request fails. Then a newly built activity must show what
 * an earlier one loaded.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Local_IO.Login;
import Model.MainContent;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OldShellTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /**
     * Lists with header or footer rows come wrapped in a HeaderViewListAdapter; unwrapping it
     * makes counts and item positions cover only the data rows.
     */
    static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String title(ListView lv, int k) {
        return ((MainContent) rows(lv).getItem(k)).getTitle();
    }

    /** Scrolls down in small steps, as a finger would, until the list holds more than it did. */
    static void scrollDown(ListView lv) throws InterruptedException {
        // Scrolls at most 400 steps of 30 pixels, stopping as soon as the count grows, with a
        // short wait after each step for a load to arrive. The final wait makes the test fail if
        // no step brought in more rows.
        int before = rows(lv).getCount();
        for (int step = 0; step < 400 && rows(lv).getCount() == before; step++) {
            lv.scrollListBy(30);
            StandIn.waitFor(() -> rows(lv).getCount() > before, 50);
        }
        StandIn.waitFor(() -> rows(lv).getCount() > before);
    }

    /** Drags down from the top of the view and lets go. */
    static void pull(View v) {
        // The gesture starts 5 pixels from the top and moves down in four 200-pixel steps to 800,
        // 20 ms apart, far enough to cross the pull-to-refresh threshold.
        long t = SystemClock.uptimeMillis();
        int[] ys = {5, 200, 400, 600, 800};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, 50, ys[ys.length - 1], 0)); // UP would also fire a tap on the header row (see report)
    }

    /**
     * Returns null when the activity started nothing.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Builds a fresh instance of the screen, taps the button and requires the screen to finish, so
     * each switch replaces the screen instead of stacking on it. It then returns the class the tap
     * started.
     */
    private static String tab(Class<? extends Activity> screen, int button) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        a.findViewById(button).performClick();
        assertTrue(a.isFinishing());
        return next(a);
    }

    private void breakTheFeed() throws Exception {
        // A null row in the contents table makes the next feed request fail, which drives the
        // cache and error paths.
        server.store.table("contents").add(null);
    }

    @Test
    public void mainActivityShowsPagesSwitchesAndOpens() throws Exception {
        StandIn.login("13800000001", "pass1111");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvMain);
        // The first page holds 10 rows. For a logged-in user the circle button then switches to
        // the unread-dot image.
        StandIn.waitFor(() -> rows(lv).getCount() == 10);
        assertEquals("二次元里的美食：看着就饿了", title(lv, 0));
        StandIn.waitFor(() -> shadowOf(((ImageButton) a.findViewById(R.id.ibtn_circle)).getDrawable()).getCreatedFromResId() == R.mipmap.qz_off_dot);

        scrollDown(lv);
        // The second page adds 8 rows, giving 18 in all, which shows the end of the feed.
        assertEquals(18, rows(lv).getCount());

        // Position 1 counts the list header, so it is the first data row. That row is content 18,
        // the same record whose title is edited further down.
        lv.performItemClick(lv, 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(18, ((MainContent) opened.getSerializableExtra("content")).getId());

        // The refresh button toggles the feed: the first tap shows the 8-row news list titled 资讯,
        // and the second brings back the 10-row 首页 feed.
        a.findViewById(R.id.ibtn_refresh).performClick();
        assertEquals("资讯", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        StandIn.waitFor(() -> rows(lv).getCount() == 8 && title(lv, 0).equals("资讯：漫画杂志公布新连载"));
        a.findViewById(R.id.ibtn_refresh).performClick();
        assertEquals("首页", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        StandIn.waitFor(() -> rows(lv).getCount() == 10 && title(lv, 0).equals("二次元里的美食：看着就饿了"));

        // Changing record 18 in the store and then pulling shows the new title at row 0, so the
        // pull really reloads from the server.
        server.store.byId("contents", 18).put("title", "刷新后的标题");
        pull(lv);
        StandIn.waitFor(() -> title(lv, 0).equals("刷新后的标题"));

        assertEquals(InterestActivity.class.getName(), tab(MainActivity.class, R.id.ibtn_interest));
        assertEquals(CircleActivity.class.getName(), tab(MainActivity.class, R.id.ibtn_circle));
        assertEquals(PersonalActivity.class.getName(), tab(MainActivity.class, R.id.ibtn_area));
    }

    @Test
    public void mainActivityShowsTheDiskCacheWhenTheFeedFails() throws Exception {
        // No login here. The first activity loads the 10 rows and is torn down, and only then is
        // the feed broken.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ListView lv = first.get().findViewById(R.id.lvMain);
        StandIn.waitFor(() -> rows(lv).getCount() == 10);
        first.pause().stop().destroy();

        breakTheFeed();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second activity gets the failure toast but still lists the same 10 rows with the
        // same first title, read from the disk cache. Without a session the circle button shows no
        // unread dot.
        StandIn.waitFor(() -> "首页加载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        ListView lv2 = again.findViewById(R.id.lvMain);
        assertEquals(10, rows(lv2).getCount());
        assertEquals("二次元里的美食：看着就饿了", title(lv2, 0));
        assertNotEquals("no unread dot without a session", R.mipmap.qz_off_dot,
                shadowOf(((ImageButton) again.findViewById(R.id.ibtn_circle)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hotActivityListsByLikesPagesAndShowsTheCache() throws Exception {
        ActivityController<HotActivity> first = Robolectric.buildActivity(HotActivity.class).setup();
        ListView lv = first.get().findViewById(R.id.listView);
        StandIn.waitFor(() -> rows(lv).getCount() == 10);
        // Every row on the first page has at most as many likes as row 0, so the list is ordered
        // by likes from the top down.
        int top = ((MainContent) rows(lv).getItem(0)).getLikeNumber();
        for (int k = 1; k < 10; k++) assertTrue(((MainContent) rows(lv).getItem(k)).getLikeNumber() <= top);
        scrollDown(lv);
        assertEquals(20, rows(lv).getCount());

        first.get().onRefresh(); // what the SwipeRefreshLayout's pull calls
        // A refresh drops back to a single page of 10. Its first title is kept, because that
        // refresh is the last load before the failing restart.
        StandIn.waitFor(() -> rows(lv).getCount() == 10);
        String lastPageTop = title(lv, 0);

        lv.performItemClick(lv, 0, 0);
        assertEquals(ContentActivity.class.getName(), next(first.get()));
        first.pause().stop().destroy();

        breakTheFeed();
        HotActivity again = Robolectric.buildActivity(HotActivity.class).setup().get();
        ListView lv2 = again.findViewById(R.id.listView);
        assertEquals("the cache holds the last page loaded", lastPageTop, title(lv2, 0));

        assertEquals(MainActivity.class.getName(), tab(HotActivity.class, R.id.rb_Home));
        assertEquals(InterestActivity.class.getName(), tab(HotActivity.class, R.id.rb_Interest));
        // Without a login, the "my" button opens the logged-out page; after the login flag is set
        // it opens PersonalActivity.
        assertEquals(Personal_Not_LoginActivity.class.getName(), tab(HotActivity.class, R.id.rb_my));
        Login.setLoginStatus(again, true);
        assertEquals(PersonalActivity.class.getName(), tab(HotActivity.class, R.id.rb_my));
    }

    /** Scrolled to the end page after page, the home and hot lists ask for the empty page past it only once. */
    @Test
    public void mainAndHotAskNothingPastTheEnd() throws Exception {
        // Requests counts the requests sent to the stub server; settled() returns that count once
        // pending requests have finished.
        StandIn.Requests requests = new StandIn.Requests();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        HotActivity h = Robolectric.buildActivity(HotActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvMain), hl = h.findViewById(R.id.listView);
        StandIn.waitFor(() -> rows(lv).getCount() == 10 && rows(hl).getCount() == 10);
        // Each call reports the whole list as visible. The home list passes n + 2 as the total,
        // for its header and footer rows, while the hot list passes n. Each loop ends once a
        // settled round adds no rows, which means the empty page past the end has been asked for.
        for (int n = 0; n != rows(lv).getCount(); requests.settled()) a.onScroll(lv, 0, n = rows(lv).getCount(), n + 2);
        for (int n = 0; n != rows(hl).getCount(); requests.settled()) h.onScroll(hl, 0, n = rows(hl).getCount(), n);
        // One more scroll on each list at the end must send no new request, so neither list asks
        // again for the empty page.
        long asked = requests.settled();
        a.onScroll(lv, 0, rows(lv).getCount(), rows(lv).getCount() + 2);
        h.onScroll(hl, 0, rows(hl).getCount(), rows(hl).getCount());
        assertEquals(asked, requests.settled());
    }

    @Test
    public void personalNotLoginButtonsOpenTheirScreens() throws Exception {
        assertEquals(MainActivity.class.getName(), tab(Personal_Not_LoginActivity.class, R.id.rb_Home));
        assertEquals(InterestActivity.class.getName(), tab(Personal_Not_LoginActivity.class, R.id.rb_Interest));
        assertEquals(HotActivity.class.getName(), tab(Personal_Not_LoginActivity.class, R.id.rb_Hot));
        assertEquals(Personal_Not_LoginActivity.class.getName(), tab(Personal_Not_LoginActivity.class, R.id.rb_my));
        assertEquals(LoginActivity.class.getName(), tab(Personal_Not_LoginActivity.class, R.id.bt_login_y));
    }

    @Test
    public void personalActivityShowsMyProfile() throws Exception {
        // 小红's profile shows her name and a collection count of 1.
        StandIn.login("13800000002", "pass2222");
        PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        StandIn.waitFor(() -> "小红".equals(((TextView) a.findViewById(R.id.txt_name)).getText().toString()));
        assertEquals("1", ((TextView) a.findViewById(R.id.txt_collection_number)).getText().toString());
        assertEquals(CircleActivity.class.getName(), tab(PersonalActivity.class, R.id.ibtn_circle));
    }

    @Test
    public void circleActivityShowsTheCircleFeedOrTheInterestPicker() throws Exception {
        StandIn.login("13800000001", "pass1111");
        // The expected size comes from sending the same community query directly and parsing it
        // with the app's formatter. Requiring it to be above zero keeps the check from passing on
        // an empty feed.
        int expected = DataBase.JsonFormater.getCircle(StandIn.post("Community?type=1&rows=10&page=1")).size();
        CircleActivity a = Robolectric.buildActivity(CircleActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.xlv_circle);
        StandIn.waitFor(() -> expected > 0 && rows(lv).getCount() == expected);
        assertEquals(View.VISIBLE, lv.getVisibility());

        // For 阿强 the circle list is hidden, as the test name says, in favour of the interest
        // picker.
        StandIn.login("13800000003", "pass3333");
        CircleActivity few = Robolectric.buildActivity(CircleActivity.class).setup().get();
        StandIn.waitFor(() -> few.findViewById(R.id.xlv_circle).getVisibility() == View.GONE);
        assertEquals(MainActivity.class.getName(), tab(CircleActivity.class, R.id.ibtn_home));
    }
}
