/*
 * Tests ContentCommentsActivity for article 2. setUp adds 11 comments to the server's
 * contentComments table, opens the activity with a MainContent "result" extra and waits for the
 * first page of 10. One test scrolls to load the rest, checks the like icon across view reuse,
 * posts a comment and checks the empty-list label. The other sends a blank comment, then one
 * without a session, and checks that the table size is unchanged.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Model.Comment;
import Model.MainContent;
import fenvenor.ciyuanbi.com.mengxun.Circle.CircleRepostActivityTest;
import stubserver.StubServer;

/** An article's comments, 10 a page; a posted comment shows at the top; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class ContentCommentsActivityTest {
    private StubServer server;
    private ContentCommentsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Eleven rows for conid 2 are one more than a page of 10, so a second page is needed to
        // see them all.
        for (int i = 1; i <= 11; i++) {
            server.store.insert("contentComments", new JSONObject().put("uid", 2).put("conid", 2).put("discuss", "评论" + i).put("time", "2016-05-01 10:00:00"));
        }
        StandIn.login("13800000001", "pass1111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentCommentsActivity.class).putExtra("result", new MainContent(2));
        activity = Robolectric.buildActivity(ContentCommentsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_comments);
        // Waiting for at least a full page means each test starts with rows already in the
        // adapter.
        StandIn.waitFor(() -> list.getAdapter().getCount() >= 10);
    }

    @Test
    public void pagesThroughCommentsAndPostsOne() throws Exception {
        // Selecting row 9, the last of page 1, is what loads page 2. The total of 12 is the 11
        // inserted comments plus one already stored for this article, which comes last; the newest
        // inserted, 评论11, is row 0.
        list.setSelection(9);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 12);
        assertTrue(discuss(0).contains("评论11"));
        assertTrue(discuss(11).contains("改编确实不容易。"));
        View v = list.getAdapter().getView(0, null, list);
        v.findViewById(R.id.ibtn_like).performClick();
        // Passing v as convertView makes the adapter reuse row 0's view for row 1. The assert
        // fixes which like icon the reused view shows for row 1 after row 0 was clicked.
        ImageButton like = list.getAdapter().getView(1, v, list).findViewById(R.id.ibtn_like); // reused for the next comment
        assertEquals(R.mipmap.heart, shadowOf(like.getDrawable()).getCreatedFromResId());

        send("说得好");
        // The post and the list refresh both happen asynchronously, so the toast and the new row 0
        // are waited on separately.
        StandIn.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> discuss(0).contains("说得好"));
        // The author is filled in from the logged-in session, not from anything the test typed.
        assertEquals("小明", ((Comment) list.getAdapter().getItem(0)).getAuthor());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txt_no_comment).getVisibility());

        // A second activity opens article 26, which has no comments, so the no-comment label is
        // visible.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ContentCommentsActivity.class).putExtra("result", new MainContent(26));
        ContentCommentsActivity empty = Robolectric.buildActivity(ContentCommentsActivity.class, none).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_comment).getVisibility());
    }

    @Test
    public void anEmptyCommentOrNoSessionIsRefused() throws Exception {
        int before = server.store.table("contentComments").size();
        // Whitespace-only text is refused without a server round trip, which is why the toast is
        // checked at once with no wait.
        send("   ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // A failed login drops the session, so the next send is expected to be refused by the
        // server.
        StandIn.post("Login?username=13800000001&password=bad");
        send("没登录");
        StandIn.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused comment reached the server's table.
        assertEquals(before, server.store.table("contentComments").size());
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.editTxt_comment)).setText(text);
        // Clicks the send button found by its 发送 label.
        CircleRepostActivityTest.byText(activity.getWindow().getDecorView(), "发送").performClick();
    }

    private String discuss(int row) {
        return ((Comment) list.getAdapter().getItem(row)).getComment();
    }
}
