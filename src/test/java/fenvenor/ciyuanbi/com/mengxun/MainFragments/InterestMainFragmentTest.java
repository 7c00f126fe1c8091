/*
 * Checks the interest tab of MainSwipeActivity for user 2, who is logged in through StandIn.login
 * before each test. It checks the follows grid and the newest chart's title, that a writer entry
 * opens UserActivity with that interest, and that the chart and search sections open their
 * screens. It also checks that an answer arriving after the activity is destroyed, or a failed
 * load, ends in a hidden loading view or a single failure toast.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Model.Interest;
import Model.InterestMain;
import fenvenor.ciyuanbi.com.mengxun.MainSwipeActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.SearchInterestActivity;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.TopListDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InterestMainFragmentTest {
    /**
     * Kept so a test can clear the store's posts table before the tab loads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000002", "pass2222");
    }

    /** 小红's interest tab: her six follows, her newest chart; a writer opens his page; search opens. */
    @Test
    public void sectionsOpenTheirScreens() throws Exception {
        MainSwipeActivity main = Robolectric.buildActivity(MainSwipeActivity.class).setup().get();
        main.findViewById(R.id.ibtn_interest).performClick();
        // The grid exists only once the tab is inflated and gets its adapter only after the server
        // answers, so both are awaited.
        StandIn.waitFor(() -> main.findViewById(R.id.gv_content_myinterest) != null
                && ((GridView) main.findViewById(R.id.gv_content_myinterest)).getAdapter() != null);
        GridView mine = main.findViewById(R.id.gv_content_myinterest);
        assertEquals(6, mine.getAdapter().getCount());
        assertEquals("本季追番推荐", ((TextView) main.findViewById(R.id.tv_interest_mytoplist_title)).getText().toString());

        int k = 0;
        while (((InterestMain) mine.getAdapter().getItem(k)).getEnjoytype() != 0) k++;
        mine.performItemClick(null, k, k);
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // The user page receives the Interest as the extra named result, here with id 2.
        assertEquals(2, ((Interest) user.getSerializableExtra("result")).getId());
        UserActivity page = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        // The user page fills its title from the server asynchronously.
        StandIn.waitFor(() -> "冈田麿里".equals(((TextView) page.findViewById(R.id.txt_title)).getText().toString()));

        main.findViewById(R.id.ll_interest_mytoplist_content).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(TopListDetailActivity.class.getName(), chart.getComponent().getClassName());
        // Chart 4 is the chart the tab shows as user 2's newest.
        assertEquals(4, chart.getIntExtra("chartid", 0));
        main.findViewById(R.id.layout_interest_search).performClick();
        assertEquals(SearchInterestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Her page's answer coming after she left, then a failed load: neither crashes nor asks again without end. */
    @Test
    public void aLateOrFailedAnswer() throws Exception {
        server.store.table("posts").clear(); // no pictures in her circle: the chart's are the first
        ActivityController<MainSwipeActivity> c = Robolectric.buildActivity(MainSwipeActivity.class).setup();
        c.get().findViewById(R.id.ibtn_interest).performClick();
        c.pause(); // the tab is built and has asked; she leaves before the answer
        View loading = c.get().findViewById(R.id.txtLoading);
        // Stopping and destroying with the request still out means the answer reaches a destroyed
        // activity; the loading view going GONE shows it was handled there.
        c.stop().destroy();
        StandIn.waitFor(() -> loading.getVisibility() == View.GONE);

        // From here requests fail, and a freshly built activity must show the failure toast.
        StandIn.offline();
        MainSwipeActivity main = Robolectric.buildActivity(MainSwipeActivity.class).setup().get();
        main.findViewById(R.id.ibtn_interest).performClick();
        StandIn.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
