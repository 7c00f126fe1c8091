/*
 * Checks the interest picker shown after signup: its paged grids, the pick count and the follow
 * submission. setUp signs in as user 3 and waits until the first page holds 9 of the 12
 * recommended interests. The helper pick clicks a row and returns its id, and followedBy3 reads
 * user 3's follows from the server store. The tests compare the two sets. A submit needs at least
 * three picks, then follows them and opens WelcomeActivity; a refused follow keeps the screen
 * open.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import Model.Interest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectInterestActivityTest {
    private StubServer server;
    /**
     * The activity and its first grid are set up once here and shared by the helpers and both
     * tests.
     */
    private Activity a;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000003", "pass3333"); // follows one of the 13 interests: 12 recommended
        a = Robolectric.buildActivity(SelectInterestActivity.class).setup().get();
        grid = (GridView) a.findViewById(R.id.gv_interest);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
    }

    /** Clicks row k of the grid; returns the interest's id. */
    private int pick(GridView g, int k) {
        // Passes a freshly made row view, because the grid's own child views may not exist yet.
        // The id is read from the adapter after the click.
        g.performItemClick(g.getAdapter().getView(k, null, g), k, k);
        return ((Interest) g.getAdapter().getItem(k)).getId();
    }

    private Set<Integer> followedBy3() {
        Set<Integer> followed = new HashSet<>();
        // Collects the interest ids ("enid") of every follows row whose uid is 3.
        server.store.find("follows", f -> f.optInt("uid") == 3).forEach(f -> followed.add(f.optInt("enid")));
        return followed;
    }

    @Test
    public void threePickedOnTwoPagesAreFollowedThenWelcome() throws Exception {
        Set<Integer> picked = new HashSet<>();
        picked.add(pick(grid, 0));
        picked.add(pick(grid, 4));
        ViewPager pager = (ViewPager) a.findViewById(R.id.select_interest_pager);
        pager.setCurrentItem(1);
        GridView second = (GridView) pager.getChildAt(1).findViewById(R.id.gv_interest);
        // The second page holds the remaining 3 of the 12 (12 − 9).
        assertEquals(3, second.getAdapter().getCount());
        picked.add(pick(second, 2));
        // The counter shows the number of picks in parentheses followed by a trailing space.
        assertEquals("(3) ", ((TextView) a.findViewById(R.id.txt_select_count)).getText().toString());

        a.findViewById(R.id.layout_confirm).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(a));
        assertTrue(followedBy3() + " lacks " + picked, followedBy3().containsAll(picked));
        // Three new follows plus the one user 3 already had make 4.
        assertEquals(4, followedBy3().size());
    }

    @Test
    public void fewerThanThreeAndAFailedSubmitAreRefused() throws Exception {
        pick(grid, 0);
        pick(grid, 1);
        a.findViewById(R.id.layout_confirm).performClick();
        assertEquals("你至少需要选择3个", ShadowToast.getTextOfLatestToast());
        pick(grid, 2);
        // Picking the same row again removes it, so the count drops from 3 to 2.
        pick(grid, 2); // un-picked again
        assertEquals("(2) ", ((TextView) a.findViewById(R.id.txt_select_count)).getText().toString());
        a.findViewById(R.id.layout_confirm).performClick();
        assertEquals("你至少需要选择3个", ShadowToast.getTextOfLatestToast());
        // Refused submits start no activity.
        assertNull(nextStarted(a));

        pick(grid, 2);
        StandIn.login("13800000003", "wrong"); // the session is gone: the stand-in refuses the follow
        a.findViewById(R.id.layout_confirm).performClick();
        StandIn.waitFor(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Only the follow user 3 had before remains; the refused submit added nothing.
        assertEquals(1, followedBy3().size());

        StandIn.offline(); // no recommendations: another page stays empty
        Activity b = Robolectric.buildActivity(SelectInterestActivity.class).setup().get();
        ((ViewPager) b.findViewById(R.id.select_interest_pager)).setCurrentItem(1);
        // Without recommendations the second page's grid is empty, not missing.
        assertEquals(0, ((GridView) b.findViewById(R.id.gv_interest)).getCount());
    }
}
