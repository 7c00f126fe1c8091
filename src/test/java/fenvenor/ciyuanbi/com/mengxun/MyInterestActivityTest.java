/*
 * Tests the followed-interests screen, whose pager has one list fragment per interest type. tab()
 * finds a tab's list through the pager adapter, and rows() counts that list's data rows without
 * header or footer. One test checks the works tab and the writers tab and opens a writer's page.
 * The other adds follows through InterestActivityTest.follow and pages through them with
 * OldShellTest.scrollDown. It then checks that a short page ends the list even when the server has
 * more, and that after recreation a tab still shows its own type.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import Model.Interest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyInterestActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    static ListView tab(MyInterestActivity a, int k) {
        ViewPager pager = a.findViewById(R.id.viewpager_interest);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(k);
        // A fragment whose view is not created yet gives null, so rows() returns -1 and waits keep
        // waiting.
        return f.getView() == null ? null : f.getView().findViewById(R.id.xlv_interest);
    }

    static int rows(ListView lv) {
        // The wrapped adapter's count leaves out the header and footer views.
        return lv == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** 小明's follows: four works in the first tab; the writers' tab holds 虚渊玄, whose row opens his page. */
    @Test
    public void tabsByType() throws Exception {
        MyInterestActivity a = Robolectric.buildActivity(MyInterestActivity.class).setup().get();
        StandIn.waitFor(() -> rows(tab(a, 0)) == 4);
        // The writers tab is tab 3 in the pager.
        a.findViewById(R.id.rl_interest_tab_writer).performClick();
        StandIn.waitFor(() -> rows(tab(a, 3)) == 1);
        // Position 1 is the first data row, after the header.
        tab(a, 3).performItemClick(null, 1, 1);
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // The writer's Interest goes to the user page as the "result" extra.
        assertEquals("虚渊玄", ((Interest) user.getSerializableExtra("result")).getName());
    }

    /** Page 1 is asked for on the view and on resume, and page 2 still comes next; a short page ends the list; turned, each tab keeps its type. */
    @Test
    public void pagesInTurnEndOnAShortPageAndKeepTheirTypeWhenTurned() throws Exception {
        InterestActivityTest.follow(server, 1, 19); // 23 works: 10, 10 and 3
        ActivityController<MyInterestActivity> c = Robolectric.buildActivity(MyInterestActivity.class).setup();
        ListView works = tab(c.get(), 0);
        // Ten rows is one page, and the first page is counted once even though it is asked for on
        // the view and on resume.
        StandIn.waitFor(() -> rows(works) == 10);
        OldShellTest.scrollDown(works);
        assertEquals(20, rows(works));
        // This third scroll loads the short page of 3, bringing the total to 23.
        OldShellTest.scrollDown(works);
        InterestActivityTest.follow(server, 1, 20); // the server has more now, but the short page ended the list
        InterestActivityTest.fling(works);
        // waitFor with a timeout returns false when the condition never holds, so no page may
        // arrive within a second after the list has ended.
        assertFalse(StandIn.waitFor(() -> rows(works) > 23, 1000));

        // After recreation the fragment manager holds fresh fragments, so tab() is not used and
        // each fragment's list is checked directly.
        c.recreate();
        StandIn.waitFor(() -> {
            for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
                ListView lv = f.getView() == null ? null : f.getView().findViewById(R.id.xlv_interest);
                // The single row at position 1, after the header, must be the one follow of its
                // own type, which shows the tab kept its type.
                if (rows(lv) == 1 && "晓美焰".equals(((Interest) lv.getAdapter().getItem(1)).getName())) return true;
            }
            return false;
        });
    }
}
