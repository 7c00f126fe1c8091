/*
 * Follows an image resource from the list to its detail grid, then to the paging viewer, and saves
 * one image to the gallery. Before anything opens, the test puts a 7×5 PNG at the third image's
 * path on the server. That width identifies the third image later, after the viewer is recreated.
 * Each screen is built from the Intent its predecessor started, and saving is checked through the
 * content resolver's recorded inserts.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceImageFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceImageDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    // Job 3: an image resource's images; a tap opens the pager there; it swipes and saves the shown image to the gallery.
    @Test
    public void imagesPagerAndSave() throws Exception {
        // A real encoded PNG is needed so the app can decode a bitmap whose width can be measured;
        // an empty BufferedImage is enough for that.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        server.store.files.put("Resourceimg/r1c.jpg", png.toByteArray()); // the third image, 7 px wide
        ResourceActivity list = ResourceActivityTest.open(3);
        // Two image rows are expected on the list, and the second, at index 1, is the one opened.
        StandIn.waitFor(() -> ResourceActivityTest.count(list, ResourceImageFragment.class) == 2);
        ResourceActivityTest.row(list, ResourceImageFragment.class, 1).findViewById(R.id.rl_rescource_root).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ResourceImageDetailActivity d = Robolectric.buildActivity(ResourceImageDetailActivity.class, open).setup().get();
        assertEquals("《魔法少女小圆》原画设定集", ((TextView) d.findViewById(R.id.tv_rescource_title)).getText().toString());
        RecyclerView rv = d.findViewById(R.id.rv_rescource);
        // The opened resource holds three images, the same count the viewer's pager must show.
        assertEquals(3, rv.getAdapter().getItemCount());
        // A view holder exists only once the RecyclerView has laid out that position, so the click
        // waits for it.
        StandIn.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_rescource_root).performClick();

        ActivityController<ResourceViewImageActivity> c = Robolectric.buildActivity(ResourceViewImageActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        ResourceViewImageActivity v = c.get();
        ViewPager pager = v.findViewById(R.id.vp_view_image);
        assertEquals(3, pager.getAdapter().getCount());
        // The viewer opens on the tapped image, position 1, not on the first one.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Reaches the save button by layout position: the bar is the first child of the pager's
        // parent, and save is its third child. Reordering that layout breaks this lookup.
        ViewGroup bar = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(0);
        View save = bar.getChildAt(2);
        save.performClick();
        StandIn.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The button is clickable again after the save finishes.
        assertTrue(save.isClickable());
        // Exactly one row went into the external images collection, so the save was recorded once.
        assertEquals(1, shadowOf(v.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(v.getContentResolver()).getInsertStatements().get(0).getUri());

        c.recreate(); // e.g. turned: the pages are made again, and still show their own images
        ViewPager again = c.get().findViewById(R.id.vp_view_image);
        // Scans every page the pager has created after recreation and succeeds only when some page
        // shows a bitmap 7 px wide, which only the third image has.
        StandIn.waitFor(() -> {
            for (int k = 0; k < again.getChildCount(); k++) {
                Drawable img = ((ImageView) again.getChildAt(k).findViewById(R.id.img)).getDrawable();
                if (img instanceof BitmapDrawable && ((BitmapDrawable) img).getBitmap().getWidth() == 7) return true;
            }
            return false;
        });
    }
}
