/*
 * Tests paging on an interest's resources screen. The test adds twenty resources to interest 3,
 * opens the screen with an Interest that has only its id set, and waits for a first page of 20. It
 * then selects the last row to load the remaining 4. StandIn.Requests shows that a second end
 * report sends no request, and a set of ids shows that no resource appears twice across the page
 * boundary.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import Model.Interest;
import Model.Resource;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreResourceActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    // Job 7: an interest's resources (Enjoy?type=29), 20 a page; scrolling to the end loads the next page.
    @Test
    public void pagesOfResources() throws Exception {
        // restype cycles 0, 1, 2, so the list mixes resource types.
        for (int k = 0; k < 20; k++) // interest 3 then holds 24 resources
            server.store.insert("resources", new JSONObject().put("enid", 3).put("uid", 2).put("restype", k % 3)
                    .put("title", "资源" + k).put("coverimg", "c.jpg").put("resurl", "").put("body", "")
                    .put("imgs", new JSONArray()).put("time", "2016-05-01 10:00:00"));
        // Only the id is set, so that id is the only field the screen can use to query.
        Interest interest = new Interest();
        interest.setId(3);
        StandIn.Requests requests = new StandIn.Requests();
        MoreResourceActivity a = Robolectric.buildActivity(MoreResourceActivity.class,
                new Intent().putExtra("interest", interest)).setup().get();
        ListView lv = a.findViewById(R.id.lv_resource);
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 20);
        // The resource inserted last heads the list.
        assertEquals("资源19", ((Resource) lv.getAdapter().getItem(0)).getTitle());
        lv.setSelection(19);
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 24);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 24; i++) ids.add(((Resource) lv.getAdapter().getItem(i)).getResourceid());
        // Twenty-four distinct ids means the second page neither repeated nor skipped rows.
        assertEquals(24, ids.size());
        a.onScroll(lv, 17, 7, 24); // at the end: the page past it is empty, and is not asked for again
        long asked = requests.settled();
        a.onScroll(lv, 17, 7, 24);
        assertEquals(asked, requests.settled());
    }
}
