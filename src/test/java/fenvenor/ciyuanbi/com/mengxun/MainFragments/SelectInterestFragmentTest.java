/*
 * Tests the interest picker that CircleFragment places in its child fragment manager for a user
 * who follows fewer than three interests. picker signs in user 3, builds MainSwipeActivity and
 * waits for SelectInterestFragment and a grid of at least three choices; follows counts user 3's
 * follow rows in the store. The tests check that three picks become follows and bring the feed
 * back, and that fewer than three or a lost session is refused. They also check that a confirm
 * answered in the background, or a swipe before any recommendation has loaded, is handled.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import CustomView.XListView;
import fenvenor.ciyuanbi.com.mengxun.MainSwipeActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectInterestFragmentTest {
    StubServer server;
    /**
     * Kept so a test can drive the lifecycle after picker has built the activity.
     */
    ActivityController<MainSwipeActivity> ctl;
    MainSwipeActivity main;
    CircleFragment circle;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** User 3 (fewer than 3 interests) opens the app; returns the picker's first grid once filled. */
    private GridView picker() throws Exception {
        // Signs in through CircleFragmentTest's helper, so Login holds user 3's id.
        CircleFragmentTest.signIn("13800000003", "pass3333");
        ctl = Robolectric.buildActivity(MainSwipeActivity.class).setup();
        main = ctl.get();
        circle = (CircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_main);
        // The picker takes the feed's place inside the circle fragment; inner reads whatever fills
        // that child slot.
        StandIn.waitFor(() -> inner() instanceof SelectInterestFragment);
        GridView grid = inner().getView().findViewById(R.id.gv_interest);
        // At least three choices are needed so three can be picked.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);
        return grid;
    }

    private Fragment inner() {
        // The child manager uses frag_main as its container id too; the result is null when
        // nothing fills it.
        return circle.getChildFragmentManager().findFragmentById(R.id.frag_main);
    }

    private int follows() {
        // Counted in the store rather than in the UI, so the before and after comparison is exact.
        return server.store.find("follows", f -> f.optInt("uid") == 3).size();
    }

    @Test
    public void threePickedAreFollowedAndTheFeedComesBack() throws Exception {
        GridView grid = picker();
        // While the picker shows, the outer feed list is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.xlv_circle).getVisibility());
        int before = follows();
        for (int i = 0; i < 3; i++) grid.performItemClick(null, i, i);
        inner().getView().findViewById(R.id.layout_confirm).performClick();
        // Confirm swaps the picker for a nested CircleFragment, and by then the three follows are
        // stored.
        StandIn.waitFor(() -> inner() instanceof CircleFragment);
        assertEquals(before + 3, follows());
        XListView feed = inner().getView().findViewById(R.id.xlv_circle);
        StandIn.waitFor(() -> CircleFragmentTest.adapterOf(feed).getCount() > 0);

        // Visiting every tab and coming back to circle must drop the nested fragment and show the
        // outer feed again.
        for (int tab : new int[]{R.id.ibtn_interest, R.id.ibtn_home, R.id.ibtn_area, R.id.ibtn_circle})
            main.findViewById(tab).performClick();
        StandIn.waitFor(() -> inner() == null && circle.getView().findViewById(R.id.xlv_circle).getVisibility() == View.VISIBLE);
        assertTrue(circle.isVisible());
    }

    @Test
    public void fewerThanThreeIsRefusedAndAFailedFollowSaysSo() throws Exception {
        GridView grid = picker();
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1); // taken back
        // Clicking position 1 twice leaves positions 0 and 2, two picks, which confirm refuses
        // with a toast.
        grid.performItemClick(null, 2, 2);
        inner().getView().findViewById(R.id.layout_confirm).performClick();
        assertEquals("你至少需要选择3个", ShadowToast.getTextOfLatestToast());

        // Now positions 0, 2 and 3 are picked: three, so confirm sends the request.
        grid.performItemClick(null, 3, 3);
        StandIn.post("Login?username=13800000003&password=bad"); // the session is lost
        int before = follows();
        inner().getView().findViewById(R.id.layout_confirm).performClick();
        // The follow request fails: the failure is toasted, no follow row is written and the
        // picker stays.
        StandIn.waitFor(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, follows());
        assertTrue(inner() instanceof SelectInterestFragment);
    }

    /** Confirmed, then sent to the background before the answer; and, offline, a swipe before any recommendation. */
    @Test
    public void anAnswerAfterLeavingOrASwipeBeforeOne() throws Exception {
        GridView grid = picker();
        for (int i = 0; i < 3; i++) grid.performItemClick(null, i, i);
        inner().getView().findViewById(R.id.layout_confirm).performClick();
        // The confirm's answer arrives after pause, saved state and stop, and the fragment swap
        // must still happen.
        ctl.pause().saveInstanceState(new Bundle()).stop();
        StandIn.waitFor(() -> inner() instanceof CircleFragment);

        server = StandIn.start(); // user 3 follows fewer than 3 again
        CircleFragmentTest.signIn("13800000003", "pass3333");
        // Only create runs here, so the count request goes out while the server is still online.
        ctl = Robolectric.buildActivity(MainSwipeActivity.class).create();
        StandIn.offline(); // the count was asked for already; the recommendations fail
        main = ctl.start().postCreate(null).resume().visible().get();
        circle = (CircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_main);
        StandIn.waitFor(() -> inner() instanceof SelectInterestFragment);
        ViewPager pager = inner().getView().findViewById(R.id.select_interest_pager);
        // With no recommendations loaded, swiping to page 1 must still move the pager.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }
}
