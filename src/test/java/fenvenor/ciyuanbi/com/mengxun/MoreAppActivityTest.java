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

import Model.APPInfo;
import Model.MainContent;

/** The apps list (Community type 14): shown, refreshed without doubling, a row opens its content. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    @Test
    public void listsAppsRefreshesAndOpensOne() throws Exception {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xListView_moreApp);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 7); // 5 apps, the header and the footer
        assertEquals("萌知动画周报", ((APPInfo) list.getAdapter().getItem(1)).getCotext());

        activity.onRefresh();
        StandIn.waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("漫展现场直击", ((APPInfo) list.getAdapter().getItem(5)).getCotext());

        list.getAdapter().getView(3, null, list).findViewById(R.id.relativeLayout_mycircle_adapter).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, ((MainContent) open.getSerializableExtra("content")).getId());
    }
}
