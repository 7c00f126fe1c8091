/*
 * Exercises the circle feed inside MainSwipeActivity against the stub server. It covers liking
 * with a face and undoing it, comments and replies, deleting one's own post, blocking a user,
 * liking and collecting a resource, refusing empty comments, paging through every post type, and
 * taking back the detail screen's result. Static helpers sign in the way the login screen stores a
 * session, reach the CircleAdapter behind the XListView's header wrapper, lay out a row by model
 * index and read the latest popup; SelectInterestFragmentTest reuses signIn and adapterOf. Each
 * test starts from feedOf, which waits for the first page of ten, then checks both the adapter's
 * model and the server's store tables.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import fenvenor.ciyuanbi.com.mengxun.UserDetailActivity;

import CustomView.XListView;
import ListAdapters.CircleAdapter;
import Local_IO.AppUntil;
import Local_IO.Login;
import Model.CircleMessage;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.MainSwipeActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {
    /**
     * The server returned by StandIn.start, kept so tests can read its store tables directly.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Opens a session and stores the login as LoginActivity does. */
    public static void signIn(String phone, String password) throws Exception {
        // The login answer's obj carries uid and userimg; after Login.init only those two are
        // written, not the name or the password.
        JSONObject o = new JSONObject(StandIn.login(phone, password)).getJSONObject("obj");
        Context c = RuntimeEnvironment.getApplication();
        Login.init(c);
        Login.addId(c, o.getInt("uid"));
        Login.setUserimg(c, AppUntil.IMG_BASE_URL + o.getString("userimg"));
    }

    public static CircleAdapter adapterOf(XListView list) {
        // The XListView wraps its adapter to add header and footer rows, so the CircleAdapter is
        // unwrapped from the HeaderViewListAdapter.
        return (CircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The laid-out view of list row k (XListView position k + 1). */
    public static View row(XListView list, int k) {
        // Position 0 is the XListView header, so model row k sits at list position k + 1;
        // selecting it brings that row among the laid-out children.
        list.setSelection(k + 1);
        // Idling the main looper lets the list lay out after the selection, before its children
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getChildAt counts from the first visible position: model row 6 with first visible
        // position 5 gives child 2.
        return list.getChildAt(k + 1 - list.getFirstVisiblePosition());
    }

    public static View popup() {
        // The like, comment and option buttons open popup windows; only the most recent one is
        // returned, so each call sees the popup just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private XListView feedOf(String phone, String password) throws Exception {
        signIn(phone, password);
        // Kept in the field main so tests can reach the activity's fragments and the intents it
        // starts.
        main = Robolectric.buildActivity(MainSwipeActivity.class).setup().get();
        XListView list = main.findViewById(R.id.xlv_circle);
        // The first page holds ten posts, and row lookups assume the feed has loaded.
        StandIn.waitFor(() -> adapterOf(list).getCount() == 10);
        return list;
    }

    /**
     * Set by feedOf and null until a test calls it.
     */
    private MainSwipeActivity main;

    /**
     * Returns the first model index that matches, and fails the test if none does, so the seed
     * data must contain such a post.
     */
    private int first(XListView list, Predicate<CircleMessage> which) {
        ArrayList<CircleMessage> all = adapterOf(list).getList();
        for (int k = 0; k < all.size(); k++) if (which.test(all.get(k))) return k;
        throw new AssertionError("no such row");
    }

    @Test
    public void aFaceIsAddedShownOpensItsUserAndIsTakenBack() throws Exception {
        XListView list = feedOf("13800000001", "pass1111");
        // A post user 1 has not reacted to, so clicking like adds a face rather than removing one.
        int k = first(list, m -> !m.isLiked());
        CircleMessage m = adapterOf(list).getList().get(k);
        int faces = m.getLikeface().size();
        row(list, k).findViewById(R.id.ibtn_circle_like).performClick();
        // The happy face is stored on the server as emjoy 3 in the reactions table, as the next
        // check expects.
        popup().findViewById(R.id.face_happy).performClick();
        StandIn.waitFor(() -> m.getLikeface().size() == faces + 1);
        // Exactly one reaction row links this post, user 1 and that face.
        assertEquals(1, server.store.find("reactions", x -> x.optInt("mesid") == m.getId() && x.optInt("uid") == 1 && x.optInt("emjoy") == 3).size());
        GridView strip = row(list, k).findViewById(R.id.gv_likeface);
        // The assertions expect the strip's first face to be the signed-in user 1, so clicking it
        // opens that user's detail page.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("uid", 0));
        // a cell reused from a face without an avatar shows the next one's
        m.getLikeface().add(0, new ArrayList<>(java.util.Arrays.asList("", 1, 2)));
        // Cell 0 is built from the inserted entry and then passed back as the convertView for
        // position 1, so the avatar's visibility must be reset when a cell is reused.
        View cell = strip.getAdapter().getView(0, null, strip);
        assertEquals(View.VISIBLE, strip.getAdapter().getView(1, cell, strip).findViewById(R.id.img_like_avatar).getVisibility());
        // The temporary entry is removed so the face count matches the server again for the undo
        // below.
        m.getLikeface().remove(0);

        // Clicking like on a post the user already reacted to removes the reaction directly; no
        // popup face is chosen here.
        row(list, k).findViewById(R.id.ibtn_circle_like).performClick();
        StandIn.waitFor(() -> m.getLikeface().size() == faces);
        // The undo leaves no reaction of user 1 on this post in the store.
        assertTrue(server.store.find("reactions", x -> x.optInt("mesid") == m.getId() && x.optInt("uid") == 1).isEmpty());
    }

    @Test
    public void aCommentAndAReplyGoOutEncodedAndComeBackReadable() throws Exception {
        XListView list = feedOf("13800000001", "pass1111");
        // A post with at least one comment is needed, because the reply below targets its first
        // comment.
        int k = first(list, m -> !m.getComments().isEmpty());
        CircleMessage m = adapterOf(list).getList().get(k);
        // to is the first comment's sender, which the reply's tid must match.
        int n = m.getComments().size(), to = m.getComments().get(0).getSenderId();
        row(list, k).findViewById(R.id.ibtn_circle_comment).performClick();
        ((EditText) popup().findViewById(R.id.editTxt_comment)).setText("好看！nice");
        // Mixed Chinese and Latin text checks that the comment survives the request's encoding and
        // is stored readably in cotext.
        popup().findViewById(R.id.ibtn_write_comment).performClick();
        StandIn.waitFor(() -> m.getComments().size() == n + 1);
        List<JSONObject> coms = server.store.table("comments");
        // The last row of the comments table is the one just sent.
        assertEquals("好看！nice", coms.get(coms.size() - 1).getString("cotext"));
        ViewGroup shown = row(list, k).findViewById(R.id.layout_comments);
        // Comment i is child i + 1 of the comments layout, so the new one is at n + 1 and reads as
        // the sender name, a colon and the text.
        assertEquals("小明: 好看！nice", ((TextView) shown.getChildAt(n + 1)).getText().toString());

        // Child 1 is the first comment; clicking it opens the reply popup aimed at that comment's
        // sender.
        shown.getChildAt(1).performClick();
        ((EditText) popup().findViewById(R.id.editTxt_comment_reply)).setText("同意");
        popup().findViewById(R.id.ibtn_write_reply).performClick();
        StandIn.waitFor(() -> m.getComments().size() == n + 2);
        // The reply's tid is the first comment's sender, not the post's author.
        assertEquals(to, coms.get(coms.size() - 1).getInt("tid"));
        shown = row(list, k).findViewById(R.id.layout_comments);
        // A reply renders as its sender, the reply marker, the replied-to sender and then the
        // text.
        assertTrue(((TextView) shown.getChildAt(n + 2)).getText().toString().endsWith(" 回复了 " + m.getComments().get(0).getSender() + ": 同意"));

        // the comments area itself: what is typed goes to the post's author
        shown.performClick();
        ((EditText) popup().findViewById(R.id.editTxt_comment)).setText("再说一句");
        popup().findViewById(R.id.ibtn_write_comment).performClick();
        StandIn.waitFor(() -> m.getComments().size() == n + 3);
        assertEquals("再说一句", coms.get(coms.size() - 1).getString("cotext"));
        // Unlike the reply above, a comment typed from the area itself carries the post author's
        // uid as tid.
        assertEquals(m.getUid(), coms.get(coms.size() - 1).getInt("tid"));
    }

    @Test
    public void myPostIsDeletedAUserBlockedAndAResourceLikedAndCollected() throws Exception {
        XListView list = feedOf("13800000001", "pass1111");
        // On one's own post the options popup hides repost, and btn_take_storage deletes the post.
        int mine = first(list, m -> m.getUid() == 1);
        int id = adapterOf(list).getList().get(mine).getId(), rows = adapterOf(list).getCount();
        row(list, mine).findViewById(R.id.ibtn_option).performClick();
        assertEquals(View.GONE, popup().findViewById(R.id.btn_repost).getVisibility());
        popup().findViewById(R.id.btn_take_storage).performClick();
        popup().findViewById(R.id.btn_take_storage).performClick(); // twice before the answer
        // The deletion is awaited first in the server store and then in the adapter list.
        StandIn.waitFor(() -> server.store.byId("posts", id) == null);
        StandIn.waitFor(() -> adapterOf(list).getList().stream().noneMatch(m -> m.getId() == id));
        // The second wait gives any extra removal from the double click time to show; the next
        // line requires that exactly one row went.
        StandIn.waitFor(() -> adapterOf(list).getCount() < rows - 1, 1000);
        assertEquals(rows - 1, adapterOf(list).getCount());

        // Another user's post that is not of type 7; here the same button asks, through a confirm
        // dialog, to block its author.
        int other = first(list, m -> m.getUid() != 1 && !"7".equals(m.getMestype()));
        int uid = adapterOf(list).getList().get(other).getUid();
        row(list, other).findViewById(R.id.ibtn_option).performClick();
        popup().findViewById(R.id.btn_take_storage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A block is stored as a row with uid 1 and tid set to the blocked author.
        StandIn.waitFor(() -> !server.store.find("blocks", b -> b.optInt("uid") == 1 && b.optInt("tid") == uid).isEmpty());
        CircleFragment feed = (CircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_main);
        // A refresh reloads the first page, which must then hold none of the blocked author's
        // posts.
        feed.onRefresh();
        StandIn.waitFor(() -> adapterOf(list).getCount() > 0 && adapterOf(list).getList().stream().noneMatch(m -> m.getUid() == uid));

        int res = first(list, m -> "7".equals(m.getMestype()));
        // Table sizes are taken before the clicks, so the final checks are relative to the seeded
        // rows.
        int likes = server.store.table("resourceLikes").size(), collects = server.store.table("resourceCollects").size();
        row(list, res).findViewById(R.id.iv_rescource_like1).performClick();
        // Each success toast is awaited before the next click, so the two answers are told apart.
        StandIn.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        row(list, res).findViewById(R.id.iv_rescource_collect1).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likes + 1, server.store.table("resourceLikes").size());
        assertEquals(collects + 1, server.store.table("resourceCollects").size());
    }

    @Test
    public void emptyCommentsAndRepliesAreRefused() throws Exception {
        XListView list = feedOf("13800000001", "pass1111");
        int k = first(list, m -> !m.getComments().isEmpty());
        // The count is taken first so the end can check that nothing was added.
        int before = server.store.table("comments").size();
        row(list, k).findViewById(R.id.ibtn_circle_comment).performClick();
        // Sent with the box untouched; it is refused at once, without waiting.
        popup().findViewById(R.id.ibtn_write_comment).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // The reset stops the second assertion from passing on the first toast.
        ShadowToast.reset();
        ((ViewGroup) row(list, k).findViewById(R.id.layout_comments)).getChildAt(1).performClick();
        ((EditText) popup().findViewById(R.id.editTxt_comment_reply)).setText("   ");
        // Spaces alone count as empty too.
        popup().findViewById(R.id.ibtn_write_reply).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the comments table.
        assertEquals(before, server.store.table("comments").size());
    }

    @Test
    public void feedListsEveryKindPagesAndTakesBackTheDetailResult() throws Exception {
        XListView list = feedOf("13800000001", "pass1111");
        CircleAdapter adapter = adapterOf(list);
        CircleFragment feed = (CircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_main);
        // Asks the server directly for up to 99 rows, only to learn the total post count.
        int total = new JSONObject(StandIn.post("Community?type=1&rows=99&page=1")).getInt("total");
        // Pages with onLoadMore until the adapter holds every post, and each round waits for the
        // count to grow.
        while (adapter.getCount() < total) {
            int before = adapter.getCount();
            feed.onLoadMore();
            StandIn.waitFor(() -> adapter.getCount() > before);
        }
        Set<String> kinds = new HashSet<>();
        for (CircleMessage m : adapter.getList()) kinds.add(m.getMestype());
        // Types 0, 1, 2, 4, 5, 6 and 7 must all appear once every page is loaded; the failure
        // message lists the kinds found.
        assertTrue(kinds.toString(), kinds.containsAll(java.util.Arrays.asList("0", "1", "2", "4", "5", "6", "7")));
        feed.onRefresh();
        // A refresh drops back to a single page of ten.
        StandIn.waitFor(() -> adapter.getCount() == 10);

        // double tap on the circle tab goes back to the top
        row(list, 6);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Two taps on the circle tab that is already shown scroll the feed back to position 0.
        main.findViewById(R.id.ibtn_circle).performClick();
        main.findViewById(R.id.ibtn_circle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getFirstVisiblePosition());

        // a row opens the detail; what it hands back replaces the row
        int row = 0;
        while ("4".equals(adapter.getList().get(row).getMestype())) row++;
        // The first post not of type 4 is clicked at list position row + 1, past the header, and
        // must start CircleDetailActivity for a result.
        list.performItemClick(list.getChildAt(0), row + 1, row + 1);
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(CircleDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The detail screen receives the post as the serializable extra named message.
        CircleMessage shown = (CircleMessage) opened.intent.getSerializableExtra("message");
        // A comment is added on the server directly, so the detail screen's own load shows one
        // more comment than the copy it was handed.
        StandIn.post("Community?type=4&messageid=" + shown.getId() + "&cotext=nice");
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, opened.intent).setup().get();
        // Visibility 0 is View.VISIBLE.
        StandIn.waitFor(() -> detail.findViewById(R.id.layout_comments).getVisibility() == 0
                && ((android.view.ViewGroup) detail.findViewById(R.id.layout_comments)).getChildCount() > shown.getComments().size());
        // Back sets the updated post as the detail screen's result.
        detail.onBackPressed();
        Intent back = shadowOf(detail).getResultIntent();
        // The result and its code are delivered to the main activity by hand through its shadow.
        shadow.receiveResult(opened.intent, shadowOf(detail).getResultCode(), back);
        final int r = row;
        // The adapter's row at the same index now holds the returned copy with the extra comment.
        assertEquals(shown.getComments().size() + 1, adapter.getList().get(r).getComments().size());
    }
}
