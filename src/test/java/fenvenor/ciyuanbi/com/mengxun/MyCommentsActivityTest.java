/*
 * Tests the screen that lists the logged-in user's comments. The first test posts a comment
 * through StandIn so the list has two entries, then checks the newest and opens the article of the
 * other. The second test logs in with a bad password, waits for any toast and checks that the list
 * stays empty.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Model.MainContent;
import Model.MyComment;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void listsMyCommentsAndOpensTheirArticle() throws Exception {
        StandIn.login("13800000001", "pass1111");
        // This adds a comment on content 7 before the screen opens, so it shows as the newest of
        // the two.
        StandIn.post("Content?type=5&conid=7&discuss=%5Cu597d%5Cu6587");
        MyCommentsActivity a = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_my_comments);
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 2);
        MyComment newest = (MyComment) lv.getAdapter().getItem(0);
        assertEquals(7, newest.getConid());

        // Position 1 is the older comment; its article has id 2.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((MainContent) opened.getSerializableExtra("content")).getId());
    }

    @Test
    public void withoutASessionTheListFailsWithAToast() throws Exception {
        // The bad password leaves the screen with no valid session.
        StandIn.post("Login?username=13800000001&password=bad");
        MyCommentsActivity a = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The list stays at 0 rows, so a failed load adds nothing.
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_my_comments)).getAdapter().getCount());
    }
}
