package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import Model.Interest;
import stubserver.StubServer;

/** My airing series by status: MyRatingActivity's three RateFragment tabs (Enjoy type=51). */
@RunWith(RobolectricTestRunner.class)
public class MyRatingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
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

    /** 小明's one series yet to rate turns load-more off; with ten more followed, a refresh turns it on again. */
    @Test
    public void aFullPageAfterAShortOneLoadsMoreAgain() throws Exception {
        StandIn.login("13800000001", "pass1111");
        ActivityController<MyRatingActivity> c = Robolectric.buildActivity(MyRatingActivity.class, new Intent()).setup();
        MyRatingActivity a = c.get();
        a.findViewById(R.id.rl_rating_tab_not_comments).performClick();
        StandIn.waitFor(() -> rows(list(a, 2)) == 1);
        for (int k = 0; k < 10; k++) {
            int id = server.store.insert("interests", new JSONObject().put("anime", 0).put("enjoytype", 1).put("name", "新番" + k)).getInt("id");
            server.store.insert("follows", new JSONObject().put("uid", 1).put("enid", id).put("time", "2016-05-01 20:00:00"));
        }
        c.pause().resume();
        StandIn.waitFor(() -> rows(list(a, 2)) == 10);
        ListView l = list(a, 2);
        l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
        StandIn.waitFor(() -> rows(list(a, 2)) == 11);
    }
}
