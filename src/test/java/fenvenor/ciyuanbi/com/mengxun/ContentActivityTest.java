/*
 * Drives ContentActivity with a logged-in session. open() builds it from a MainContent "content"
 * extra and waits until its WebView records a loaded URL; bridge() fires onPageFinished and then
 * returns the object registered as "jsObj". The main test covers the option popup's share and
 * comment entries, the 分享 button, and HtmlcallJava calls that start ViewImageActivity or the next
 * article. Started intents are read back with getNextStartedActivity, which returns them one at a
 * time in start order. The second test reports a page start on another host and checks that a
 * "next" call then starts nothing.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Model.MainContent;
import cn.sharesdk.onekeyshare.OnekeyShare;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleRepostActivity;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleRepostActivityTest;

/** The article: title and page from C1, share and repost from the option popup, and the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
    /**
     * Title expected for article 1; ContentListActivityTest compares against it too.
     */
    static final String TITLE_1 = "四月新番导视：这一季不容错过的十部作品";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    /** Opens article id and waits for its page to load; the page's JS object is then the bridge. */
    static ContentActivity open(int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("content", new MainContent(id));
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView_content);
        // Loading happens asynchronously, so callers continue only once a URL has been recorded;
        // the URL assert and bridge() both need it.
        StandIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return activity;
    }

    static ContentActivity.JavaScriptInterface bridge(ContentActivity activity) {
        WebView web = activity.findViewById(R.id.webView_content);
        // Robolectric's WebView runs no page, so onPageFinished is called by hand with the last
        // loaded URL. Whatever the activity does when a page finishes has then happened before the
        // bridge is used.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The cast assumes the object registered under jsObj is the activity's
        // JavaScriptInterface.
        return (ContentActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsObj");
    }

    @Test
    public void showsArticleSharesRepostsAndFollowsPageLinks() throws Exception {
        ContentActivity activity = open(1);
        assertEquals(TITLE_1, ((TextView) activity.findViewById(R.id.txt_content_title)).getText().toString());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView_content)).getLastLoadedUrl().endsWith("page/content/1"));

        activity.findViewById(R.id.ibtn_option).performClick();
        popup().getContentView().findViewById(R.id.content_share).performClick();
        assertTrue(OnekeyShare.lastShare.text.startsWith(TITLE_1));
        // Clearing the last share makes the next assert prove that the 分享 button shared again,
        // instead of reading the popup's earlier share.
        OnekeyShare.lastShare = null;
        CircleRepostActivityTest.byText(activity.getWindow().getDecorView(), "分享").performClick();
        assertTrue(OnekeyShare.lastShare.text.startsWith(TITLE_1));
        // The popup is opened a second time, so popup() returns this newest one for the comment
        // entry.
        activity.findViewById(R.id.ibtn_option).performClick();
        popup().getContentView().findViewById(R.id.content_comment).performClick();
        Intent repost = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleRepostActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals(1, ((MainContent) repost.getSerializableExtra("content")).getId());

        ContentActivity.JavaScriptInterface js = bridge(activity);
        // An "img" call with an image name starts an image viewer. Building ViewImageActivity from
        // that intent checks that it pages exactly one image.
        js.HtmlcallJava("c3_1.jpg", "img");
        Intent image = shadowOf(activity).getNextStartedActivity();
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, image).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_view_image)).getAdapter().getCount());

        // A "next" call with id 11 starts that article and finishes this activity.
        js.HtmlcallJava("11", "next");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(11, ((MainContent) next.getSerializableExtra("content")).getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkFromAnotherSiteIsIgnored() throws Exception {
        ContentActivity activity = open(1);
        WebView web = activity.findViewById(R.id.webView_content);
        // The page start is reported for a different host just before the bridge call; the null
        // assert shows that no activity follows.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page", null);
        ((ContentActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsObj")).HtmlcallJava("11", "next");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static PopupWindow popup() {
        // Robolectric records PopupWindows on the application's shadow, and each call returns
        // whichever one was shown last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
