/*
 * Drives the main tab screen after setUp logs a seeded user in through StandIn. The test taps the
 * four tab buttons in a mixed order, with repeats, and checks that the fragment manager then holds
 * one fragment of each tab class and shows only the news one. It then scrolls the news feed down
 * and taps the home button twice to bring the feed back to the top. Last, it sends a back key,
 * dismisses the dialog that appears and checks that the activity stays open.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.MainFragments.CircleFragment;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.InterestMainFragment;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.NewsFragment;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.PersonalFragment;

/** The four tabs: each fragment added once, one shown at a time; a double tap returns to the top; back asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainSwipeActivityTest {
    /**
     * Built inside the test rather than in setUp, because the helper tap() looks views up on it.
     */
    private MainSwipeActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    @Test
    public void tabsShowOneFragmentEachDoubleTapReturnsTopBackAsksToExit() throws Exception {
        activity = Robolectric.buildActivity(MainSwipeActivity.class).setup().get();
        // The sequence visits every tab and hits interest and home a second time, so a tab whose
        // fragment is already added gets shown again; it ends on home.
        tap(R.id.ibtn_interest);
        tap(R.id.ibtn_area);
        tap(R.id.ibtn_circle);
        tap(R.id.ibtn_home);
        tap(R.id.ibtn_interest);
        tap(R.id.ibtn_home);
        List<Fragment> added = activity.getSupportFragmentManager().getFragments();
        // Four fragments after six taps proves that the repeat taps reused the existing fragments
        // instead of adding more.
        assertEquals(4, added.size());
        List<Class<?>> kinds = new ArrayList<>();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : added) {
            kinds.add(f.getClass());
            // A fragment counts as shown only if it is not hidden, which is how the activity
            // switches tabs without removing them.
            if (!f.isHidden()) shown.add(f);
        }
        assertTrue(kinds.containsAll(List.of(CircleFragment.class, InterestMainFragment.class, NewsFragment.class, PersonalFragment.class)));
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof NewsFragment);

        ListView feed = shown.get(0).getView().findViewById(R.id.lvMain);
        // The feed must hold more than three entries before position 4 can be selected and the
        // scroll can be observed.
        StandIn.waitFor(() -> feed.getAdapter().getCount() > 3);
        feed.setSelection(4);
        StandIn.waitFor(() -> feed.getFirstVisiblePosition() == 4);
        tap(R.id.ibtn_home);
        // The second home tap, made while home is already showing, is the one expected to send the
        // feed back to position 0.
        tap(R.id.ibtn_home);
        StandIn.waitFor(() -> feed.getFirstVisiblePosition() == 0);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出吗?", shadowOf(exit).getMessage().toString());
        // The negative button dismisses the dialog without exiting, so the activity must not be
        // finishing afterwards.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> !exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    private void tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // The condition is always true, so this wait cannot fail; it only gives StandIn.waitFor a
        // turn between taps.
        StandIn.waitFor(() -> true);
    }
}
