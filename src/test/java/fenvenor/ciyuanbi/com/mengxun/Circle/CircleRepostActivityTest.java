/*
 * Exercises CircleRepostActivity. repost() opens it for article 2 through a MainContent "content"
 * extra, types into circle_txt and clicks the button labelled 转发, which byText finds. The success
 * test reads the circle feed back through StandIn.post and JsonFormater.getCircle. The failure
 * test compares the size of the server's posts table before and after. byText is public static, so
 * the other test classes reuse it to find buttons by their label.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import DataBase.JsonFormater;
import Model.CircleMessage;
import Model.MainContent;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

/** Reposting an article with a comment puts it at the top of the circle feed. */
@RunWith(RobolectricTestRunner.class)
public class CircleRepostActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so the failure test can read its posts table directly.
        server = StandIn.start();
    }

    @Test
    public void repostShowsInTheCircleFeed() throws Exception {
        StandIn.login("13800000002", "pass2222");
        CircleRepostActivity activity = repost("这篇值得一读");
        // The feed is read only after the activity is finishing, which the test takes as the sign
        // that the repost succeeded.
        StandIn.waitFor(activity::isFinishing);
        List<CircleMessage> feed = JsonFormater.getCircle(StandIn.post("Community?type=1&rows=10&page=1"));
        // Index 0 is expected to be the repost, so its conid equals the 2 that repost() passed in
        // the MainContent extra.
        assertEquals(2, feed.get(0).getConid());
        assertEquals("这篇值得一读", feed.get(0).getText());
    }

    @Test
    public void withoutASessionTheRepostFailsAndTheScreenStays() throws Exception {
        // A login with a bad password leaves the repost below without a valid session; the test
        // expects the server to refuse it.
        StandIn.post("Login?username=13800000002&password=bad");
        // The count taken here lets the last assert show that the refused repost added no row.
        int before = server.store.table("posts").size();
        CircleRepostActivity activity = repost("没登录");
        StandIn.waitFor(() -> "转发失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(before, server.store.table("posts").size());
    }

    private static CircleRepostActivity repost(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleRepostActivity.class).putExtra("content", new MainContent(2));
        CircleRepostActivity activity = Robolectric.buildActivity(CircleRepostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.circle_txt)).setText(text);
        byText(activity.getWindow().getDecorView(), "转发").performClick();
        return activity;
    }

    public static View byText(View v, String text) {
        // Depth-first search from v: a TextView, and so also a Button, matches when its text
        // equals text exactly. Otherwise each child of a ViewGroup is searched in order and the
        // first match wins. The result is null when nothing matches, so callers clicking the
        // result assume the label exists.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
