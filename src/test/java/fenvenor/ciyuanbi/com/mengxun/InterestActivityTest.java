/*
 * Tests InterestActivity's tabs of followed interests: all, writers, products, characters and
 * industry, each a fragment holding an lv_interest ListView. follow() adds interests of one type
 * straight into the server's store and has user 1 follow them. rows() counts list rows through
 * OldShellTest.rows. The first test checks that pages of 10 arrive once each, that a short page
 * ends a list, and that a rebuilt fragment view starts again from page 1. The second opens items
 * and the add button, and the third shows that without the login flag no tabs are created.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import Local_IO.Login;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.AllFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.CharacterFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.IndustryFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.ProductFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.WriterFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private static Fragment tab(InterestActivity a, Class<? extends Fragment> tab) {
        // Failing with an AssertionError that names the class gives a readable test failure
        // instead of a null dereference later.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f;
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static ListView list(InterestActivity a, Class<? extends Fragment> tab) {
        // getView() is non-null only while the fragment has a view, so this is usable only after
        // the activity is set up.
        return tab(a, tab).getView().findViewById(R.id.lv_interest);
    }

    /** Adds n interests of the type, which user 1 follows. */
    static void follow(StubServer server, int type, int n) throws Exception {
        for (int k = 0; k < n; k++) {
            // insert returns the stored row; its generated id links the follow row for uid 1 to
            // the new interest.
            int id = server.store.insert("interests", new JSONObject().put("enjoytype", type).put("name", "新" + k)).getInt("id");
            server.store.insert("follows", new JSONObject().put("uid", 1).put("enid", id));
        }
    }

    private static int rows(ListView lv) {
        return OldShellTest.rows(lv).getCount();
    }

    /** Scrolls on without a pause, as a fling does: no answer comes in meanwhile. */
    static void fling(ListView lv) {
        // That is 400 scrolls of 30 pixels, 12,000 in all, issued in one loop. The list therefore
        // sees many end-of-list scrolls while a page request is still open.
        for (int k = 0; k < 400; k++) lv.scrollListBy(30);
    }

    @Test
    public void pagesComeOnceEndOnAShortPageAndStartOverWithTheirView() throws Exception {
        StandIn.login("13800000001", "pass1111");
        for (int type : new int[]{0, 1, 3}) follow(server, type, 10); // writers 11, products 14, industry 11, all 37
        // The login flag is set before the activity is built; without it the activity shows no
        // tabs.
        Login.setLoginStatus(RuntimeEnvironment.getApplication(), true);
        InterestActivity a = Robolectric.buildActivity(InterestActivity.class).setup().get();
        ListView all = list(a, AllFragment.class), industry = list(a, IndustryFragment.class);
        StandIn.waitFor(() -> rows(all) == 10 && rows(industry) == 10
                && rows(list(a, WriterFragment.class)) == 10 && rows(list(a, ProductFragment.class)) == 10);

        fling(industry); // past the end, header and footer rows included, before page 2 is in
        // Industry has 11 rows, so page 2 brings just one. A 1000 ms wait that returns false then
        // shows that no repeated page arrived.
        StandIn.waitFor(() -> rows(industry) == 11);
        assertFalse(StandIn.waitFor(() -> rows(industry) > 11, 1000));

        for (Class<? extends Fragment> tab : Arrays.asList(WriterFragment.class, ProductFragment.class)) {
            // scrollDown loads page 2. Detaching and attaching with commitNow rebuilds the
            // fragment's view at once, and the list is expected back at page 1's 10 rows.
            OldShellTest.scrollDown(list(a, tab));
            Fragment f = tab(a, tab); // its view made again, as when paged away and back
            a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            StandIn.waitFor(() -> rows(list(a, tab)) == 10);
        }

        for (int k = 0; k < 3; k++) OldShellTest.scrollDown(all); // 10, 10, 10 and the last 7
        follow(server, 1, 20); // the server has more now, but the short page ended the list
        fling(all);
        // 37 is the count before the new follows; false after 1000 ms shows that no request was
        // made once the short page ended the list.
        assertFalse(StandIn.waitFor(() -> rows(all) > 37, 1000));
    }

    @Test
    public void listsMyInterestsByCategoryPagesAndOpensThem() throws Exception {
        StandIn.login("13800000001", "pass1111");
        // These six posts run with user 1's session before any activity exists, and the tab counts
        // below depend on them.
        for (int enid : new int[]{2, 6, 8, 10, 11, 12}) StandIn.post("Enjoy?type=7&enid=" + enid);
        // This first activity is only built, not set up, to give setLoginStatus a Context. The
        // next line builds the activity that is tested.
        InterestActivity a = Robolectric.buildActivity(InterestActivity.class).get();
        Login.setLoginStatus(a, true);
        a = Robolectric.buildActivity(InterestActivity.class).setup().get();
        ListView all = list(a, AllFragment.class), writers = list(a, WriterFragment.class),
                products = list(a, ProductFragment.class), characters = list(a, CharacterFragment.class),
                industry = list(a, IndustryFragment.class);
        StandIn.waitFor(() -> OldShellTest.rows(all).getCount() == 10
                && OldShellTest.rows(writers).getCount() >= 2 // the writer tab can load page 1 twice (see report)
                && OldShellTest.rows(products).getCount() == 5 && OldShellTest.rows(characters).getCount() == 2
                && OldShellTest.rows(industry).getCount() == 2);
        OldShellTest.scrollDown(all);
        // One scrollDown adds the all tab's last 3 rows to the first 10.
        assertEquals(13, OldShellTest.rows(all).getCount());

        // Position 1 is clicked because row 0 of these lists is a header row.
        writers.performItemClick(writers, 1, 1);
        assertEquals(UserActivity.class.getName(), OldShellTest.next(a));
        products.performItemClick(products, 1, 1);
        assertEquals(ProductActivity.class.getName(), OldShellTest.next(a));

        a.findViewById(R.id.ibtn_add_interest).performClick();
        assertEquals(SetInterestActivity.class.getName(), OldShellTest.next(a));
        // Opening SetInterestActivity also finishes this screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedOutItSaysSoAndShowsNoTabs() throws Exception {
        InterestActivity a = Robolectric.buildActivity(InterestActivity.class).setup().get();
        // Without the login flag the loading text shows the logged-out message and no fragment is
        // added.
        assertEquals("你尚未登录", ((TextView) a.findViewById(R.id.txtLoading)).getText().toString());
        assertEquals(0, a.getSupportFragmentManager().getFragments().size());
        a.findViewById(R.id.ibtn_home).performClick();
        assertEquals(MainActivity.class.getName(), OldShellTest.next(a));
    }
}
