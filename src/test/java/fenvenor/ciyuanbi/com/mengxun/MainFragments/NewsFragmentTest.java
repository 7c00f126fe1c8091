/*
 * Drives the home tab through MainSwipeActivity against the stub server as user 1. The helpers
 * read the XListView's adapter, which adds one header and one footer row: counts subtract two and
 * titles are read at row + 1. The first test pages, refreshes, opens an article and toggles
 * between feed and news, checking the title bar and the bottom bar. The second runs offline and
 * counts failure toasts, also for a screen torn down before its answer.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Model.MainContent;
import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.MainSwipeActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;

/** The home tab: feed of 5 per page, load more, refresh, a row opens the article, the news toggle. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    @Test
    public void feedPagesRefreshesOpensArticleAndTogglesNews() throws Exception {
        MainSwipeActivity activity = Robolectric.buildActivity(MainSwipeActivity.class).setup().get();
        activity.findViewById(R.id.ibtn_home).performClick();
        // The feed list exists only once the tab is inflated.
        StandIn.waitFor(() -> activity.findViewById(R.id.lvMain) != null);
        View root = activity.findViewById(R.id.lvMain).getRootView();
        ListView feed = activity.findViewById(R.id.lvMain);
        StandIn.waitFor(() -> rows(feed) == 5);
        assertEquals("二次元里的美食：看着就饿了", title(feed, 0));

        // The last adapter position is the footer; clicking its view loads the next page of five.
        feed.getAdapter().getView(feed.getAdapter().getCount() - 1, null, feed).performClick();
        StandIn.waitFor(() -> rows(feed) == 10);
        assertEquals("同人展现场报道：人山人海的两天", title(feed, 9));
        // NewsFragment is picked out of the activity's fragments by its type.
        NewsFragment news = (NewsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsFragment).findFirst().get();
        // A refresh resets the feed to the first five.
        news.onRefresh();
        StandIn.waitFor(() -> rows(feed) == 5);

        // Adapter position 1 is model row 0; its base_layout opens the article, whose id 18 comes
        // from the seed.
        feed.getAdapter().getView(1, null, feed).findViewById(R.id.base_layout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(18, ((MainContent) open.getSerializableExtra("content")).getId());

        // The toggle is looked up from the root view rather than from the list.
        View toggle = root.findViewById(R.id.ibtn_refresh);
        toggle.performClick();
        // In news mode the title bar shows the news title and the bottom tab bar is hidden;
        // toggling back restores both.
        StandIn.waitFor(() -> rows(feed) == 5 && "资讯：漫画杂志公布新连载".equals(title(feed, 0)));
        assertEquals("资讯", ((TextView) root.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayout_bottom).getVisibility());
        toggle.performClick();
        StandIn.waitFor(() -> rows(feed) == 5 && "二次元里的美食：看着就饿了".equals(title(feed, 0)));
        assertEquals("首页", ((TextView) root.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_bottom).getVisibility());
    }

    /** Offline: a failed load is told once and not sent again, also when it fails after the screen closed. */
    @Test
    public void aFailedLoadIsToldNotResent() throws Exception {
        MainSwipeActivity activity = Robolectric.buildActivity(MainSwipeActivity.class).setup().get();
        // The server goes offline only after setup, so it is the tab click's request that fails.
        StandIn.offline();
        activity.findViewById(R.id.ibtn_home).performClick();
        StandIn.waitFor(() -> "首页加载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A condition that never holds just lets time pass, giving a resent request the chance to
        // toast again; the count must stay at one.
        StandIn.waitFor(() -> false, 1000);
        assertEquals(1, ShadowToast.shownToastCount());

        ActivityController<MainSwipeActivity> c = Robolectric.buildActivity(MainSwipeActivity.class).setup();
        c.get().findViewById(R.id.ibtn_home).performClick();
        // The activity is torn down with the request still out, and the failure must still be
        // toasted.
        c.pause().stop().destroy();
        ShadowToast.reset();
        StandIn.waitFor(() -> "首页加载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 2; // the XListView's header and footer rows
    }

    private static String title(ListView list, int row) {
        // Adding 1 skips the header row.
        return ((MainContent) list.getAdapter().getItem(row + 1)).getTitle();
    }
}
