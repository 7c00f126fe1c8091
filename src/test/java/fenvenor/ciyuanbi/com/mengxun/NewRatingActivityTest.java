/*
 * Drives the airing-series review flow under Robolectric against a stub server started before each
 * test. A user logs in and the series page for item 5 loads. Its rate button then starts the
 * review screen, which is built from that same started intent. Helpers find the episode and tag
 * grids, add a tag through the dialog that the last tag cell opens, and press the send control
 * found by its place in the layout. One test checks that a full send lands in the server's
 * episodeStatus table and in the community feed. The other checks each refusal toast and that the
 * table's size does not change.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import Model.Interest;
import stubserver.StubServer;

/** Reviewing an airing series (夏日重现, 12 episodes) from its page through NewRatingActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewRatingActivityTest {
    /**
     * Kept so assertions can read and count rows in the stub server's store directly, beside what
     * the screens show.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in, opens the series' page, taps its rate button and opens the screen it starts. */
    private Activity open(String phone, String password) throws Exception {
        StandIn.login(phone, password);
        // The page is opened with the Interest carried as the "result" extra, the same key under
        // which MyRatingActivity passes a tapped series to ProductActivity.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("result", new Interest(5, "夏日重现", 1));
        Activity p = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
        // The rate button is only tapped once the page shows the latest episode count 12, so the
        // series has loaded from the server first.
        StandIn.waitFor(() -> text(p, R.id.txt_rate_avg).equals("最新集数\n12"));
        p.findViewById(R.id.btn_rate).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(NewRatingActivity.class.getName(), next.getComponent().getClassName());
        // Building the rating screen from the intent the page started keeps that intent's extras,
        // so the screen gets the series exactly as the page passed it.
        Activity r = Robolectric.buildActivity(NewRatingActivity.class, next).setup().get();
        // Waits for the series name so the tests below start after the screen's own load has
        // finished.
        StandIn.waitFor(() -> text(r, R.id.tv_enjoyname).equals("夏日重现"));
        return r;
    }

    private static GridView grid(Activity r, int id) {
        return (GridView) r.findViewById(id);
    }

    /** Taps the tag grid's last cell ("add tag"), types the tag and confirms. */
    private static void typeTag(Activity r, String tag) throws Exception {
        GridView tags = grid(r, R.id.gv_rate_tag);
        // The last child is only the add-tag cell once every adapter item has a child view, so
        // this waits until the grid has laid out all of them.
        StandIn.waitFor(() -> tags.getChildCount() == tags.getAdapter().getCount());
        tags.getChildAt(tags.getChildCount() - 1).findViewById(R.id.tv_tag).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(tag);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    private static void send(Activity r) {
        // The send control has no id used here, so it is reached by position: the content root's
        // first child, then that child's first child, then its second child. Reordering that part
        // of the layout breaks every send in this file.
        ViewGroup root = (ViewGroup) ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void picksAnEpisodeTypesATagAndForwards() throws Exception {
        Activity r = open("13800000004", "pass4444");
        GridView episodes = grid(r, R.id.gv_rate_num);
        // Before expanding, the episode grid holds 8 cells; the "more" link is visible and, once
        // tapped, the grid grows to all 12 episodes.
        assertEquals(8, episodes.getAdapter().getCount());
        TextView more = (TextView) r.findViewById(R.id.tv_show_morenum);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(12, episodes.getAdapter().getCount());
        episodes.performItemClick(null, 11, 11); // newest first: the 12th cell is episode 1
        typeTag(r, "补完再看");
        ((EditText) r.findViewById(R.id.edit_remark)).setText("第一集就很抓人");
        // The checkbox starts checked; the send below goes out with it left that way.
        assertTrue(((CheckBox) r.findViewById(R.id.checkBox)).isChecked());
        send(r);
        // The screen finishes only after a send is accepted, so waiting for that also waits for
        // the server write.
        StandIn.waitFor(r::isFinishing);

        // Exactly one record for user 4 on series 5 must exist, with episode 1 (taken from cell
        // index 11), the typed tag and the remark.
        List<JSONObject> mine = server.store.find("episodeStatus", s -> s.optInt("uid") == 4 && s.optInt("enid") == 5);
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).getInt("episode"));
        assertEquals("补完再看", mine.get(0).getString("tag"));
        assertEquals("第一集就很抓人", mine.get(0).getString("remark"));
        // The same send also posts to the community feed, so the feed text must mention the
        // series' status update.
        assertTrue(StandIn.post("Community?type=1&page=1&rows=10").contains("更新了《夏日重现》的追番状态"));
    }

    /** Nothing is sent without a selectable episode or a status; a typed tag must be 1 to 6 characters. */
    @Test
    public void refusesWithoutEpisodeOrStatus() throws Exception {
        Activity r = open("13800000001", "pass1111"); // 小明 has rated episodes 1 to 6
        // The table size is taken first so that the last assertion can show no refusal wrote
        // anything.
        int before = server.store.table("episodeStatus").size();
        GridView episodes = grid(r, R.id.gv_rate_num);
        send(r);
        assertEquals("您没有选中集数!", ShadowToast.getTextOfLatestToast());
        episodes.performItemClick(null, 7, 7); // episode 5, already rated
        View cell = episodes.getAdapter().getView(7, null, episodes); // its cell reused for episode 12
        // Redrawing the reused view as cell 0 (episode 12) must give the colour expected for
        // episode 12, so the styling of episode 5 does not carry over into the reused view.
        assertEquals(0xff333333, ((TextView) episodes.getAdapter().getView(0, cell, episodes).findViewById(R.id.rate_num)).getCurrentTextColor());
        // Episode 5 is already rated, so tapping it does not count as a selection and the same
        // toast comes back.
        send(r);
        assertEquals("您没有选中集数!", ShadowToast.getTextOfLatestToast());
        episodes.performItemClick(null, 0, 0); // episode 12
        send(r);
        // With a selectable episode picked, the next refusal is the missing status.
        assertEquals("请选择状态!", ShadowToast.getTextOfLatestToast());
        // A seven-character tag is refused with the length toast, and an empty tag with its own
        // toast, so neither counts as a status.
        typeTag(r, "一二三四五六七");
        assertEquals("标签不能大于6个字", ShadowToast.getTextOfLatestToast());
        typeTag(r, "");
        assertEquals("标签为空", ShadowToast.getTextOfLatestToast());
        send(r);
        assertEquals("请选择状态!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store.table("episodeStatus").size());
    }
}
