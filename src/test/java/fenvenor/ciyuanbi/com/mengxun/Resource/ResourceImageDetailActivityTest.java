package fenvenor.ciyuanbi.com.mengxun.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceImageFragment;

@RunWith(RobolectricTestRunner.class)
public class ResourceImageDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    // Job 3: an image resource's images; a tap opens the pager there; it swipes and saves the shown image to the gallery.
    @Test
    public void imagesPagerAndSave() throws Exception {
        ResourceActivity list = ResourceActivityTest.open(3);
        StandIn.waitFor(() -> ResourceActivityTest.count(list, ResourceImageFragment.class) == 2);
        ResourceActivityTest.row(list, ResourceImageFragment.class, 1).findViewById(R.id.rl_rescource_root).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ResourceImageDetailActivity d = Robolectric.buildActivity(ResourceImageDetailActivity.class, open).setup().get();
        assertEquals("《魔法少女小圆》原画设定集", ((TextView) d.findViewById(R.id.tv_rescource_title)).getText().toString());
        RecyclerView rv = d.findViewById(R.id.rv_rescource);
        assertEquals(3, rv.getAdapter().getItemCount());
        StandIn.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_rescource_root).performClick();

        ResourceViewImageActivity v = Robolectric.buildActivity(ResourceViewImageActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        ViewPager pager = v.findViewById(R.id.vp_view_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        ViewGroup bar = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(0);
        View save = bar.getChildAt(2);
        save.performClick();
        StandIn.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(save.isClickable());
        assertEquals(1, shadowOf(v.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(v.getContentResolver()).getInsertStatements().get(0).getUri());
    }
}
