/*
 * Tests the me tab of MainSwipeActivity: the profile fields, the rows that open other screens, a
 * refetch on resume, the apply row that depends on the user's role, and answers that come late or
 * fail offline. meTab logs in a seeded user, opens the tab and waits until the shown name matches.
 * opens drains any pending started intent, clicks and returns the class the click started, so each
 * row is checked in isolation.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenvenor.ciyuanbi.com.mengxun.InterestFragments.MyCollectionActivity;
import fenvenor.ciyuanbi.com.mengxun.MainSwipeActivity;
import fenvenor.ciyuanbi.com.mengxun.MyCommentsActivity;
import fenvenor.ciyuanbi.com.mengxun.PublishActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Setting.AccountSettingActivity;
import fenvenor.ciyuanbi.com.mengxun.Setting.ApplyChuActivity;
import fenvenor.ciyuanbi.com.mengxun.Setting.PersonalDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.Setting.UserGuideListActivity;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    /**
     * Kept so tests can edit a user row in the store and see it fetched again.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Opens the me tab of the main shell for a logged-in user and waits for the profile. */
    private ActivityController<MainSwipeActivity> meTab(String phone, String password, String name) throws Exception {
        StandIn.login(phone, password);
        ActivityController<MainSwipeActivity> c = Robolectric.buildActivity(MainSwipeActivity.class).setup();
        c.get().findViewById(R.id.ibtn_area).performClick();
        // The expected name is the sign that the profile answer has been applied.
        StandIn.waitFor(() -> name.equals(text(c.get(), R.id.txt_name)));
        return c;
    }

    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Returns null when the view is absent, so the wait can poll before the tab is built
        // without throwing.
        return v == null ? null : v.getText().toString();
    }

    private static String opens(Activity a, int id) {
        // Drains any earlier started intent, so the one read below belongs to this click.
        shadowOf(a).getNextStartedActivity();
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsMyProfileRefetchesOnResumeAndOpensEachRow() throws Exception {
        ActivityController<MainSwipeActivity> c = meTab("13800000001", "pass1111", "小明");
        MainSwipeActivity a = c.get();
        assertEquals("喜欢看番，也写点东西。", text(a, R.id.txt_intro));
        assertEquals("2", text(a, R.id.txt_collection_number));
        assertEquals("1", text(a, R.id.txt_comment_number));
        // User 1's role labels the apply row for publishing, and the row opens PublishActivity.
        assertEquals("发表内容", text(a, R.id.txtapply_chu));

        assertEquals(PersonalDetailActivity.class.getName(), opens(a, R.id.personal_detail_layout));
        assertEquals(MyCollectionActivity.class.getName(), opens(a, R.id.collection_layout));
        assertEquals(MyCommentsActivity.class.getName(), opens(a, R.id.layout_my_comment));
        assertEquals(AccountSettingActivity.class.getName(), opens(a, R.id.layout_account_setting));
        assertEquals(UserGuideListActivity.class.getName(), opens(a, R.id.layout_user_guide));
        assertEquals(PublishActivity.class.getName(), opens(a, R.id.layout_apply));

        // The nickname is changed in the store, and the pause and resume must fetch the profile
        // again to show it.
        server.store.byId("users", 1).put("nicheng", "小明改");
        c.pause().resume();
        StandIn.waitFor(() -> "小明改".equals(text(a, R.id.txt_name)));
    }

    @Test
    public void theApplyRowFollowsTheRole() throws Exception {
        MainSwipeActivity member = meTab("13800000002", "pass2222", "小红").get();
        // User 2's role shows the apply label and opens ApplyChuActivity; user 3 opens
        // PublishActivity instead.
        assertEquals("申请成为厨", text(member, R.id.txtapply_chu));
        assertEquals(ApplyChuActivity.class.getName(), opens(member, R.id.layout_apply));

        MainSwipeActivity writer = meTab("13800000003", "pass3333", "阿强").get();
        assertEquals(PublishActivity.class.getName(), opens(writer, R.id.layout_apply));

        MainSwipeActivity newcomer = meTab("13800000004", "pass4444", "小美").get();
        // Drains first, so the null below proves this click started nothing.
        shadowOf(newcomer).getNextStartedActivity();
        newcomer.findViewById(R.id.layout_apply).performClick();
        assertNull("role 1 has no apply target", shadowOf(newcomer).getNextStartedActivity());
    }

    /** The profile's answer coming after the user left does not crash; offline, a failure is told, not asked again without end. */
    @Test
    public void aLateOrFailedProfile() throws Exception {
        ActivityController<MainSwipeActivity> c = meTab("13800000001", "pass1111", "小明");
        server.store.byId("users", 1).put("nicheng", "小明改");
        TextView name = c.get().findViewById(R.id.txt_name);
        // The resume asks again and the activity is destroyed before the answer; the TextView held
        // here still receives the new name.
        c.pause().resume().pause().stop().destroy(); // asked again, then left before the answer
        StandIn.waitFor(() -> "小明改".contentEquals(name.getText()));

        // From here requests fail, and a new activity's me tab must show the failure toast.
        StandIn.offline();
        Robolectric.buildActivity(MainSwipeActivity.class).setup().get().findViewById(R.id.ibtn_area).performClick();
        StandIn.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
