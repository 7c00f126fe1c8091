package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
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

import Model.Interest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Every test runs as user 1, who follows interest 1 in the store.
        StandIn.login("13800000001", "pass1111");
    }

    /** 小明 on 虚渊玄's page: header and contents, unfollow, "more" opens the full list. */
    @Test
    public void personPage() throws Exception {
        UserActivity u = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("result", new Interest(1))).setup().get();
        TextView total = u.findViewById(R.id.btn_content);
        // The label starts with 内容( only once the page has loaded.
        StandIn.waitFor(() -> total.getText().toString().startsWith("内容("));
        // The expected count is the store's contents whose writer or source is interest 1.
        int n = server.store.find("contents", c -> c.optInt("writer") == 1 || c.optInt("source") == 1).size();
        assertEquals("内容(" + n + ")", total.getText().toString());
        assertEquals("虚渊玄", ((TextView) u.findViewById(R.id.txt_title)).getText().toString());
        // Only the first page, at most 10 rows, is listed here.
        assertEquals(Math.min(n, 10), ((ListView) u.findViewById(R.id.lv_content)).getAdapter().getCount());
        // The tag "on" marks the interest as followed.
        assertEquals("on", u.findViewById(R.id.ibtn_gxq).getTag());

        u.findViewById(R.id.ibtn_gxq).performClick();
        StandIn.waitFor(() -> "off".equals(u.findViewById(R.id.ibtn_gxq).getTag()));
        // Unfollowing removes the user's follow row for interest 1.
        assertTrue(server.store.find("follows", f -> f.optInt("uid") == 1 && f.optInt("enid") == 1).isEmpty());

        u.findViewById(R.id.txt_more_content).performClick();
        Intent more = shadowOf(u).getNextStartedActivity();
        assertEquals(MoreListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, ((Interest) more.getSerializableExtra("interest")).getId());

        StandIn.offline(); // the page never loads: told so, and the follow button does nothing
        UserActivity off = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("result", new Interest(1))).setup().get();
        StandIn.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        off.findViewById(R.id.ibtn_gxq).performClick();
        // The button's tag is set only when the page loads, so it stays null and the click sends
        // nothing.
        assertNull(off.findViewById(R.id.ibtn_gxq).getTag());
    }
}
