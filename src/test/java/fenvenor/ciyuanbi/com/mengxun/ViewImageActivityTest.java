package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleRepostActivityTest;

/** The image pager opens at the given position, swipes, and saves the shown image to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void opensAtPositionSwipesAndSavesTheShownImage() throws Exception {
        Bundle result = new Bundle();
        result.putStringArrayList("urls", new ArrayList<>(List.of("c3_1.jpg", "c3_2.jpg", "c6_1.jpg")));
        result.putInt("position", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class).putExtra("result", result);
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_view_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        StandIn.waitFor(() -> pager.findViewById(R.id.img) != null);

        CircleRepostActivityTest.byText(activity.getWindow().getDecorView(), "保存").performClick();
        StandIn.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
    }
}
