/*
 * Opens TopicActivity for topic cards taken from the community feed and checks its rows, header
 * text and buttons. open first fetches the feed through StandIn.post and picks the first topic
 * card (mestype "4") of the wanted topictype. It then requests the same topic page the screen
 * loads to learn its total and likenum. The screen is built with the card as its extra and awaited
 * until its rows match that page. The tests then follow the join button and a row, and check that
 * a refresh failing offline closes the header even while the list scrolls.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import CustomView.XListView;
import DataBase.JsonFormater;
import Model.CircleMessage;
import fenvenor.ciyuanbi.com.mengxun.Circle.AddCircleMessageActivity;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.CircleFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Signs in as user 1 through the circle tests' helper before each test.
        CircleFragmentTest.signIn("13800000001", "pass1111");
    }

    /** Opens the topic card of the given type from the feed's messages; waits for its rows. */
    private TopicActivity open(int topictype) throws Exception {
        // 99 rows fetches the whole feed in one page, so every topic card is a candidate.
        CircleMessage card = JsonFormater.getCircle(StandIn.post("Community?type=1&rows=99&page=1")).stream()
                .filter(m -> "4".equals(m.getMestype()) && m.getTopictype() == topictype).findFirst().get();
        // Topic type 0 is fetched with type 3 and type 1 with type 4; the answer gives the
        // expected count and watchers.
        String answer = StandIn.post("TTopics?type=" + (topictype == 0 ? 3 : 4) + "&topicid=" + card.getTopicid() + "&page=1&rows=10");
        int total = new JSONObject(answer).getInt("total");
        TopicActivity t = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("message", card)).setup().get();
        XListView list = t.findViewById(R.id.xlv_topic_list);
        // One page holds at most 10 rows. For example, a total of 3 waits for 3 rows, and a total
        // of 25 waits for 10.
        StandIn.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == Math.min(total, 10));
        assertEquals("萌知上围观的人数：" + new JSONObject(answer).getString("likenum") + "人",
                ((TextView) t.findViewById(R.id.tv_topic_enjoynum)).getText().toString());
        return t;
    }

    @Test
    public void aTopicOfPostsListsThemAndJoinOpensThePostScreen() throws Exception {
        TopicActivity t = open(0);
        t.findViewById(R.id.tv_topic_clickbtn).performClick();
        Intent join = shadowOf(t).getNextStartedActivity();
        assertEquals(AddCircleMessageActivity.class.getName(), join.getComponent().getClassName());
        // The post screen is told by from=2 that it was opened from a topic.
        assertEquals(2, join.getIntExtra("from", 0));
    }

    @Test
    public void aTopicOfInterestsListsThemAndARowOpensTheInterest() throws Exception {
        TopicActivity t = open(1);
        XListView list = t.findViewById(R.id.xlv_topic_list);
        // Position 2 is the second interest row, since the XListView header takes position 0.
        list.performItemClick(null, 2, 2);
        assertEquals(ProductActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }

    /** A pull with no network: the list may scroll while it waits, then the header closes and the failure shows. */
    @Test
    public void aFailedRefreshStopsAndSaysSo() throws Exception {
        TopicActivity t = open(0);
        XListView list = t.findViewById(R.id.xlv_topic_list);
        // The header view at position 0 is kept to watch its height.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        StandIn.offline();
        OldShellTest.pull(list);
        assertTrue(header.getLayoutParams().height > 0);
        // Scrolling during the refresh must not stop the header from closing when the failure
        // arrives.
        list.scrollListBy(400);
        StandIn.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, header.getLayoutParams().height);
    }
}
