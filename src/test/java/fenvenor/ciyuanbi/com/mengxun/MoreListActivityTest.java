/*
 * Tests an interest's contents screen, which is opened with an Interest extra. setUp adds twenty
 * contents with increasing times to the store, all of gtype 1 by writer 1, and then logs in. The
 * test waits for a first page of 20 rows, selects the last row to load the next page, and uses
 * StandIn.Requests to check that reaching the end again sends no further request. Tapping a row's
 * title then opens ContentActivity with that row's id.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Model.ContentShort;
import Model.Interest;
import Model.MainContent;
import stubserver.StubServer;

/** An interest's contents (Enjoy type 8), 20 a page, the next page on reaching the end; a row opens the article. */
@RunWith(RobolectricTestRunner.class)
public class MoreListActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServer server = StandIn.start();
        // The times run from second 11 to second 30, so the inserted items have a clear order.
        for (int i = 1; i <= 20; i++) {
            server.store.insert("contents", new JSONObject().put("title", "老虚专栏" + i).put("gtype", 1).put("writer", 1).put("source", 0)
                    .put("uid", 0).put("body", "正文").put("covers", "").put("imgs", new JSONArray()).put("time", "2015-01-01 10:00:" + (10 + i)));
        }
        StandIn.login("13800000001", "pass1111");
    }

    @Test
    public void pagesThroughAnInterestsContentsAndOpensOne() throws Exception {
        // The screen reads the interest from the "interest" extra; id 1 matches the gtype of the
        // inserted contents.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreListActivity.class).putExtra("interest", new Interest(1, "虚渊玄", 0));
        StandIn.Requests requests = new StandIn.Requests();
        MoreListActivity activity = Robolectric.buildActivity(MoreListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_more);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 20);
        // Selecting the last of the first 20 rows counts as reaching the end.
        list.setSelection(19);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 27);
        // The inserted item with the earliest time, at second 11, sits last at position 26.
        assertEquals("老虚专栏1", ((ContentShort) list.getAdapter().getItem(26)).getTitle());
        activity.onScroll(list, 20, 7, 27); // at the end: the page past it is empty, and is not asked for again
        long asked = requests.settled();
        activity.onScroll(list, 20, 7, 27);
        assertEquals(asked, requests.settled());

        // The tap is made on the title view of row 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_title).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        // The opened content's id matches the id of the row that was tapped.
        assertEquals(((ContentShort) list.getAdapter().getItem(0)).getId(), ((MainContent) open.getSerializableExtra("content")).getId());
    }
}
