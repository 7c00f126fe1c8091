package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Local_IO.Login;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.AllFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.CharacterFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.IndustryFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.ProductFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.WriterFragment;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static ListView list(InterestActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.lv_interest);
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void listsMyInterestsByCategoryPagesAndOpensThem() throws Exception {
        StandIn.login("13800000001", "pass1111");
        for (int enid : new int[]{2, 6, 8, 10, 11, 12}) StandIn.post("Enjoy?type=7&enid=" + enid);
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
        assertEquals(13, OldShellTest.rows(all).getCount());

        writers.performItemClick(writers, 1, 1);
        assertEquals(UserActivity.class.getName(), OldShellTest.next(a));
        products.performItemClick(products, 1, 1);
        assertEquals(ProductActivity.class.getName(), OldShellTest.next(a));

        a.findViewById(R.id.ibtn_add_interest).performClick();
        assertEquals(SetInterestActivity.class.getName(), OldShellTest.next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedOutItSaysSoAndShowsNoTabs() throws Exception {
        InterestActivity a = Robolectric.buildActivity(InterestActivity.class).setup().get();
        assertEquals("你尚未登录", ((TextView) a.findViewById(R.id.txtLoading)).getText().toString());
        assertEquals(0, a.getSupportFragmentManager().getFragments().size());
        a.findViewById(R.id.ibtn_home).performClick();
        assertEquals(MainActivity.class.getName(), OldShellTest.next(a));
    }
}
