package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Creating a top list: TopListCreateActivity, each rank filled through TopListSearchActivity (TChart type=0). */
@RunWith(RobolectricTestRunner.class)
public class TopListCreateActivityTest {
    /**
     * Read after submitting to see what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Each test runs as this user; charts made here are found by uid 4.
        StandIn.login("13800000004", "pass4444");
    }

    private static ListView ranks(Activity c) {
        return (ListView) c.findViewById(R.id.lv_toplist_content);
    }

    /** Taps rank row k, searches the word in TopListSearchActivity, picks the first hit, gives a reason and hands it back. */
    private static void fill(Activity create, int k, String word, String name, String reason) throws Exception {
        // Position and id are both k, as for a row without a header.
        ranks(create).performItemClick(null, k, k);
        Intent open = shadowOf(create).getNextStartedActivity();
        assertEquals(TopListSearchActivity.class.getName(), open.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(TopListSearchActivity.class, parcel(open)).setup().get();
        AutoCompleteTextView search = (AutoCompleteTextView) s.findViewById(R.id.editText_search);
        search.setText(word);
        // Typing fetches suggestions; the adapter stays null until the first answer, hence both
        // checks.
        StandIn.waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        assertEquals(name, search.getAdapter().getItem(0));
        // The search button runs the full search that fills lv_toplist_seach.
        s.findViewById(R.id.imageButton).performClick();
        ListView hits = (ListView) s.findViewById(R.id.lv_toplist_seach);
        StandIn.waitFor(() -> hits.getAdapter().getCount() > 0);
        hits.performItemClick(null, 0, 0);
        // Picking a hit shows its name in the edit panel before the reason is given.
        assertEquals(name, ((TextView) s.findViewById(R.id.ll_toplist_edit).findViewById(R.id.txt_name)).getText().toString());
        ((EditText) s.findViewById(R.id.edit_remark)).setText(reason);
        s.findViewById(R.id.bt_toplist_submit).performClick();
        ShadowActivity back = shadowOf(s);
        assertTrue(s.isFinishing());
        // receiveResult delivers the result to the create screen as its activity result for the
        // intent it started.
        shadowOf(create).receiveResult(open, back.getResultCode(), parcel(back.getResultIntent()));
    }

    /** Android hands extras between screens as copies (the TopList slot is Serializable); Robolectric passes the object itself. */
    private static Intent parcel(Intent i) {
        // The parcel comes from a shared pool and goes back with recycle; the copy is fully read
        // out of it before that.
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        // Rewinds to the start; without this, createFromParcel would read past the written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private static void submit(Activity create) {
        ListView l = ranks(create); // the footer row sits after the ten ranks
        // getView builds a fresh footer row whose button gets the adapter's listener, so clicking
        // it submits.
        l.getAdapter().getView(10, null, l).findViewById(R.id.btn_foot_toplist_submit).performClick();
    }

    @Test
    public void createsAListOfThreeRanks() throws Exception {
        Activity c = Robolectric.buildActivity(TopListCreateActivity.class, new Intent()).setup().get();
        ((EditText) c.findViewById(R.id.et_head_toplist_input)).setText("小美的三部神作");
        fill(c, 0, "命运", "命运石之门", "时间旅行的巅峰");
        // An empty reason is accepted for a rank.
        fill(c, 1, "魔法", "魔法少女小圆", "");
        fill(c, 2, "钢之", "钢之炼金术师", "等价交换");
        submit(c);
        // The screen finishes only after the server accepts the list.
        StandIn.waitFor(c::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        List<JSONObject> made = server.store.find("charts", x -> x.optInt("uid") == 4);
        assertEquals(1, made.size());
        assertEquals("小美的三部神作", made.get(0).getString("title"));
        int id = made.get(0).getInt("id");
        List<JSONObject> es = server.store.find("chartEntries", e -> e.optInt("chartid") == id);
        assertEquals(3, es.size());
        // Entries are stored in rank order; 4 and 6 are the interest ids of the first and third
        // picks.
        assertEquals(4, es.get(0).getInt("enid"));
        assertEquals("时间旅行的巅峰", es.get(0).getString("reason"));
        assertEquals(6, es.get(2).getInt("enid"));
        // Creating a list also posts a line to the community feed.
        assertTrue(StandIn.post("Community?type=1&page=1&rows=10").contains("创建了榜单《小美的三部神作》"));
    }

    /** Refused: no title, fewer than 3 ranks, the same interest twice; the footer row opens nothing. */
    @Test
    public void refusesNoTitleTooFewRanksAndRepeats() throws Exception {
        Activity c = Robolectric.buildActivity(TopListCreateActivity.class, new Intent()).setup().get();
        ranks(c).performItemClick(null, 10, 10); // the footer row: used to ask for topLists.get(10)
        assertNull(shadowOf(c).getNextStartedActivity());
        fill(c, 0, "命运", "命运石之门", "");
        fill(c, 1, "魔法", "魔法少女小圆", "");
        submit(c);
        assertEquals("榜单标题为空", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_head_toplist_input)).setText("  两部  ");
        submit(c);
        assertEquals("至少超过3个兴趣才能创建榜单", ShadowToast.getTextOfLatestToast());
        // Picking an interest already ranked is refused, so rank 2 stays empty and the count below
        // is still two.
        fill(c, 2, "命运", "命运石之门", "");
        assertEquals("重复的兴趣", ShadowToast.getTextOfLatestToast());
        submit(c);
        assertEquals("至少超过3个兴趣才能创建榜单", ShadowToast.getTextOfLatestToast());
        // None of the refused submits stored a chart.
        assertEquals(0, server.store.find("charts", x -> x.optInt("uid") == 4).size());
    }
}
