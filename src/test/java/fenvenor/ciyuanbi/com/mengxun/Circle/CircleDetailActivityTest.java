/*
 * Opens CircleDetailActivity as user 1 for posts picked from the Community feed. It checks which
 * screen each tap starts, and that reactions and comments made on the detail reach the server, the
 * views and the result intent. setUp loads up to 99 feed rows so each test can pick a post by its
 * properties rather than by a fixed id.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.Predicate;

import DataBase.JsonFormater;
import Model.CircleMessage;
import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.CircleFragmentTest;
import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.TopListDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.TopicActivity;
import fenvenor.ciyuanbi.com.mengxun.UserDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.ViewImageActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest {
    StubServer server;
    ArrayList<CircleMessage> feed;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        CircleFragmentTest.signIn("13800000001", "pass1111");
        feed = JsonFormater.getCircle(StandIn.post("Community?type=1&rows=99&page=1"));
    }

    /**
     * findFirst().get() throws if no post matches, so each predicate relies on the feed holding
     * such a post.
     */
    private CircleMessage post(Predicate<CircleMessage> which) {
        return feed.stream().filter(which).findFirst().get();
    }

    /** Opens the detail as a notification does: a message holding only the id. */
    private CircleDetailActivity fromNotification(int id) throws Exception {
        // Only the id is set, so the detail must load everything else itself; a non-empty user
        // name shows that it has.
        CircleMessage bare = new CircleMessage();
        bare.setId(id);
        CircleDetailActivity d = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("message", bare)).setup().get();
        // The null check runs first, so the cast and getText are reached only once the view is
        // found.
        StandIn.waitFor(() -> d.findViewById(R.id.txt_username) != null
                && ((TextView) d.findViewById(R.id.txt_username)).getText().length() > 0);
        return d;
    }

    private void opens(CircleMessage m, int view, Class<?> screen) throws Exception {
        CircleDetailActivity d = fromNotification(m.getId());
        d.findViewById(view).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        // The mestype goes into the failure message, so a wrong mapping shows which post type
        // failed.
        assertEquals("mestype " + m.getMestype(), screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachPartOfAPostOpensItsScreen() throws Exception {
        // A post by user 2, so the uid in the avatar intent can be told apart from the signed-in
        // user 1.
        CircleMessage other = post(m -> m.getUid() == 2);
        CircleDetailActivity d = fromNotification(other.getId());
        d.findViewById(R.id.img_avatar).performClick();
        Intent user = shadowOf(d).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, user.getIntExtra("uid", 0));

        // Each line pairs a message type with the view tapped and the screen expected. Type 0 is
        // narrowed to a post with exactly one image, tapped through iv.
        opens(post(m -> "0".equals(m.getMestype()) && m.getImgs().size() == 1), R.id.iv, ViewImageActivity.class);
        opens(post(m -> "1".equals(m.getMestype())), R.id.layout_post, ContentActivity.class);
        opens(post(m -> "2".equals(m.getMestype())), R.id.layout_rate, ProductActivity.class);
        opens(post(m -> "5".equals(m.getMestype())), R.id.ll_circle_mytoplist_content, TopListDetailActivity.class);
        opens(post(m -> "6".equals(m.getMestype())), R.id.topic_form, TopicActivity.class);
        CircleDetailActivity r = fromNotification(post(m -> "7".equals(m.getMestype())).getId());
        r.findViewById(R.id.rl_rescource_root).performClick();
        // Only part of the class name is checked for the type 7 resource screen.
        assertTrue(shadowOf(r).getNextStartedActivity().getComponent().getClassName().contains(".Resource.Resource"));
    }

    @Test
    public void aFaceAndACommentFromTheDetailShowAndOpenTheirUser() throws Exception {
        // The post must not be liked yet, so the first tap adds a face. Its first comment must
        // come from someone other than user 1, so the reply target checked later cannot match the
        // replier's own id by chance.
        CircleMessage m = post(x -> !x.isLiked() && !x.getComments().isEmpty() && x.getComments().get(0).getSenderId() != 1);
        // Removing every stored reaction for the post makes the face strip start empty and GONE.
        server.store.table("reactions").removeIf(x -> x.optInt("mesid") == m.getId());
        // Here the full message is passed in, unlike the notification path.
        CircleDetailActivity d = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("message", m)).setup().get();
        StandIn.waitFor(() -> d.findViewById(R.id.gv_likeface) != null && ((TextView) d.findViewById(R.id.txt_username)).getText().length() > 0);
        GridView strip = d.findViewById(R.id.gv_likeface);
        assertEquals(View.GONE, strip.getVisibility());
        d.findViewById(R.id.ibtn_circle_like).performClick();
        // face_adore is stored as emjoy 2, as the store check below confirms.
        CircleFragmentTest.popup().findViewById(R.id.face_adore).performClick();
        StandIn.waitFor(() -> strip.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_circle_like).getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Tapping the only face opens that reactor's profile, which is uid 1, the signed-in user.
        strip.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(d).getNextStartedActivity().getIntExtra("uid", 0));
        assertEquals(2, server.store.find("reactions", x -> x.optInt("mesid") == m.getId() && x.optInt("uid") == 1).get(0).getInt("emjoy"));
        // A second tap on the like button, with no popup, takes the face back: the strip empties
        // and the like row hides again.
        d.findViewById(R.id.ibtn_circle_like).performClick();
        StandIn.waitFor(() -> strip.getAdapter().getCount() == 0);
        assertEquals(View.GONE, d.findViewById(R.id.layout_circle_like).getVisibility());

        ViewGroup comments = d.findViewById(R.id.layout_comments);
        int n = comments.getChildCount();
        d.findViewById(R.id.ibtn_circle_comment).performClick();
        ((EditText) CircleFragmentTest.popup().findViewById(R.id.editTxt_comment)).setText("第一！");
        CircleFragmentTest.popup().findViewById(R.id.ibtn_write_comment).performClick();
        StandIn.waitFor(() -> comments.getChildCount() == n + 1);
        // New comment rows read as sender name, colon, text.
        assertEquals("小明:第一！", ((TextView) comments.getChildAt(n)).getText().toString());
        // Tapping row 1 opens the reply popup; the stored reply's tid is then checked against the
        // first comment's sender.
        comments.getChildAt(1).performClick();
        ((EditText) CircleFragmentTest.popup().findViewById(R.id.editTxt_comment_reply)).setText("回你");
        CircleFragmentTest.popup().findViewById(R.id.ibtn_write_reply).performClick();
        StandIn.waitFor(() -> comments.getChildCount() == n + 2);
        assertTrue(((TextView) comments.getChildAt(n + 1)).getText().toString().endsWith(":回你"));
        assertEquals(m.getComments().get(0).getSenderId(), server.store.table("comments").get(server.store.table("comments").size() - 1).getInt("tid"));

        // Leaving by Back sets a result whose message holds both new comments, so the screen that
        // opened the detail receives the updated list.
        d.onBackPressed();
        CircleMessage back = (CircleMessage) shadowOf(d).getResultIntent().getSerializableExtra("message");
        assertEquals(m.getComments().size() + 2, back.getComments().size());
    }
}
