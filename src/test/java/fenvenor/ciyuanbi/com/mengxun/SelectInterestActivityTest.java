package fenvenor.ciyuanbi.com.mengxun;

import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000003", "pass3333"); // follows one interest
    }

    @Test
    public void fewerThanThreeRefusedThenThreeAreFollowed() throws Exception {
        Activity a = Robolectric.buildActivity(SelectInterestActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_interest);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Set<Integer> picked = new HashSet<>();
        for (int k = 0; k < 3; k++) {
            if (k == 2) {
                a.findViewById(R.id.layout_confirm).performClick();
                assertEquals("你至少需要选择3个", ShadowToast.getTextOfLatestToast());
                assertNull(nextStarted(a));
            }
            grid.performItemClick(grid.getAdapter().getView(k, null, grid), k, k);
            picked.add(((Interest) grid.getAdapter().getItem(k)).getId());
        }
        assertEquals("(3) ", ((TextView) a.findViewById(R.id.txt_select_count)).getText().toString());
        a.findViewById(R.id.layout_confirm).performClick();
        StandIn.waitFor(() -> a.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), nextStarted(a));
        Set<Integer> followed = new HashSet<>();
        server.store.find("follows", f -> f.optInt("uid") == 3).forEach(f -> followed.add(f.optInt("enid")));
        assertTrue(followed + " lacks " + picked, followed.containsAll(picked));
        assertEquals(4, followed.size());
    }
}
