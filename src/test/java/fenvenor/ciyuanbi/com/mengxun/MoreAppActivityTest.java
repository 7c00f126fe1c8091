/*
 * Tests the app list screen. setUp starts StandIn and logs a seeded user in before each test. One
 * test checks the first listing, checks that a refresh replaces the rows instead of appending
 * them, and checks that tapping a row opens ContentActivity with that item. The other fills the
 * apps table past one page and uses StandIn.Requests to count how many requests complete when
 * onScroll reports the end again and again, then refreshes while scrolling.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Model.APPInfo;
import Model.MainContent;
import stubserver.StubServer;

/** The apps list (Community type 14): shown, refreshed without doubling, a row opens its content. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    @Test
    public void listsAppsRefreshesAndOpensOne() throws Exception {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xListView_moreApp);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 7); // 5 apps, the header and the footer
        // Position 1 is the first app, after the header.
        assertEquals("萌知动画周报", ((APPInfo) list.getAdapter().getItem(1)).getCotext());

        activity.onRefresh();
        // The count is still 7 after a refresh, so the old rows were replaced and not doubled.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("漫展现场直击", ((APPInfo) list.getAdapter().getItem(5)).getCotext());

        // The click is made on the row's inner layout, which is where the row takes taps; position
        // 3 gives the item with id 3.
        list.getAdapter().getView(3, null, list).findViewById(R.id.relativeLayout_mycircle_adapter).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, ((MainContent) open.getSerializableExtra("content")).getId());
    }

    /** 105 apps, 99 a page: the end asks for the next page once however often the list reports it; a refresh may scroll while it waits. */
    @Test
    public void asksEachPageOnce() throws Exception {
        // With the five seeded apps this makes 105: one page of 99, then 6 more.
        for (int k = 0; k < 100; k++)
            server.store.insert("apps", new JSONObject().put("conid", 1).put("img", "app1.jpg").put("cotext", "应用" + k).put("playnum", "1次播放"));
        // Created before the activity is built, so every request the screen makes is counted.
        StandIn.Requests requests = new StandIn.Requests();
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xListView_moreApp);
        // 101 is 99 apps plus the header and the footer.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 101);
        activity.onScroll(list, 90, 9, 101);
        // The second end report comes before the next page has grown the list and must not send a
        // second request.
        activity.onScroll(list, 90, 9, 101);
        long asked = requests.settled();
        // 107 is all 105 apps plus the header and the footer.
        assertEquals(107, list.getAdapter().getCount());
        activity.onScroll(list, 96, 9, 107); // the empty page past the end, asked for once
        assertEquals(asked + 1, requests.settled());
        activity.onScroll(list, 96, 9, 107);
        assertEquals(asked + 1, requests.settled());

        activity.onRefresh();
        // Scrolling during the refresh must not pull in a second page, so the list settles on the
        // first page only.
        list.scrollListBy(400);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 101);
    }
}
