/*
 * Tests the friend list screen. The first test makes the user who logs in second accept a friend
 * request through StandIn, then opens the list, lays it out and checks the two names in order
 * before opening the second friend's profile. The second test shows the error toast after a load
 * with a wrong password.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Only the list is returned; tests reach the activity again through the list's context.
     */
    private static ListView openList() {
        MyFriendActivity a = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        return (ListView) a.findViewById(R.id.lv_my_friend);
    }

    @Test
    public void listsMyFriendsAndOpensTheirProfile() throws Exception {
        StandIn.login("13800000003", "pass3333");
        StandIn.post("friend?type=0&uid=2"); // 阿强 asks 小红, who accepts
        StandIn.login("13800000002", "pass2222");
        StandIn.post("friend?type=1&friendid=4");
        ListView lv = openList(); // 小红's friends: 小明 (seeded) and 阿强
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 2);
        // Without a layout pass the list has no child views, so getChildAt would return null.
        lv.layout(0, 0, 480, 800);
        assertEquals("小明", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_friend_name)).getText().toString());
        assertEquals("阿强", ((TextView) lv.getChildAt(1).findViewById(R.id.txt_friend_name)).getText().toString());

        // The second row opens the profile of user 3.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent next = shadowOf((MyFriendActivity) lv.getContext()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("uid", 0));
    }

    @Test
    public void failedLoadShowsToast() throws Exception {
        StandIn.login("13800000001", "wrong");
        openList();
        StandIn.waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
