/*
 * Exercises the screen that publishes a titled set of images for an interest. picture() writes
 * test images into the public pictures folder. pick() drives the photo picker the screen starts
 * and feeds the picker's result back by hand. Submit then fetches an upload token, uploads each
 * image and creates the resource row that the assertions read. The link tests reuse picture() and
 * PNG for covers, and the listing checks go through ResourceActivityTest's helpers.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import Local_IO.AppUntil;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceImageFragment;
import me.iwf.photopicker.PhotoPickerActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddResourceImageActivityTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    /** Writes a file into the device's pictures folder, which the picker lists. */
    static File picture(String name, byte[] data) throws Exception {
        // mkdirs comes first because the pictures folder may not exist yet, and Files.write cannot
        // create it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** Taps opener, ticks the named files in the picker it starts, taps its done button and hands the result back. */
    static void pick(Activity screen, View opener, String... names) {
        opener.performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, asked).setup().get();
        // The picker is reached by position. The content root's first child holds the done button
        // as its first child and the photo list as its last, so a change to that layout breaks
        // this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView lv = (ListView) root.getChildAt(root.getChildCount() - 1);
        // List items are compared to file names with equals, so a name that matches no item is
        // silently left unticked.
        for (String n : names)
            for (int i = 0; i < lv.getCount(); i++)
                if (n.equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
        root.getChildAt(0).performClick();
        // The picker's result code and data are handed back by hand, since Robolectric does not
        // deliver them between built activities.
        shadowOf(screen).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static AddResourceImageActivity open() {
        // allenjoyid 3 is the interest the resource is published under, and it comes back as enid
        // on the stored row.
        return Robolectric.buildActivity(AddResourceImageActivity.class, new Intent().putExtra("allenjoyid", 3)).setup().get();
    }

    static String hint(Activity a) {
        return ((TextView) a.findViewById(R.id.tv)).getText().toString();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads to the end of the stream, so the comparison covers the whole
            // served file.
            return in.readAllBytes();
        }
    }

    // Job 5: pick two images, give a title, publish (token, uploads, Resource type 0); it lists first in the images tab, its images served back.
    @Test
    public void pickTitlePublishAndList() throws Exception {
        picture("a.png", PNG);
        picture("b.png", PNG);
        AddResourceImageActivity a = open();
        pick(a, a.findViewById(R.id.ll_add_resource_image_hint), "a.png", "b.png");
        // While the images stay under the limit, the hint speaks of the remaining size. Over the
        // limit, a different hint appears.
        assertEquals("你上传的剩余图片大小请不要超过4M", hint(a));
        // Two picked images give three grid cells, one per image plus one more. The refusals test
        // later uses that extra cell to reopen the picker.
        assertEquals(3, ((GridView) a.findViewById(R.id.gv_img)).getAdapter().getCount());
        ((TextView) a.findViewById(R.id.et_add_resource_image_title)).setText(" 小圆截图 ");
        a.findViewById(R.id.bt_add_resource_image_submit).performClick();
        // The screen finishes only when publishing succeeds, so this wait covers the token request
        // and both uploads.
        StandIn.waitFor(a::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // The title was typed with spaces around it, so matching the trimmed form shows it is
        // trimmed before saving.
        List<JSONObject> mine = server.store.find("resources", r -> r.optString("title").equals("小圆截图"));
        assertEquals(1, mine.size());
        JSONObject r = mine.get(0);
        assertEquals(3, r.optInt("enid"));
        assertEquals(0, r.optInt("restype"));
        assertEquals(2, r.getJSONArray("imgs").length());
        // The first uploaded image also serves as the cover.
        assertEquals(r.getJSONArray("imgs").getString(0), r.optString("coverimg"));
        for (int k = 0; k < 2; k++)
            assertArrayEquals(PNG, fetch(AppUntil.IMG_BASE_URL + AppUntil.IMG_RES_URL + r.getJSONArray("imgs").getString(k)));

        ResourceActivity list = ResourceActivityTest.open(3);
        // Interest 3 had two image resources before, so three rows mean the new one is listed, and
        // row 0 shows that it comes first.
        StandIn.waitFor(() -> ResourceActivityTest.count(list, ResourceImageFragment.class) == 3);
        assertEquals("小圆截图", ResourceActivityTest.text(
                ResourceActivityTest.row(list, ResourceImageFragment.class, 0), R.id.tv_rescource_content));
    }

    // Refusals: no title, no image, over 4 MB (hint and toast), and an upload that fails; none publishes.
    @Test
    public void refusals() throws Exception {
        int before = server.store.table("resources").size();
        AddResourceImageActivity a = open();
        View submit = a.findViewById(R.id.bt_add_resource_image_submit);
        submit.performClick();
        assertEquals("输入发布的图片的标题", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_add_resource_image_title)).setText("标题");
        submit.performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());

        // 4 × 1024 × 1024 + 1 = 4194305 bytes, one over the limit, so both the hint and the submit
        // toast refuse it.
        picture("big.png", new byte[4 * 1024 * 1024 + 1]);
        pick(a, a.findViewById(R.id.ll_add_resource_image_hint), "big.png");
        assertEquals("你上传的图片大小超过4M了", hint(a));
        submit.performClick();
        assertEquals("你上传的图片请不要超过4M", ShadowToast.getTextOfLatestToast());
        GridView grid = a.findViewById(R.id.gv_img);
        // The grid lays out its cells later, so the test waits. The two cells are the big image
        // and the picker cell.
        StandIn.waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.ibtn_delete).performClick();
        // Deleting the only image brings back the plain hint.
        assertEquals("你上传的图片大小请不要超过4M", hint(a));

        File gone = picture("gone.png", PNG);
        StandIn.waitFor(() -> grid.getChildCount() == 1);
        // With no images left, the grid's single cell is the picker cell, so its img_pic opens the
        // picker.
        pick(a, grid.getChildAt(0).findViewById(R.id.img_pic), "gone.png");
        // The file is removed after being picked, so its upload fails while the token request
        // still succeeds.
        assertTrue(gone.delete());
        submit.performClick();
        StandIn.waitFor(() -> "图片发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload leaves submit clickable so the user can try again.
        assertTrue(submit.isClickable());

        // gone.png is written again so that this time only the token step can fail.
        picture("gone.png", PNG);
        StandIn.offline(); // the token request fails
        // The next failure toast has the same text as the last one, so the toasts are cleared and
        // the wait only sees a new one.
        ShadowToast.reset();
        submit.performClick();
        StandIn.waitFor(() -> "图片发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isClickable());
        // Neither failure created a resource.
        assertEquals(before, server.store.table("resources").size());
    }
}
