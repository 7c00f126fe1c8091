package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import Local_IO.Login;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleNotificationActivity;
import fenvenor.ciyuanbi.com.mengxun.MessageFragments.FriendMessageFragementTest;
import fenvenor.ciyuanbi.com.mengxun.MessageFragments.MessageFragementTest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** The profile of uid, as a circle avatar opens it, once its first page is shown. */
    static UserDetailActivity open(int uid) throws Exception {
        // The intent names the component explicitly, as a click on a circle avatar would.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("uid", uid);
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, i).setup().get();
        StandIn.waitFor(() -> ((TextView) a.findViewById(R.id.tv_detail_top_head)).getText().length() > 0);
        return a;
    }

    static View add(UserDetailActivity a) {
        return a.findViewById(R.id.iv_detail_add_friend);
    }

    static View remove(UserDetailActivity a) {
        return a.findViewById(R.id.iv_detail_remove_friend);
    }

    static boolean waiting(UserDetailActivity a) {
        // The add icon shows pending by switching to detail_wait; the shadow reports which
        // resource the drawable came from.
        return shadowOf(((ImageView) add(a)).getDrawable()).getCreatedFromResId() == R.mipmap.detail_wait;
    }

    @Test
    public void friendRequestIsSeenByTheOtherUser() throws Exception {
        StandIn.login("13800000004", "pass4444"); // 小美 looks at 小红, not a friend
        UserDetailActivity a = open(2);
        assertEquals("小红", ((TextView) a.findViewById(R.id.tv_detail_username)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.xlv_detail_comment);
        // Only content rows are counted: 7 for 小红, after the list's header and footer are
        // subtracted.
        assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, remove(a).getVisibility());
        add(a).performClick();
        StandIn.waitFor(() -> waiting(a));
        // While a request is pending the add button no longer takes clicks.
        assertFalse(add(a).isClickable());

        // Logs in as 小红 to see the request from her side.
        StandIn.login("13800000002", "pass2222");
        CircleNotificationActivity n = Robolectric.buildActivity(CircleNotificationActivity.class).setup().get();
        StandIn.waitFor(() -> MessageFragementTest.rows(MessageFragementTest.visibleList(n)) == 1); // lands on requests
        // The request row is looked up by the sender's nickname.
        FriendMessageFragementTest.row(MessageFragementTest.visibleList(n), "小美");
    }

    @Test
    public void removeFriend() throws Exception {
        StandIn.login("13800000001", "pass1111"); // 小明 and 小红 are friends
        UserDetailActivity a = open(2);
        assertEquals(View.GONE, add(a).getVisibility());
        remove(a).performClick();
        StandIn.waitFor(() -> add(a).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, remove(a).getVisibility());
        // No friendship with state 1 is left in the store.
        assertEquals(0, server.store.find("friends", f -> f.optInt("state") == 1).size());

        StandIn.login("13800000002", "pass2222"); // 小红 now sees 小明 as not a friend
        UserDetailActivity b = open(1);
        assertEquals(View.VISIBLE, add(b).getVisibility());
        // Removal leaves no pending request behind, so the add icon is the plain one.
        assertFalse(waiting(b));
    }

    @Test
    public void iconShowsPendingAndOwnProfileHasNone() throws Exception {
        StandIn.login("13800000001", "pass1111");
        UserDetailActivity a = open(4); // 小美 asked 小明: pending
        assertEquals(View.VISIBLE, add(a).getVisibility());
        assertEquals(true, waiting(a));
        assertFalse(add(a).isClickable());

        // Sets the logged-in id to 1, so opening uid 1 shows the user's own profile.
        Login.addId(RuntimeEnvironment.getApplication(), 1);
        UserDetailActivity own = open(1);
        // On one's own profile both friend buttons are invisible rather than gone.
        assertEquals(View.INVISIBLE, add(own).getVisibility());
        assertEquals(View.INVISIBLE, remove(own).getVisibility());
    }

    @Test
    public void refusalsAndFailuresAreToasted() throws Exception {
        StandIn.login("13800000001", "pass1111");
        UserDetailActivity b = open(2);
        // The friendship vanishes while the screen still shows the remove button.
        server.store.table("friends").clear(); // removed meanwhile
        remove(b).performClick();
        StandIn.waitFor(() -> "你们还不是好友".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen keeps the remove button.
        assertEquals(View.VISIBLE, remove(b).getVisibility());

        StandIn.login("13800000003", "pass3333"); // 阿强 looks at 小红
        UserDetailActivity a = open(2);
        // The two become friends while the screen still shows the add button.
        server.store.insert("friends", new org.json.JSONObject().put("uid", 2).put("fid", 3).put("state", 1)); // friends meanwhile
        add(a).performClick();
        StandIn.waitFor(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waiting(a));

        StandIn.login("13800000001", "wrong"); // no session: HTTP failure
        add(a).performClick();
        StandIn.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));

        // Thirteen extra follows give user 2 more than one page of contents, so the footer offers
        // more.
        for (int k = 1; k <= 13; k++) server.store.insert("follows", new org.json.JSONObject().put("uid", 2).put("enid", k));
        UserDetailActivity more = open(2); // more than a page
        StandIn.offline();
        // The footer is a private field of the list and is read by reflection.
        TextView footer = ReflectionHelpers.getField(more.findViewById(R.id.xlv_detail_comment), "mFooterView");
        footer.performClick();
        StandIn.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // The footer label returns to 查看更多 after the failed load.
        assertEquals("查看更多", footer.getText().toString());
        ShadowToast.reset();
        // A fresh screen opened offline also reports the network error.
        Robolectric.buildActivity(UserDetailActivity.class, new Intent().putExtra("uid", 2)).setup();
        StandIn.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
