/*
 * Exercises the interest browser: the full list by popularity, type filters, tag filters and
 * search-free navigation to a product page. list, row and clickTag are static helpers that read
 * the ListView and click tags in the GridView. Tags arrive in a separate answer from the
 * interests, so both tests wait for both before clicking anything. Tag picks are capped at three,
 * and the chosen tags are shown joined by spaces in the txt label.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import Model.Interest;
import Model.TagLists;

@RunWith(RobolectricTestRunner.class)
public class SetInterestActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "pass1111");
    }

    static ListView list(SetInterestActivity a) {
        return a.findViewById(R.id.lvInterest);
    }

    static Interest row(SetInterestActivity a, int k) {
        return (Interest) list(a).getAdapter().getItem(k);
    }

    /**
     * Makes a fresh view for each tag position and clicks its label when the text matches exactly.
     * The grid's own children are not used, so it works before layout.
     */
    static void clickTag(SetInterestActivity a, String name) {
        GridView tags = a.findViewById(R.id.gv_tags);
        for (int k = 0; k < tags.getAdapter().getCount(); k++) {
            TextView t = tags.getAdapter().getView(k, null, tags).findViewById(R.id.txt_name);
            if (name.equals(t.getText().toString())) t.performClick();
        }
    }

    /** All interests by popularity, the industry filter, works with two tags; a row opens its page; search. */
    @Test
    public void browseAndFilter() throws Exception {
        SetInterestActivity a = Robolectric.buildActivity(SetInterestActivity.class).setup().get();
        // Reads the private field "tagLists" by reflection, because nothing on screen shows when
        // the tag answer has arrived.
        StandIn.waitFor(() -> list(a).getAdapter().getCount() == 13
                && ((TagLists) ReflectionHelpers.getField(a, "tagLists")).getChuTags().size() > 0); // the tags come in their own answer
        // With 13 interests sorted by popularity, this one comes first.
        assertEquals("钢之炼金术师", row(a, 0).getName());
        a.findViewById(R.id.ibtn_industry).performClick();
        // The industry button narrows the 13 interests to 2.
        StandIn.waitFor(() -> list(a).getAdapter().getCount() == 2);
        assertEquals("京都动画", row(a, 0).getName());

        a.findViewById(R.id.ibtn_product).performClick();
        clickTag(a, "悬疑");
        clickTag(a, "科幻");
        a.findViewById(R.id.btn_confirm).performClick();
        // Waits for both the count and the second name, so the check does not pass on an earlier
        // answer that has only two rows.
        StandIn.waitFor(() -> list(a).getAdapter().getCount() == 2 && row(a, 1).getName().equals("夏日重现"));
        assertEquals("命运石之门", row(a, 0).getName());
        // Each chosen tag is followed by a space, including the last one.
        assertEquals("悬疑 科幻 ", ((TextView) a.findViewById(R.id.txt)).getText().toString());

        // The ListView's click handler needs no view here, only the position, to open the product
        // page for the interest in row 0, id 4.
        list(a).performItemClick(null, 0, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(4, ((Interest) page.getSerializableExtra("result")).getId());
    }

    /** A fourth tag is refused; a tag set nothing has empties the list. */
    @Test
    public void tagLimitAndNoMatch() throws Exception {
        SetInterestActivity a = Robolectric.buildActivity(SetInterestActivity.class).setup().get();
        StandIn.waitFor(() -> list(a).getAdapter().getCount() == 13
                && ((TagLists) ReflectionHelpers.getField(a, "tagLists")).getChuTags().size() > 0); // the tags come in their own answer
        a.findViewById(R.id.ibtn_character).performClick();
        for (String t : new String[]{"傲娇", "黑长直", "天才", "三无"}) clickTag(a, t);
        // The fourth tag is refused with a toast, and the three before it stay picked.
        assertEquals("最多只能选择3个标签", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_confirm).performClick();
        // No interest carries all three of these tags, so the filtered list is empty.
        StandIn.waitFor(() -> list(a).getAdapter().getCount() == 0);
        assertEquals("傲娇 黑长直 天才 ", ((TextView) a.findViewById(R.id.txt)).getText().toString());

        StandIn.offline(); // the tags never come: a type button opens an empty grid
        SetInterestActivity b = Robolectric.buildActivity(SetInterestActivity.class).setup().get();
        b.findViewById(R.id.ibtn_writer).performClick();
        // Even with no tag answer, the grid gets an adapter that holds zero items.
        assertEquals(0, ((GridView) b.findViewById(R.id.gv_tags)).getAdapter().getCount());
    }
}
