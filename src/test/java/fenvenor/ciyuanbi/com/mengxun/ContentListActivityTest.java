/*
 * Follows the "all" link from an article page to ContentListActivity. The test opens article 1,
 * calls the JS bridge with "5" and "all", and builds ContentListActivity from the intent that call
 * started. It then waits for three rows and checks that clicking a row's title starts
 * ContentActivity for that article.
 */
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

import Model.ContentShort;
import Model.MainContent;

/** The "all" link of an article's page lists the series' articles; a row opens one. */
@RunWith(RobolectricTestRunner.class)
public class ContentListActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    @Test
    public void allListsTheSeriesAndARowOpensIt() throws Exception {
        ContentActivity article = ContentActivityTest.open(1);
        // The series id is passed as a string and arrives unchanged in the "id" extra checked
        // below.
        ContentActivityTest.bridge(article).HtmlcallJava("5", "all");
        Intent all = shadowOf(article).getNextStartedActivity();
        assertEquals("5", all.getStringExtra("id"));

        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class, all).setup().get();
        ListView rows = list.findViewById(R.id.lv_content_list);
        // The list loads asynchronously; exactly three rows are expected. Row 0 carries article
        // 1's title and row 2 carries the last title.
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals(ContentActivityTest.TITLE_1, ((ContentShort) rows.getAdapter().getItem(0)).getTitle());
        assertEquals("一周番剧短评：第五周", ((ContentShort) rows.getAdapter().getItem(2)).getTitle());

        // getView builds a fresh view for position 2 with no convertView. The click goes on its
        // title view, and row 2 is expected to open article 13.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.txt_title).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(13, ((MainContent) open.getSerializableExtra("content")).getId());
    }
}
