/*
 * Tests the user's circle summary screen. After a good login it waits for the nickname to appear,
 * then checks the friend count, the post count, the rating label, which is counted from the store,
 * and the app list. Next it taps three entries and checks which activity each one starts. With a
 * wrong password the load fails and an error toast appears.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleNotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCircleActivityTest {
    private stubserver.StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private static String text(MyCircleActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity gives null if nothing was started, so a dead entry fails here with an
     * exception rather than a wrong name.
     */
    private static String opens(MyCircleActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsMyCircleAndOpensItsEntries() throws Exception {
        StandIn.login("13800000001", "pass1111");
        MyCircleActivity a = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        // The nickname appears only once the summary has loaded, so the later checks read loaded
        // values.
        StandIn.waitFor(() -> "小明".equals(text(a, R.id.nickName_mycircle)));
        assertEquals("1", text(a, R.id.text_userNum_mycircle)); // 小红
        assertEquals("5", text(a, R.id.text_messageNum_mycircle)); // posts 1, 5, 9, 11, 17
        // The expected count comes from the ratings table itself, so the check follows whatever
        // data is seeded.
        assertEquals("点评兴趣\n" + server.store.find("ratings", r -> r.optInt("uid") == 1).size() + "个",
                text(a, R.id.commentInterest_mycircle));
        // The circle screen's app list shows 3 items.
        assertEquals(3, ((ListView) a.findViewById(R.id.app_list_mycircle)).getAdapter().getCount());

        assertEquals(MoreAppActivity.class.getName(), opens(a, R.id.lookMore_mycircle));
        assertEquals(CircleNotificationActivity.class.getName(), opens(a, R.id.messageNum_mycircle));
        assertEquals(MyFriendActivity.class.getName(), opens(a, R.id.userNum_mycircle));
    }

    @Test
    public void failedLoadShowsToast() throws Exception {
        // The wrong password leaves no valid session, so the summary request fails.
        StandIn.login("13800000001", "wrong");
        Robolectric.buildActivity(MyCircleActivity.class).setup();
        StandIn.waitFor(() -> "请求数据发生错误...".equals(ShadowToast.getTextOfLatestToast()));
    }
}
