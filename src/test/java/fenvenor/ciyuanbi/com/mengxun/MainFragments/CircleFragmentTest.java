package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import CustomView.XListView;
import ListAdapters.CircleAdapter;
import Local_IO.AppUntil;
import Local_IO.Login;
import Model.CircleMessage;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.MainSwipeActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Opens a session and stores the login as LoginActivity does. */
    public static void signIn(String phone, String password) throws Exception {
        JSONObject o = new JSONObject(StandIn.login(phone, password)).getJSONObject("obj");
        Context c = RuntimeEnvironment.getApplication();
        Login.init(c);
        Login.addId(c, o.getInt("uid"));
        Login.setUserimg(c, AppUntil.IMG_BASE_URL + o.getString("userimg"));
    }

    public static CircleAdapter adapterOf(XListView list) {
        return (CircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void feedListsEveryKindPagesAndTakesBackTheDetailResult() throws Exception {
        signIn("13800000001", "pass1111");
        MainSwipeActivity main = Robolectric.buildActivity(MainSwipeActivity.class).setup().get();
        XListView list = main.findViewById(R.id.xlv_circle);
        CircleAdapter adapter = adapterOf(list);
        StandIn.waitFor(() -> adapter.getCount() == 10);
        CircleFragment feed = (CircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_main);
        int total = new JSONObject(StandIn.post("Community?type=1&rows=99&page=1")).getInt("total");
        while (adapter.getCount() < total) {
            int before = adapter.getCount();
            feed.onLoadMore();
            StandIn.waitFor(() -> adapter.getCount() > before);
        }
        Set<String> kinds = new HashSet<>();
        for (CircleMessage m : adapter.getList()) kinds.add(m.getMestype());
        assertTrue(kinds.toString(), kinds.containsAll(java.util.Arrays.asList("0", "1", "2", "4", "5", "6", "7")));
        feed.onRefresh();
        StandIn.waitFor(() -> adapter.getCount() == 10);

        // double tap on the circle tab goes back to the top
        list.setSelection(6);
        main.findViewById(R.id.ibtn_circle).performClick();
        main.findViewById(R.id.ibtn_circle).performClick();
        assertEquals(0, list.getSelectedItemPosition() <= 0 ? 0 : list.getFirstVisiblePosition());

        // a row opens the detail; what it hands back replaces the row
        int row = 0;
        while ("4".equals(adapter.getList().get(row).getMestype())) row++;
        list.performItemClick(list.getChildAt(0), row + 1, row + 1);
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(CircleDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        CircleMessage shown = (CircleMessage) opened.intent.getSerializableExtra("message");
        StandIn.post("Community?type=4&messageid=" + shown.getId() + "&cotext=nice");
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, opened.intent).setup().get();
        StandIn.waitFor(() -> detail.findViewById(R.id.layout_comments).getVisibility() == 0
                && ((android.view.ViewGroup) detail.findViewById(R.id.layout_comments)).getChildCount() > shown.getComments().size());
        detail.onBackPressed();
        Intent back = shadowOf(detail).getResultIntent();
        shadow.receiveResult(opened.intent, shadowOf(detail).getResultCode(), back);
        final int r = row;
        assertEquals(shown.getComments().size() + 1, adapter.getList().get(r).getComments().size());
    }
}
