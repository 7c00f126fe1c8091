package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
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

import Model.Interest;

@RunWith(RobolectricTestRunner.class)
public class MyInterestActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    static ListView tab(MyInterestActivity a, int k) {
        ViewPager pager = a.findViewById(R.id.viewpager_interest);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(k);
        return f.getView() == null ? null : f.getView().findViewById(R.id.xlv_interest);
    }

    static int rows(ListView lv) {
        return lv == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** 小明's follows: four works in the first tab; the writers' tab holds 虚渊玄, whose row opens his page. */
    @Test
    public void tabsByType() throws Exception {
        MyInterestActivity a = Robolectric.buildActivity(MyInterestActivity.class).setup().get();
        StandIn.waitFor(() -> rows(tab(a, 0)) == 4);
        a.findViewById(R.id.rl_interest_tab_writer).performClick();
        StandIn.waitFor(() -> rows(tab(a, 3)) == 1);
        tab(a, 3).performItemClick(null, 1, 1);
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("虚渊玄", ((Interest) user.getSerializableExtra("result")).getName());
    }
}
