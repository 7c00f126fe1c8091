package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Model.Interest;
import Model.MyTopList;
import Model.TopList;
import stubserver.StubServer;

/** Reading, collecting and listing top lists: TopListDetailActivity, TopListMineActivity, MoreTopListActivity (TChart 1-4). */
@RunWith(RobolectricTestRunner.class)
public class TopListScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setClass gives the intent a component, which the screens' extras alone lack.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static String collectNum(Activity d) {
        // The count label is not inside the list, so it is looked up from the root view.
        return ((TextView) d.findViewById(R.id.lv_toplist_content).getRootView().findViewById(R.id.tv_toplist_collect_num)).getText().toString();
    }

    @Test
    public void readsReversesCollectsAndOpensAnEntry() throws Exception {
        StandIn.login("13800000004", "pass4444");
        Intent i = new Intent().putExtra("chartid", 3).putExtra("title", "业界良心榜");
        TopListDetailActivity d = open(TopListDetailActivity.class, i);
        ListView l = (ListView) d.findViewById(R.id.lv_toplist_content);
        // The count shows only after the chart's data has arrived; 收藏1 is the collect count before
        // this user collects.
        StandIn.waitFor(() -> collectNum(d).equals("收藏1"));
        assertEquals("业界良心榜", ((TextView) d.findViewById(R.id.tv_toplist_title)).getText().toString());
        assertEquals(5, l.getAdapter().getCount()); // header + 4 entries
        assertEquals("京都动画", ((TopList) l.getAdapter().getItem(1)).getEnjoyname());
        // The sort control opens the choices; rb_sort_2 reverses the order, moving the last entry
        // to the first row.
        d.findViewById(R.id.tv_toplist_detail_sort).performClick();
        d.findViewById(R.id.rb_sort_2).performClick();
        assertEquals("钢之炼金术师", ((TopList) l.getAdapter().getItem(1)).getEnjoyname());

        d.findViewById(R.id.iv_toplist_collect).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful collect the button is disabled, so a second collect cannot be sent.
        assertFalse(d.findViewById(R.id.iv_toplist_collect).isEnabled());
        assertEquals(1, server.store.find("chartCollects", x -> x.optInt("uid") == 4 && x.optInt("chartid") == 3).size());
        // A new screen for the same chart reloads from the server, so the count and disabled
        // button come from the stored collect.
        TopListDetailActivity again = open(TopListDetailActivity.class, i);
        StandIn.waitFor(() -> collectNum(again).equals("收藏2"));
        assertFalse(again.findViewById(R.id.iv_toplist_collect).isEnabled());

        // Uses the first screen, whose row 1 now holds 钢之炼金术师 after the reversal; its interest id
        // is 6.
        l.performItemClick(null, 1, 1);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, ((Interest) next.getSerializableExtra("result")).getId());
    }

    /**
     * Row k of an XListView screen opens TopListDetailActivity with that chart; the add entry opens TopListCreateActivity;
     * row k's view reused once the chart has no entries keeps none of their names.
     */
    private static void opensRowAndCreate(Activity a, int rows, int k, int chartid, String title, int name1) throws Exception {
        ListView l = (ListView) a.findViewById(R.id.xlv_mytoplist_content);
        StandIn.waitFor(() -> l.getAdapter().getCount() == rows + 2); // XListView's header and footer
        // Row k sits at adapter position k + 1 because of the header.
        assertEquals(title, ((MyTopList) l.getAdapter().getItem(k + 1)).getTitle());
        l.performItemClick(null, k + 1, k + 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TopListDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(chartid, next.getIntExtra("chartid", 0));
        assertEquals(title, next.getStringExtra("title"));
        a.findViewById(R.id.ll_toplist_add_toplist).performClick();
        assertEquals(TopListCreateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Builds row k's view, empties that chart's entries, and rebinds the same view. The name
        // field must then be blank, not keep the earlier text.
        android.view.View v = l.getAdapter().getView(k + 1, null, l);
        ((MyTopList) l.getAdapter().getItem(k + 1)).setTopLists(new java.util.ArrayList<>());
        assertEquals("", ((TextView) l.getAdapter().getView(k + 1, v, l).findViewById(name1)).getText().toString());
    }

    @Test
    public void myListsNewestFirst() throws Exception {
        StandIn.login("13800000001", "pass1111");
        // User 1 has two lists, newest first, so chart 1 is in row 1.
        opensRowAndCreate(open(TopListMineActivity.class, new Intent()), 2, 1, 1, "我心中的神作Top5", R.id.tv_mytoplist_name_1);
    }

    @Test
    public void listsHoldingAnInterest() throws Exception {
        StandIn.login("13800000004", "pass4444");
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("result", 4); // 命运石之门's allenjoyid, as ProductActivity hands it on
        // Of the lists holding interest 4, chart 3 is in row 0.
        opensRowAndCreate(open(MoreTopListActivity.class, new Intent().putExtras(b)), 2, 0, 3, "业界良心榜", R.id.txt_name_1);
    }

    /** A pull with no network, on either list screen: the header closes and the failure shows. */
    @Test
    public void failedRefreshesStop() throws Exception {
        StandIn.login("13800000001", "pass1111");
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("result", 4);
        Activity[] screens = {open(TopListMineActivity.class, new Intent()), open(MoreTopListActivity.class, new Intent().putExtras(b))};
        // 4 is two lists plus the header and footer rows.
        for (Activity a : screens) StandIn.waitFor(() -> ((ListView) a.findViewById(R.id.xlv_mytoplist_content)).getAdapter().getCount() == 4);
        StandIn.offline();
        for (Activity a : screens) {
            ListView l = (ListView) a.findViewById(R.id.xlv_mytoplist_content);
            // Position 0 of the adapter is the XListView header view itself, whose height shows
            // whether the refresh is open.
            View header = l.getAdapter().getView(0, null, l);
            OldShellTest.pull(l);
            // The pull opens the header before any answer arrives.
            assertTrue(header.getLayoutParams().height > 0);
            StandIn.waitFor(() -> header.getLayoutParams().height == 0);
        }
        // Exactly one failure toast per screen; a second refresh or retry would add more.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
