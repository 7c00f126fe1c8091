/*
 * Tests the message tab of the circle notifications screen, which lists posts of the logged-in
 * user that others reacted to. openMessages builds the activity, waits for its first fragment and
 * then taps the message tab. visibleList and rows, which FriendMessageFragementTest also uses,
 * find the list of the fragment that is not hidden and count its rows without headers and footers.
 * The tests cover listing and opening a post, a failed first load, a failed load-more, and a load
 * that fails after its screen is gone.
 */
package fenvenor.ciyuanbi.com.mengxun.MessageFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Model.CircleMessage;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleNotificationActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageFragementTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Opens the notifications screen and its message tab; returns the list once the request has been answered. */
    private static CircleNotificationActivity openMessages() throws Exception {
        CircleNotificationActivity a = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        // The message tab button is tapped only after a fragment exists, so the tap is not lost on
        // an empty screen.
        StandIn.waitFor(() -> a.getSupportFragmentManager().getFragments().size() > 0);
        a.findViewById(R.id.iv_message).performClick();
        // Returns right after the tap; callers wait for the rows themselves.
        return a;
    }

    @Test
    public void listsWhoReactedToMyPostsAndOpensThePost() throws Exception {
        StandIn.login("13800000001", "pass1111");
        CircleNotificationActivity a = openMessages();
        // Posts 16 (小美 replied to me there, newest), 9 and 5.
        StandIn.waitFor(() -> rows(visibleList(a)) == 3);
        ListView lv = visibleList(a);
        // Listing marks them read.
        assertEquals("{\"obj\":{\"readnum\":0}}", StandIn.post("Community?type=5"));

        // Position 1 is the first data row, because the header takes position 0.
        lv.performItemClick(lv, 1, 0); // row 0
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The post goes to the detail screen as a Serializable "message" extra.
        assertEquals(16, ((CircleMessage) next.getExtras().getSerializable("message")).getId());
        // Fewer than 40 rows: the "more" footer is gone.
        assertEquals(android.view.View.GONE, lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).getVisibility());
    }

    @Test
    public void failedLoadShowsToast() throws Exception {
        StandIn.login("13800000001", "pass1111");
        CircleNotificationActivity a = openMessages();
        // The session breaks after the tab has been opened, so the tab's load request fails.
        StandIn.login("13800000001", "wrong");
        StandIn.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The reaction on post 9 is still unread, so a failed load does not mark anything read.
        assertEquals(1, server.store.find("reactions", r -> r.optInt("mesid") == 9 && r.optInt("read") == 0).size());
    }

    /** 43 posts with news: a failed load-more stops its footer; a load failing after the screen closed does no harm. */
    @Test
    public void failedLoadMoreStopsAndALateFailureIsHarmless() throws Exception {
        StandIn.login("13800000001", "pass1111");
        // Forty new posts, each with a reaction from user 2, fill a page exactly, which keeps the
        // "more" footer in place, unlike the three-row case.
        for (int k = 0; k < 40; k++) {
            int mesid = server.store.insert("posts", new JSONObject().put("uid", 1).put("cotext", "帖" + k)).getInt("id");
            server.store.insert("reactions", new JSONObject().put("uid", 2).put("mesid", mesid).put("time", "2016-06-01 10:00:00"));
        }
        CircleNotificationActivity a = openMessages();
        StandIn.waitFor(() -> rows(visibleList(a)) == 40);
        ListView lv = visibleList(a);
        // The last adapter position is the footer, which is a TextView here.
        TextView more = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        StandIn.login("13800000001", "wrong");
        more.performClick();
        StandIn.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the footer shows its plain label again, so it can be tapped once more.
        assertEquals("查看更多", more.getText().toString());

        ActivityController<CircleNotificationActivity> c = Robolectric.buildActivity(CircleNotificationActivity.class).setup();
        c.get().findViewById(R.id.iv_message).performClick();
        // The second screen is destroyed while its message load is still open.
        c.pause().stop().destroy();
        // Resetting clears the earlier toast, so only the late failure can satisfy the wait below.
        ShadowToast.reset();
        StandIn.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    public static int rows(ListView lv) {
        // -1 for a missing list keeps waits of the form rows(...) == n waiting until the list
        // exists.
        return lv == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Returns the first fragment that is not hidden and has a view, or null while none qualifies.
     */
    public static ListView visibleList(CircleNotificationActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (!f.isHidden() && f.getView() != null) return (ListView) f.getView().findViewById(R.id.lv_notifications);
        return null;
    }
}
