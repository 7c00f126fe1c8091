/*
 * Tests the friend-request tab of the circle notifications screen: accepting, rejecting and
 * opening a requester, and paging. Each test reads the list through MessageFragementTest's
 * visibleList and rows helpers and finds row views by the friend's name. The server field's store
 * is read to check a request's saved state and is written to set up races and large data sets.
 * Swapping the login to a wrong password partway through a test makes later calls fail, while the
 * views already shown stay in place.
 */
package fenvenor.ciyuanbi.com.mengxun.MessageFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import Model.User;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleNotificationActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.UserDetailActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendMessageFragementTest {
    /**
     * Gives direct access to the friends table, both to read a request's state and to change it
     * behind the app's back.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** 小明's notifications screen, on the friend-request tab with his two requests listed. */
    static ListView requestsOf小明() throws Exception {
        StandIn.login("13800000001", "pass1111");
        CircleNotificationActivity a = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        // rows() returns -1 while no visible list exists yet, so the wait cannot pass before the
        // tab has a list.
        StandIn.waitFor(() -> MessageFragementTest.rows(MessageFragementTest.visibleList(a)) == 2);
        ListView lv = MessageFragementTest.visibleList(a);
        return lv;
    }

    /** The shown row whose name is the given one. */
    public static View row(ListView lv, String name) {
        // Only the children that are currently laid out are searched, so a row that has scrolled
        // off screen is not found.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_friend_name);
            // The null check skips children that have no name view, such as header or footer
            // views.
            if (t != null && name.contentEquals(t.getText())) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private int state(int requestId) {
        // optInt gives 0 when the field is missing, which matches an unanswered request; the tests
        // expect 1 after an accept and 2 after a reject.
        return server.store.byId("friends", requestId).optInt("state");
    }

    @Test
    public void acceptRejectAndOpenRequester() throws Exception {
        ListView lv = requestsOf小明();
        View 阿强 = row(lv, "阿强"); // requests 3 and 2, newest first
        阿强.findViewById(R.id.iv_friend_agree).performClick();
        lv.getAdapter().getView(2, 阿强, lv); // the row's view is reused for 小美 before the answer
        // Adapter position 1 is list row 0 (the header takes position 0), so the accept has to
        // update the model item and not the row view it was sent from.
        StandIn.waitFor(() -> ((User) lv.getAdapter().getItem(1)).getRole() == 1);
        // An extra second on the main looper lets the redraw from the answer take place before the
        // rows are looked up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rows are looked up again because the old reference was rebound to another item.
        阿强 = row(lv, "阿强");
        View 小美 = row(lv, "小美");
        assertEquals(View.VISIBLE, 阿强.findViewById(R.id.iv_friend_agreed).getVisibility());
        assertEquals(View.GONE, 阿强.findViewById(R.id.ll_friend_add).getVisibility());
        // The second person's buttons still show, which proves that the accept result was not
        // written onto the reused view.
        assertEquals(View.VISIBLE, 小美.findViewById(R.id.ll_friend_add).getVisibility());
        assertEquals(1, state(3));

        小美.findViewById(R.id.iv_friend_reject).performClick();
        StandIn.waitFor(() -> 小美.findViewById(R.id.iv_friend_rejected).getVisibility() == View.VISIBLE);
        assertEquals(2, state(2));

        // The position is 1 because of the header row.
        lv.performItemClick(lv, 1, 0); // list row 0: 阿强
        Intent next = shadowOf((android.app.Activity) lv.getContext()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        // The requester's uid travels as the "uid" extra; 0 is the default, so a missing extra
        // would fail here.
        assertEquals(3, next.getIntExtra("uid", 0));
    }

    @Test
    public void refusedOrFailedAnswersKeepTheButtons() throws Exception {
        ListView lv = requestsOf小明();
        View 阿强 = row(lv, "阿强");
        // Accepted meanwhile (another device): the stand-in refuses, its desc is shown, the row keeps its buttons.
        server.store.byId("friends", 3).put("state", 1);
        阿强.findViewById(R.id.iv_friend_agree).performClick();
        StandIn.waitFor(() -> "已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, 阿强.findViewById(R.id.ll_friend_add).getVisibility());
        assertTrue(阿强.findViewById(R.id.iv_friend_agree).isClickable());
        assertTrue(阿强.findViewById(R.id.iv_friend_reject).isClickable());

        // Session gone: HTTP failure, nothing changes and both buttons can be tapped again.
        View 小美 = row(lv, "小美");
        StandIn.login("13800000001", "wrong");
        小美.findViewById(R.id.iv_friend_reject).performClick();
        // The wait ends only once reject can be tapped again, so the test cannot pass while the
        // failed request is still out.
        StandIn.waitFor(() -> 小美.findViewById(R.id.iv_friend_reject).isClickable());
        assertTrue(小美.findViewById(R.id.iv_friend_agree).isClickable());
        assertEquals(View.VISIBLE, 小美.findViewById(R.id.ll_friend_add).getVisibility());
        // 0 means the request stayed unanswered on the server.
        assertEquals(0, state(2));
    }

    /** 105 requests, 100 a page: the next page fails when the end is reached, and reaching it again loads it. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // With the two seeded requests this makes 105, so the first page holds 100 and the second
        // holds 5.
        for (int k = 0; k < 103; k++) server.store.insert("friends", new JSONObject().put("uid", 2).put("fid", 1).put("state", 0));
        StandIn.login("13800000001", "pass1111");
        CircleNotificationActivity a = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        StandIn.waitFor(() -> MessageFragementTest.rows(MessageFragementTest.visibleList(a)) == 100);
        ListView lv = MessageFragementTest.visibleList(a);
        // The loading animation sits beside the list in the list's parent, not inside the list.
        View loading = ((View) lv.getParent()).findViewById(R.id.layout_animation);
        // A wrong password makes the next-page request fail.
        StandIn.login("13800000001", "wrong");
        loading.setVisibility(View.VISIBLE); // hidden again once the answer is in
        scrollDown(lv);
        // The loading view going away marks that the failed answer has arrived.
        StandIn.waitFor(() -> loading.getVisibility() == View.GONE);
        StandIn.login("13800000001", "pass1111");
        scrollDown(lv);
        // 105 rows shows the failed page was requested again rather than skipped.
        StandIn.waitFor(() -> MessageFragementTest.rows(lv) == 105);
    }

    private static void scrollDown(ListView lv) {
        // The bound is re-read on each pass, so if a page arrives during the loop the scroll
        // carries on to the new end.
        for (int k = 80; k < lv.getAdapter().getCount(); k++) {
            lv.setSelection(k);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
