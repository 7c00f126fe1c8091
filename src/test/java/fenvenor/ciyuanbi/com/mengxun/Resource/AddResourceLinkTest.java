/*
 * Drives the two link screens, which read a link from the clipboard, fetch its title, take a cover
 * from a picker and publish a resource of restype 1 or 2. Gallery is a content provider registered
 * under the gallery authority. cover() taps the screen's cover hint, sets Gallery.path, and
 * returns a gallery URI, so the screen's lookup lands on a real file written by
 * AddResourceImageActivityTest.picture. publish() runs that path for one screen and then checks
 * the stored row, the uploaded cover, and the listing in ResourceActivity. The last test checks
 * paused-and-resumed fields and a cover given as a downloads document URI.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceVideoFragment;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceWordFragment;
import stubserver.StubServer;

/** AddResourceWordActivity and AddResourceVideoActivity: a link, its title, a cover from the gallery, publish. */
@RunWith(RobolectricTestRunner.class)
public class AddResourceLinkTest {
    private StubServer server;

    /** The gallery's content provider: every image it is asked about lives at path. */
    public static class Gallery extends ContentProvider {
        /**
         * This field is static, so it is shared by every registration of this provider, including
         * the downloads authority in the last test. It must be set before the screen's query runs.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Projection, selection and sort are ignored: the cursor always has one row whose DATA
            // column holds path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
    }

    static void clip(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the cover hint and hands back, as the gallery would, an image at path. */
    static void cover(Activity a, int hint, String path) {
        a.findViewById(hint).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // The screens must ask with ACTION_GET_CONTENT. The result is then delivered by hand as
        // RESULT_OK with a gallery URI.
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // The path is set before the result is delivered, because the screen queries the provider
        // while handling that result.
        Gallery.path = path;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
    }

    void publish(Class<? extends Activity> screen, int address, int title, int hint, int image, int submit,
                 int restype, Class<?> tab, int tabView) throws Exception {
        // restype plus one selects the stored content page whose title the screen should fetch.
        // restype 1 uses content 2, and restype 2 uses content 3.
        String link = server.baseUrl() + "page/content/" + (restype + 1);
        String expected = server.store.byId("contents", restype + 1).optString("title");
        clip(link);
        Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("allenjoyid", 3)).setup().get();
        // The address is filled from the clipboard during setup, but the title needs a request,
        // hence the wait.
        assertEquals(link, text(a, address));
        StandIn.waitFor(() -> expected.equals(text(a, title)));
        cover(a, hint, AddResourceImageActivityTest.picture("cover.png", AddResourceImageActivityTest.PNG).getPath());
        // A chosen cover shows the image view and hides the hint.
        assertEquals(View.VISIBLE, a.findViewById(image).getVisibility());
        assertEquals(View.GONE, a.findViewById(hint).getVisibility());
        a.findViewById(submit).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        List<JSONObject> made = server.store.find("resources", r -> r.optString("title").equals(expected));
        assertEquals(1, made.size());
        assertEquals(restype, made.get(0).optInt("restype"));
        assertEquals(link, made.get(0).optString("resurl"));
        // The cover was uploaded: the server holds it under Resourceimg/ with the name stored as
        // coverimg.
        assertTrue(server.store.files.containsKey("Resourceimg/" + made.get(0).optString("coverimg")));
        ResourceActivity list = ResourceActivityTest.open(3);
        // Clicking the tab view shows the matching fragment. Each of these tabs held one resource
        // before, so two rows mean the new one is listed.
        list.findViewById(tabView).performClick();
        StandIn.waitFor(() -> ResourceActivityTest.count(list, tab) == 2);
        assertEquals(expected, ResourceActivityTest.text(ResourceActivityTest.row(list, tab, 0), R.id.tv_rescource_content));
    }

    // Job 6: clipboard link fills address and (Content?type=20) title; a cover from the gallery; publish restype 1 and 2; listed in its tab.
    @Test
    public void publishArticleAndVideo() throws Exception {
        StandIn.login("13800000001", "pass1111");
        // The word screen publishes restype 1, listed behind rl_rating_tab_abandon. The video
        // screen publishes restype 2, listed behind rl_rating_tab_not_comments.
        publish(AddResourceWordActivity.class, R.id.et_add_resource_word_address, R.id.et_add_resource_word_title,
                R.id.ll_add_resource_word_hint, R.id.iv_add_resource_word, R.id.bt_add_resource_image_submit,
                1, ResourceWordFragment.class, R.id.rl_rating_tab_abandon);
        publish(AddResourceVideoActivity.class, R.id.et_add_resource_video_address, R.id.et_add_resource_video_title,
                R.id.ll_add_resource_video_hint, R.id.iv_add_resource_video, R.id.bt_add_resource_video_submit,
                2, ResourceVideoFragment.class, R.id.rl_rating_tab_not_comments);
    }

    // Refusals: clipboard text that is no link, no title, no address, no cover, a cover of the wrong kind, no session for the token.
    @Test
    public void refusals() throws Exception {
        StandIn.login("13800000001", "wrong"); // a failed login leaves the session without a user
        int before = server.store.table("resources").size();
        // Text that is not a link is not copied into the address field.
        clip("不是链接");
        Activity a = Robolectric.buildActivity(AddResourceVideoActivity.class, new Intent().putExtra("allenjoyid", 3)).setup().get();
        assertEquals("", text(a, R.id.et_add_resource_video_address));
        View submit = a.findViewById(R.id.bt_add_resource_video_submit);
        // The checks run in a fixed order, title then address then cover, so each tap shows only
        // the first missing item.
        submit.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_add_resource_video_title)).setText("OP");
        submit.performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_add_resource_video_address)).setText("http://example.com/op");
        submit.performClick();
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());
        // A .gif file is refused with a format toast naming .jpg and .png.
        cover(a, R.id.ll_add_resource_video_hint, AddResourceImageActivityTest.picture("c.gif", new byte[8]).getPath());
        assertEquals("图片格式不对，请上传.jpg或者.png", ShadowToast.getTextOfLatestToast());
        cover(a, R.id.ll_add_resource_video_hint, AddResourceImageActivityTest.picture("c.png", AddResourceImageActivityTest.PNG).getPath());
        // Everything is filled in, but with no user in the session the image upload fails, and
        // nothing is published.
        submit.performClick();
        StandIn.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.store.table("resources").size());
    }

    // Back on the screen, what the user typed stays; a cover from the downloads' document provider is taken.
    @Test
    public void typedLinkStaysAndADownloadedCoverIsTaken() throws Exception {
        String link = server.baseUrl() + "page/content/2";
        clip(link);
        // No allenjoyid extra is passed here. The screen is kept as a controller so that it can be
        // paused and resumed.
        ActivityController<AddResourceWordActivity> c = Robolectric.buildActivity(AddResourceWordActivity.class).setup();
        Activity a = c.get();
        StandIn.waitFor(() -> !text(a, R.id.et_add_resource_word_title).isEmpty());
        ((TextView) a.findViewById(R.id.et_add_resource_word_address)).setText("http://example.com/mine");
        ((TextView) a.findViewById(R.id.et_add_resource_word_title)).setText("我的标题");
        // Resuming must not refill the fields from the clipboard over what the user typed.
        c.pause().resume();
        assertEquals("http://example.com/mine", text(a, R.id.et_add_resource_word_address));
        assertEquals("我的标题", text(a, R.id.et_add_resource_word_title));

        String downloads = "com.android.providers.downloads.documents";
        // Gallery also serves the downloads documents authority, so resolving the document's file
        // ends at Gallery.path.
        Robolectric.setupContentProvider(Gallery.class, downloads);
        // A resolve entry for DocumentsContract.PROVIDER_INTERFACE with this authority makes
        // DocumentsContract treat URIs under it as document URIs.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        Activity v = Robolectric.buildActivity(AddResourceVideoActivity.class).setup().get();
        v.findViewById(R.id.ll_add_resource_video_hint).performClick();
        // The path is set after the click but before the result, which is when the screen looks up
        // the file.
        Gallery.path = AddResourceImageActivityTest.picture("dl.png", AddResourceImageActivityTest.PNG).getPath();
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "msf:7")));
        // The visible image view shows that the cover was taken from the document URI.
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_add_resource_video).getVisibility());
    }
}
