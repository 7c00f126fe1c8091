/*
 * Drives a video resource from the resource list into its detail screen, then into the image
 * viewer. It checks that the detail screen shows the title and loads the server's page for
 * resource 3 in its WebView. It then calls the page's JavaScript bridge directly and follows the
 * started Intent into ViewImageActivity. Each screen is built from the Intent the previous one
 * started, so the extras travel as they would in the app.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.ViewImageActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceVideoFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    // Job 4: a video resource's page in the WebView; an image the page hands to jsObj opens the image viewer.
    @Test
    public void pageAndImageTap() throws Exception {
        ResourceActivity list = ResourceActivityTest.open(3);
        // The test expects exactly one video row only after this tab click, so the click must come
        // before the wait.
        list.findViewById(R.id.rl_rating_tab_not_comments).performClick();
        StandIn.waitFor(() -> ResourceActivityTest.count(list, ResourceVideoFragment.class) == 1);
        ResourceActivityTest.row(list, ResourceVideoFragment.class, 0).findViewById(R.id.rl_rescource_root).performClick();
        // The detail screen is built from the Intent the list actually started, so whatever extras
        // the row click put in reach the detail screen unchanged.
        ResourceDetailActivity d = Robolectric.buildActivity(ResourceDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("《魔法少女小圆》OP 完整版", ((TextView) d.findViewById(R.id.txt_content_title)).getText().toString());
        WebView web = d.findViewById(R.id.webView_content);
        // The expected URL is the server's base URL plus the resource path, so a change in how the
        // detail screen builds the address shows up here.
        assertEquals(server.baseUrl() + "page/resource/3", shadowOf(web).getLastLoadedUrl());

        String img = server.baseUrl() + "img/op.jpg";
        ((ResourceDetailActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsObj")).HtmlcallJava(img, "img");
        Intent view = shadowOf(d).getNextStartedActivity();
        // The viewer receives a one-element list under the bundle "result", key "urls".
        assertEquals(Collections.singletonList(img), view.getBundleExtra("result").getStringArrayList("urls"));
        ViewImageActivity v = Robolectric.buildActivity(ViewImageActivity.class, view).setup().get();
        // One URL gives exactly one pager page.
        assertEquals(1, ((ViewPager) v.findViewById(R.id.vp_view_image)).getAdapter().getCount());
    }
}
