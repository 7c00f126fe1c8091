/*
 * Tests MyCollectionActivity, which lists the user's collected articles 20 at a time and removes
 * them in edit mode. The first test collects articles 1 to 26 through StandIn.post, loads both
 * pages and opens the first row's article. It then removes that row with a double click and checks
 * both the server's contentCollects table and a newly built activity. The second starts from two
 * collections and checks that a removal without a session keeps the row, and that leaving edit
 * mode hides the delete button. row() builds a view with no convertView, so each call shows the
 * adapter's current state.
 */
package fenvenor.ciyuanbi.com.mengxun.InterestFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Model.ContentShort;
import Model.MainContent;
import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so the tests can query contentCollects directly.
        server = StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    private static View row(ListView lv, int k) {
        return lv.getAdapter().getView(k, null, lv);
    }

    @Test
    public void pagesRemovesInEditModeAndOpensTheArticle() throws Exception {
        // Twenty-six collections make one full page of 20 and a second page of 6, the counts
        // waited on below.
        for (int id = 1; id <= 26; id++) StandIn.post("Content?type=4&conid=" + id);
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_my_collection);
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 20);

        lv.setSelection(19);
        // The layout pass lets the list see row 19, the last of page 1, as visible, which is what
        // loads page 2.
        lv.layout(0, 0, lv.getWidth(), lv.getHeight());
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 26);

        ContentShort first = (ContentShort) lv.getAdapter().getItem(0);
        // Clicking row 0's title starts ContentActivity for that row's article, checked through
        // the "content" extra.
        row(lv, 0).findViewById(R.id.txt_title).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first.getId(), ((MainContent) opened.getSerializableExtra("content")).getId());

        // Edit mode changes the label to 完成 and makes each row's delete button visible.
        a.findViewById(R.id.txt_edit).performClick();
        assertEquals("完成", ((TextView) a.findViewById(R.id.txt_edit)).getText().toString());
        View delete = row(lv, 0).findViewById(R.id.ibtn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        delete.performClick(); // twice before the answer: one row goes
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 25);
        // The result of this second, 1000 ms wait is ignored; the assert after it shows that the
        // second click removed nothing more.
        StandIn.waitFor(() -> lv.getAdapter().getCount() < 25, 1000);
        assertEquals(25, lv.getAdapter().getCount());
        // The server no longer holds that article in user 1's collection.
        assertTrue(server.store.find("contentCollects", r -> r.optInt("uid") == 1 && r.optInt("conid") == first.getId()).isEmpty());

        MyCollectionActivity again = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView lv2 = again.findViewById(R.id.lv_my_collection);
        StandIn.waitFor(() -> lv2.getAdapter().getCount() == 20);
        // A newly built activity loads from the server, so the removed article is no longer its
        // first row.
        assertTrue(((ContentShort) lv2.getAdapter().getItem(0)).getId() != first.getId());
    }

    @Test
    public void aFailedRemovalKeepsTheRowAndSaysSo() throws Exception {
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_my_collection);
        // Without added collections user 1 starts with two rows.
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 2);
        a.findViewById(R.id.txt_edit).performClick();
        // A failed login drops the session, so the removal below is refused by the server.
        StandIn.post("Login?username=13800000001&password=bad");
        row(lv, 0).findViewById(R.id.ibtn_delete).performClick();
        StandIn.waitFor(() -> "删除失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, lv.getAdapter().getCount());
        // Both collections are still stored for uid 1.
        assertEquals(2, server.store.find("contentCollects", r -> r.optInt("uid") == 1).size());

        // A second click leaves edit mode, restoring the 编辑 label and hiding the delete buttons
        // with GONE.
        a.findViewById(R.id.txt_edit).performClick();
        assertEquals("编辑", ((TextView) a.findViewById(R.id.txt_edit)).getText().toString());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.ibtn_delete).getVisibility());
    }
}
