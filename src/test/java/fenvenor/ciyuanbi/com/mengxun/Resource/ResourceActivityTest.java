/*
 * Tests ResourceActivity, which lists an interest's resources in three tabs, one fragment each for
 * images, articles and videos. Each tab is filled from the server by restype in pages of ten. The
 * static helpers find a tab's RecyclerView through the fragment manager, count its rows, reach a
 * bound row and drag its pull container. The add-resource tests reuse them to check that new items
 * are listed. Tests seed rows straight into the server store and wait on counts, toasts or rows,
 * since every load and action completes later.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceImageFragment;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceVideoFragment;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceWordFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    static ResourceActivity open(int enid) {
        // The name extra becomes the screen's title, and allenjoyid chooses whose resources are
        // loaded.
        Intent i = new Intent().putExtra("allenjoyid", enid).putExtra("name", "魔法少女小圆");
        return Robolectric.buildActivity(ResourceActivity.class, i).setup().get();
    }

    static RecyclerView list(ResourceActivity a, Class<?> kind) {
        // A tab is found by its fragment class. Fragments with no view are skipped because their
        // list does not exist yet, and null is returned when none matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.rv_rescource);
        return null;
    }

    static int count(ResourceActivity a, Class<?> kind) {
        RecyclerView rv = list(a, kind);
        // Returning -1 for a missing list keeps a wait on a count from passing before the tab
        // exists.
        return rv == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Drags the pull container of the list by dy pixels and lets go, as a finger would. */
    static void pull(RecyclerView rv, float dy) {
        // The touches go to the list's parent, the pull container, not to the list itself.
        View ptr = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        float y = 400;
        // Positive dy drags down, which refreshes, and negative dy drags up, which loads the next
        // page. A 20-pixel move the same way comes before the full move to y + dy, and the finger
        // lifts there.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + Math.signum(dy) * 20, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    static void addImages(StubServer server, int enid, int n, int restype) throws Exception {
        // Every row is owned by user 2 and has the given restype. Only the title and the last
        // digit of the time change with k.
        for (int k = 0; k < n; k++)
            server.store.insert("resources", new JSONObject().put("enid", enid).put("uid", 2).put("restype", restype)
                    .put("title", "图" + k).put("coverimg", "c.jpg").put("resurl", "").put("body", "")
                    .put("imgs", new JSONArray().put("a.jpg")).put("time", "2016-05-01 10:00:0" + k));
    }

    // Job 1: three tabs list Resource?type=1 by restype; pull down refreshes, pull up pages; the add popup opens the three screens.
    @Test
    public void tabsPullAndAddPopup() throws Exception {
        StandIn.login("13800000001", "pass1111");
        addImages(server, 3, 9, 0); // interest 3 now has 11 image resources, 1 article, 1 video
        ResourceActivity a = open(3);
        // The image tab's first page stops at 10 of 11 rows, and the article tab's single row
        // shows that it has loaded too.
        StandIn.waitFor(() -> count(a, ResourceImageFragment.class) == 10 && count(a, ResourceWordFragment.class) == 1);
        assertEquals("魔法少女小圆", ((TextView) a.findViewById(R.id.tv_rescource_title)).getText().toString());
        a.findViewById(R.id.rl_rating_tab_not_comments).performClick();
        StandIn.waitFor(() -> count(a, ResourceVideoFragment.class) == 1);
        // The videos tab is pager item 2.
        assertEquals(2, a.pager.getCurrentItem());

        RecyclerView images = list(a, ResourceImageFragment.class);
        images.scrollToPosition(9);
        // A pull-up only loads more once the list is at its end, hence the wait until it cannot
        // scroll further down.
        StandIn.waitFor(() -> !images.canScrollVertically(1));
        pull(images, -600);
        // The second page brings the eleventh row.
        StandIn.waitFor(() -> count(a, ResourceImageFragment.class) == 11);
        // A twelfth image is added before the refresh. The refresh returns only the first page of
        // 10, and the next pull-up then brings 12 rather than 11.
        addImages(server, 3, 1, 0);
        images.scrollToPosition(0);
        StandIn.waitFor(() -> !images.canScrollVertically(-1));
        pull(images, 600);
        StandIn.waitFor(() -> count(a, ResourceImageFragment.class) == 10);
        images.scrollToPosition(9);
        StandIn.waitFor(() -> !images.canScrollVertically(1));
        pull(images, -600);
        StandIn.waitFor(() -> count(a, ResourceImageFragment.class) == 12);

        int[] items = {R.id.ll_res_add_img, R.id.ll_res_add_word, R.id.ll_res_add_vedio};
        Class<?>[] screens = {AddResourceImageActivity.class, AddResourceWordActivity.class, AddResourceVideoActivity.class};
        for (int k = 0; k < 3; k++) {
            a.findViewById(R.id.iv_resource_subscibe).performClick();
            // The popup is found through Robolectric's record of the latest one shown.
            PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
            pop.getContentView().findViewById(items[k]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
            // Each choice passes on the interest and closes the popup, so the next pass opens a
            // new popup.
            assertEquals(3, next.getIntExtra("allenjoyid", 0));
            assertFalse(pop.isShowing());
        }
    }

    private void online() throws Exception { // interest 3 then has 11 resources of each kind
        server = StandIn.start();
        // The server is restarted, then 9 image rows join the 2 already there, and 10 articles and
        // 10 videos join one each.
        for (int t = 0; t < 3; t++) addImages(server, 3, t == 0 ? 9 : 10, t);
    }

    // A load that fails (the first one, or a pull-up) leaves the page where the list is: the next pull-up asks for the missing page.
    @Test
    public void aPullUpAfterAFailedLoadAsksForTheMissingPage() throws Exception {
        Class<?>[] kinds = {ResourceImageFragment.class, ResourceWordFragment.class, ResourceVideoFragment.class};
        StandIn.offline();
        ResourceActivity a = open(3);
        a.pager.setCurrentItem(1, false); // all three tabs are made, and their first loads fail
        // Each failed load shows one toast, so three toasts mean all three tabs have tried and
        // failed.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() == 3);
        for (int k = 0; k < 3; k++) {
            Class<?> kind = kinds[k];
            RecyclerView rv = list(a, kind);
            online();
            // On a list left empty by the failed first load, a pull-up must fetch page 1, which
            // gives 10 rows.
            pull(rv, -600);
            StandIn.waitFor(() -> count(a, kind) == 10);
            rv.scrollToPosition(9);
            StandIn.waitFor(() -> !rv.canScrollVertically(1));
            StandIn.offline();
            pull(rv, -600);
            // Three toasts came from the first loads, plus one for each earlier pass, so pass k
            // expects 4 + k: 4, 5, then 6.
            int failed = 4 + k;
            StandIn.waitFor(() -> ShadowToast.shownToastCount() == failed);
            online();
            pull(rv, -600);
            // Eleven rows prove that page 2 was requested again. With 11 rows and 10 per page, a
            // request for page 3 would leave the list at 10.
            StandIn.waitFor(() -> count(a, kind) == 11);
        }
    }

    static View row(ResourceActivity a, Class<?> kind, int pos) throws InterruptedException {
        RecyclerView rv = list(a, kind);
        // A row exists only after the RecyclerView has bound it, so the wait comes before the
        // lookup.
        StandIn.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View row, int id) {
        // A null row gives null, so a wait can keep polling a position that is briefly unbound.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    // Job 2: like on an image row and collect on an article row (Resource type 2/3); counts rise and stay on reload.
    @Test
    public void likeAndCollectStayOnReload() throws Exception {
        StandIn.login("13800000001", "pass1111");
        ResourceActivity a = open(3);
        StandIn.waitFor(() -> count(a, ResourceImageFragment.class) == 2 && count(a, ResourceWordFragment.class) == 1);
        View image = row(a, ResourceImageFragment.class, 1); // resource 1: 2 likes, 1 collect
        assertEquals("2", text(image, R.id.tv_rescource_like_num));
        image.findViewById(R.id.iv_rescource_like).performClick();
        StandIn.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again through the layout manager, because the list rebinds after
        // the like and the old view may no longer show position 1.
        StandIn.waitFor(() -> "3".equals(text(list(a, ResourceImageFragment.class).getLayoutManager().findViewByPosition(1), R.id.tv_rescource_like_num)));
        View word = row(a, ResourceWordFragment.class, 0); // resource 2: no collects
        word.findViewById(R.id.iv_rescource_collect).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        ResourceActivity again = open(3);
        StandIn.waitFor(() -> count(again, ResourceImageFragment.class) == 2 && count(again, ResourceWordFragment.class) == 1);
        View image2 = row(again, ResourceImageFragment.class, 1), word2 = row(again, ResourceWordFragment.class, 0);
        assertEquals("3", text(image2, R.id.tv_rescource_like_num));
        // On a fresh screen the liked and collected buttons come back disabled, so that state
        // comes from the server.
        assertFalse(image2.findViewById(R.id.iv_rescource_like).isEnabled());
        assertEquals("1", text(word2, R.id.tv_rescource_collect_num));
        assertFalse(word2.findViewById(R.id.iv_rescource_collect).isEnabled());
        // Exactly one collect row exists for user 1 and resource 2.
        assertEquals(1, server.store.find("resourceCollects", x -> x.optInt("uid") == 1 && x.optInt("resid") == 2).size());
    }

    // Refusal: with no session the like is refused (HTTP 403); the row keeps its count and button.
    @Test
    public void likeWithoutSessionIsRefused() throws Exception {
        StandIn.login("13800000001", "wrong"); // a failed login leaves the session without a user
        ResourceActivity a = open(3);
        StandIn.waitFor(() -> count(a, ResourceImageFragment.class) == 2);
        View image = row(a, ResourceImageFragment.class, 1);
        image.findViewById(R.id.iv_rescource_like).performClick();
        // The refusal surfaces only as the generic network error toast.
        StandIn.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(image, R.id.tv_rescource_like_num));
        assertTrue(image.findViewById(R.id.iv_rescource_like).isEnabled());
        // The four likes seeded in the store are unchanged, so no like was recorded.
        assertEquals(4, server.store.table("resourceLikes").size());
    }
}
