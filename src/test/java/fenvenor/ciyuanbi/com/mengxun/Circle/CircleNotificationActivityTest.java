/*
 * Drives CircleNotificationActivity under Robolectric and checks which of its two fragments it
 * shows first, and how the two header icons switch between them. Each test logs in before building
 * the activity, so the activity's startup request carries that session. The chosen fragment
 * appears only when an answer arrives, so each test polls with StandIn.waitFor. shown() finds the
 * visible fragment of a class, and icon() reads the resource an ImageView's drawable was made
 * from, so assertions compare directly against R.mipmap ids.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenvenor.ciyuanbi.com.mengxun.MessageFragments.FriendMessageFragement;
import fenvenor.ciyuanbi.com.mengxun.MessageFragments.MessageFragement;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CircleNotificationActivityTest {
    @Before
    public void setUp() throws Exception {
        // Starts the server through StandIn before every test; the login and post calls below need
        // it running.
        StandIn.start();
    }

    /** The fragment of that class that is added and not hidden, or null. */
    static Fragment shown(CircleNotificationActivity a, Class<?> type) {
        // A fragment counts only when it is added and not hidden, so one kept hidden in the
        // manager for switching back is ignored. If several match, the first in the manager's list
        // wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return f;
        return null;
    }

    static int icon(CircleNotificationActivity a, int id) {
        // The cast assumes id names an ImageView. The shadow's getCreatedFromResId gives the
        // resource the drawable was inflated from, which is what lets the asserts use R.mipmap
        // constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensOnFriendRequestsWhenUnreadThenIconsSwitchTabs() throws Exception {
        StandIn.login("13800000001", "pass1111"); // 小明 has two unread requests (阿强, 小美)
        CircleNotificationActivity a = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        // The icon asserts are valid only after this wait, since the fragment is chosen once the
        // unread check answers.
        StandIn.waitFor(() -> shown(a, FriendMessageFragement.class) != null);
        assertEquals(R.mipmap.friend_request_on, icon(a, R.id.iv_friend_request));
        assertEquals(R.mipmap.message_off, icon(a, R.id.iv_message));

        a.findViewById(R.id.iv_message).performClick();
        // Both conditions are waited on, so the check covers the old tab being hidden and not only
        // the new one being shown.
        StandIn.waitFor(() -> shown(a, MessageFragement.class) != null && shown(a, FriendMessageFragement.class) == null);
        assertEquals(R.mipmap.message_on, icon(a, R.id.iv_message));

        a.findViewById(R.id.iv_friend_request).performClick();
        StandIn.waitFor(() -> shown(a, FriendMessageFragement.class) != null && shown(a, MessageFragement.class) == null);
        assertEquals(R.mipmap.friend_request_on, icon(a, R.id.iv_friend_request));
    }

    @Test
    public void noUnreadRequestsOpensMessagesAndNoSessionOpensNothing() throws Exception {
        StandIn.login("13800000002", "pass2222"); // 小红 has no pending request
        CircleNotificationActivity a = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        StandIn.waitFor(() -> shown(a, MessageFragement.class) != null);
        assertEquals(null, shown(a, FriendMessageFragement.class));

        // Requests already listed are no longer unread: 小明 lands on messages the second time.
        StandIn.login("13800000001", "pass1111");
        // rows=100 asks for one page large enough to hold every pending request, so both requests
        // are listed by this call.
        StandIn.post("friend?type=5&rows=100&page=1");
        CircleNotificationActivity again = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        StandIn.waitFor(() -> shown(again, MessageFragement.class) != null);

        StandIn.login("13800000001", "wrong"); // session closed: the stand-in refuses, nothing is shown
        CircleNotificationActivity none = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        // A condition that is never true makes waitFor just let 1000 ms pass, giving any late
        // answer time to add a fragment before the emptiness check.
        StandIn.waitFor(() -> false, 1000);
        assertTrue(none.getSupportFragmentManager().getFragments().isEmpty());
    }
}
