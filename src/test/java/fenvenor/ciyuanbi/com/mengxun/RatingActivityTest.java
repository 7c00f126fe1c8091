package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Model.Interest;
import stubserver.StubServer;

/** Rating a scored work, from its page (ProductActivity's rate button) through RatingActivity. */
@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server returned here is kept so that the assertions can read its store directly.
        server = StandIn.start();
        StandIn.login("13800000004", "pass4444"); // 小美 has not rated 命运石之门 (id 4)
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity product() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("result", new Interest(4, "命运石之门", 1));
        Activity p = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
        // The rating-count label is filled only when the page's data arrives, so reading it
        // earlier would race the load.
        StandIn.waitFor(() -> text(p, R.id.txt_rate_number).startsWith("评分人数"));
        return p;
    }

    /** Opens RatingActivity from the work's page and waits for today's forward count. */
    private Activity rating() throws Exception {
        Activity p = product();
        p.findViewById(R.id.btn_rate).performClick();
        // The click only records the intent. The activity is then built from that intent, so
        // RatingActivity receives exactly the extras ProductActivity put on it.
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), next.getComponent().getClassName());
        Activity r = Robolectric.buildActivity(RatingActivity.class, next).setup().get();
        // The remaining-forwards label is filled from a server reply, and the forward checkbox
        // depends on it, so later checks wait for it.
        StandIn.waitFor(() -> text(r, R.id.textview_num).startsWith("今日剩余"));
        return r;
    }

    /** The "发送" button, which has no id: the last child of the title bar. */
    private static void send(Activity r) {
        // This helper relies on the layout: the title text and the send button share one parent,
        // and the button is that parent's last child. Reordering that bar breaks it.
        ViewGroup bar = (ViewGroup) r.findViewById(R.id.tv_rating_title).getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    @Test
    public void ratesAWorkAndForwardsItToTheCircle() throws Exception {
        Activity p = product();
        // Three ratings exist before this user's, so a successful send must raise the count to
        // four.
        assertEquals("评分人数\n3", text(p, R.id.txt_rate_number));
        Activity r = rating();
        assertEquals("命运石之门", text(r, R.id.tv_rating_title));
        assertEquals("今日剩余同步次数为:5次", text(r, R.id.textview_num));
        ((RatingBar) r.findViewById(R.id.ratingBar)).setRating(4.0f);
        // The bar's stars are shown doubled: 4.0f reads as 8.0分, and 8 is the score stored below.
        assertEquals("8.0分", text(r, R.id.txt_rate_number));
        assertEquals("良心", text(r, R.id.txt_rating_name));
        ((EditText) r.findViewById(R.id.editTxt_comment)).setText("世界线收束");
        // A five-character comment with five forwards left keeps the box ticked, so sending also
        // posts to the circle.
        assertTrue(((CheckBox) r.findViewById(R.id.checkBox)).isChecked());
        send(r);
        // The screen finishes only after the send succeeds, so this wait marks the point where the
        // server has the rating.
        StandIn.waitFor(r::isFinishing);

        JSONObject mine = server.store.find("ratings", x -> x.optInt("uid") == 4 && x.optInt("enid") == 4).get(0);
        assertEquals(8, mine.getInt("score"));
        assertEquals("世界线收束", mine.getString("comment"));
        Activity again = product();
        assertEquals("评分人数\n4", text(again, R.id.txt_rate_number));
        // Once rated, the page's rate button reads 已点评 instead of offering a new rating.
        assertEquals("已点评", text(again, R.id.btn_rate));
        // The forwarded rating appears on the first page of the community feed.
        assertTrue(StandIn.post("Community?type=1&page=1&rows=10").contains("点评了《命运石之门》"));
    }

    /** The screen's own checks: under 4 characters or with 5 forwards used today nothing is forwarded; 160 characters at most; no network. */
    @Test
    public void refusesForwardingAndOverlongComments() throws Exception {
        Activity r = rating();
        EditText comment = (EditText) r.findViewById(R.id.editTxt_comment);
        CheckBox box = (CheckBox) r.findViewById(R.id.checkBox);
        // Two characters is under the four-character minimum, so the box is cleared and can no
        // longer be ticked.
        comment.setText("好看");
        assertFalse(box.isChecked());
        assertFalse(box.isClickable());

        // 160 characters fill the comment, and the one appended after them is dropped, so the
        // length stays at 160.
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < 160; k++) s.append('字');
        comment.setText(s);
        comment.setSelection(160);
        comment.append("多");
        assertEquals(160, comment.getText().length());

        // Five forwarded ratings of other works (enid 9, 10, 9, 10, 9) are stamped with the
        // current time. They count as today's, so the next screen reports 0 forwards left.
        for (int k = 0; k < 5; k++)
            server.store.insert("ratings", new JSONObject().put("uid", 4).put("enid", 9 + k % 2).put("score", 5)
                    .put("forwarded", 1).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        Activity limited = rating();
        assertEquals("今日剩余同步次数为:0次", text(limited, R.id.textview_num));
        ((EditText) limited.findViewById(R.id.editTxt_comment)).setText("已经用完了同步次数");
        // Even with a long enough comment, the box stays clear when no forwards remain.
        assertFalse(((CheckBox) limited.findViewById(R.id.checkBox)).isChecked());
        int posts = server.store.table("posts").size();
        send(limited);
        StandIn.waitFor(limited::isFinishing);
        // No post is made, but the rating itself is still saved. The untouched bar gives the
        // stored score 5.
        assertEquals(posts, server.store.table("posts").size());
        assertEquals(5, server.store.find("ratings", x -> x.optInt("uid") == 4 && x.optInt("enid") == 4).get(0).getInt("score"));

        StandIn.offline(); // no count to be had: the screen still opens, and sending says it failed
        // The screen is built straight from an intent carrying the interest extra, because
        // product() waits for data that the offline server cannot send.
        Activity off = Robolectric.buildActivity(RatingActivity.class, new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra("interest", new Interest(4, "命运石之门", 1))).setup().get();
        StandIn.waitFor(() -> text(off, R.id.textview_num).startsWith("今日剩余"));
        send(off);
        StandIn.waitFor(() -> "请求失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed send leaves the screen open so the user can try again.
        assertFalse(off.isFinishing());
    }
}
