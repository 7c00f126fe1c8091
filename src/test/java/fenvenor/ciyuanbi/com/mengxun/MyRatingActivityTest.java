package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import Model.Interest;

/** My airing series by status: MyRatingActivity's three RateFragment tabs (Enjoy type=51). */
@RunWith(RobolectricTestRunner.class)
public class MyRatingActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static MyRatingActivity open(String phone, String password) throws Exception {
        StandIn.login(phone, password);
        return Robolectric.buildActivity(MyRatingActivity.class, new Intent()).setup().get();
    }

    /** The list of the k-th RateFragment created (tabs are created in order as the pager reaches them). */
    private static ListView list(MyRatingActivity a, int k) {
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        return k < fs.size() && fs.get(k).getView() != null ? (ListView) fs.get(k).getView().findViewById(R.id.xlv_interest) : null;
    }

    private static String row(ListView l, int k) {
        return ((Interest) l.getAdapter().getItem(k + 1)).getName(); // row k sits under XListView's header
    }

    private static int rows(ListView l) {
        return l == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void showsMySeriesByStatusAndOpensOne() throws Exception {
        MyRatingActivity a = open("13800000001", "pass1111"); // 小明: statuses on 夏日重现, none yet on 葬送的芙莉莲
        StandIn.waitFor(() -> rows(list(a, 0)) == 1);
        assertEquals("夏日重现", row(list(a, 0), 0));
        ListView l = list(a, 0); // its row's view reused for an item of another kind hides the series' status
        android.view.View v = l.getAdapter().getView(1, null, l);
        ((Interest) l.getAdapter().getItem(1)).setInterestType(2);
        assertEquals(android.view.View.GONE, l.getAdapter().getView(1, v, l).findViewById(R.id.layout_NewRate_state).getVisibility());
        ((Interest) l.getAdapter().getItem(1)).setInterestType(1);
        a.findViewById(R.id.rl_rating_tab_not_comments).performClick();
        StandIn.waitFor(() -> rows(list(a, 2)) == 1);
        assertEquals(2, a.pager.getCurrentItem());
        assertEquals("葬送的芙莉莲", row(list(a, 2), 0));
        assertEquals(0, rows(list(a, 1)));

        ListView following = list(a, 0);
        following.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((Interest) next.getSerializableExtra("result")).getId());
    }

    /** 小红 only dropped 夏日重现: it shows under "abandon", and her empty first tab moves to the third. */
    @Test
    public void droppedSeriesAndEmptyFirstTab() throws Exception {
        MyRatingActivity a = open("13800000002", "pass2222");
        StandIn.waitFor(() -> rows(list(a, 1)) == 1 && a.pager.getCurrentItem() == 2);
        assertEquals("夏日重现", row(list(a, 1), 0));
        assertEquals(0, rows(list(a, 0)));
    }
}
