/*
 * Exercises SearchInterestActivity for user 3: the hot list and its next batch, typed suggestions,
 * search, following, rating and opening a result. count reads a ListView's adapter size and gives
 * 0 while no adapter is set, so waits can poll before any answer arrives. Following is checked on
 * both sides: the row's button is disabled, and a follows row exists in the server store. The
 * second test covers a blank search and a search with no matches.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Model.Interest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchInterestActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000003", "pass3333");
    }

    /**
     * Returns 0 rather than failing when the adapter is still null, which happens before the
     * server's answer arrives.
     */
    static int count(SearchInterestActivity s, int id) {
        ListView lv = s.findViewById(id);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** 阿强: hot list and its next batch, a suggestion, the search, follow and rating mark the row, a row opens its page. */
    @Test
    public void searchFollowRate() throws Exception {
        SearchInterestActivity s = Robolectric.buildActivity(SearchInterestActivity.class).setup().get();
        StandIn.waitFor(() -> count(s, R.id.lv_search_hot_interest) == 6);
        ListView hot = s.findViewById(R.id.lv_search_hot_interest);
        // The first hot name is remembered so the wait below can tell the next batch has replaced
        // the list.
        String first = ((Interest) hot.getAdapter().getItem(0)).getName();
        s.findViewById(R.id.tv_search_change).performClick();
        StandIn.waitFor(() -> !first.equals(((Interest) ((ListView) s.findViewById(R.id.lv_search_hot_interest)).getAdapter().getItem(0)).getName()));

        AutoCompleteTextView edit = s.findViewById(R.id.editText_search);
        // Typing the prefix fills the suggestion adapter; exactly one interest name matches here.
        edit.setText("钢之");
        StandIn.waitFor(() -> edit.getAdapter() != null && edit.getAdapter().getCount() == 1);
        assertEquals("钢之炼金术师", edit.getAdapter().getItem(0));
        s.findViewById(R.id.imageButton).performClick();
        StandIn.waitFor(() -> count(s, R.id.lv_search_interest) == 1);
        ListView found = s.findViewById(R.id.lv_search_interest);
        // A ListView creates no child views until it is measured and laid out, so without these
        // two calls getChildAt(0) would be null.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        View love = found.getChildAt(0).findViewById(R.id.bt_Interest_love);
        love.performClick();
        // Following disables the row's love button, and the store gains a follows row for uid 3
        // and interest 6.
        StandIn.waitFor(() -> !found.getChildAt(0).findViewById(R.id.bt_Interest_love).isEnabled());
        assertFalse(server.store.find("follows", f -> f.optInt("uid") == 3 && f.optInt("enid") == 6).isEmpty());

        // The screen reacts to this broadcast by disabling the comment button on the row whose
        // interest id matches the "id" extra, here 6.
        s.sendBroadcast(new Intent("RATING_COMMENT_SUCCESS").putExtra("id", 6));
        StandIn.waitFor(() -> !found.getChildAt(0).findViewById(R.id.bt_Interest_comment).isEnabled());

        // A row click starts ProductActivity and passes the Interest itself as the serializable
        // extra "result".
        found.performItemClick(found.getChildAt(0), 0, 0);
        Intent page = shadowOf(s).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(6, ((Interest) page.getSerializableExtra("result")).getId());
    }

    /** A blank search does nothing; one that finds nothing brings the notice back and empties the list. */
    @Test
    public void noResult() throws Exception {
        SearchInterestActivity s = Robolectric.buildActivity(SearchInterestActivity.class).setup().get();
        // the hot list's answer clears the search results, so it must be in before searching
        StandIn.waitFor(() -> count(s, R.id.lv_search_hot_interest) == 6);
        AutoCompleteTextView edit = s.findViewById(R.id.editText_search);
        // A query of spaces only counts as blank: nothing is sent, and the guide stays visible
        // right away without waiting.
        edit.setText("   ");
        s.findViewById(R.id.imageButton).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_guide).getVisibility());
        edit.setText("钢之");
        s.findViewById(R.id.imageButton).performClick();
        // A search with results comes first, so that the no-match search afterwards has rows it
        // must clear.
        StandIn.waitFor(() -> count(s, R.id.lv_search_interest) > 0);
        edit.setText("不存在的兴趣");
        s.findViewById(R.id.imageButton).performClick();
        StandIn.waitFor(() -> s.findViewById(R.id.txtNotice).getVisibility() == View.VISIBLE);
        assertEquals(0, count(s, R.id.lv_search_interest));
    }
}
