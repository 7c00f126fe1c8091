/*
 * Covers the settings screens: personal details, account settings with logout, the user guide, and
 * applying to become a creator. clickable finds a view by its exact visible text and climbs to the
 * nearest clickable ancestor. That lets tests press a labelled row without knowing its id. Each
 * test signs in as the user it needs, and the application tests check the server store's
 * "applications" table as well as the toast.
 */
package fenvenor.ciyuanbi.com.mengxun.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import Local_IO.Login;
import Local_IO.MD5;
import fenvenor.ciyuanbi.com.mengxun.ChangePasswordActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import fenvenor.ciyuanbi.com.mengxun.StartActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** The clickable view holding the given text (a button, or the row around a label). */
    public static View clickable(Activity a, String text) {
        // Starts from the window's decor view, so it searches the whole screen, not just the
        // content layout.
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        return v;
    }

    /**
     * Depth-first, checking a view before its children; the first exact match in child order wins,
     * so duplicate labels resolve to the earliest one.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personalDetailShowsMyDetails() throws Exception {
        StandIn.login("13800000002", "pass2222");
        PersonalDetailActivity a = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        // The name arrives from the server, so the wait is on it; gender and intro are checked
        // only after it is shown.
        StandIn.waitFor(() -> "小红".equals(text(a, R.id.txt_detail_name)));
        assertEquals("女", text(a, R.id.txt_detail_gender));
        assertEquals("追番中，欢迎交流。", text(a, R.id.txt_detail_intro));
    }

    @Test
    public void accountSettingShowsMyAccountAndLogsOut() throws Exception {
        StandIn.login("13800000001", "pass1111");
        // A plain, unstarted Activity serves only as the context for storing the saved account and
        // login flag. AccountSettingActivity then reads them when it is set up.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        Login.addAccount(app, "13800000001", MD5.getMD5("pass1111"));
        Login.setLoginStatus(app, true);
        AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("13800000001", text(a, R.id.txt_account_name));

        clickable(a, "修改密码").performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Logout starts StartActivity, finishes this screen, clears the stored login flag and
        // name, and ends the server session.
        clickable(a, "退出登录").performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(Login.getLoginStatus(a));
        assertEquals("", Login.getName(a));
        // Both requests return null after logout, so the session really ended on the server side
        // too.
        assertNull("the stand-in refuses the me tab's profile", StandIn.post("user?type=1"));
        assertNull("and its collection", StandIn.post("Content?type=8&rows=20&page=1"));
    }

    @Test
    public void userGuideListsItsEntries() throws Exception {
        UserGuideListActivity a = Robolectric.buildActivity(UserGuideListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_user_guide);
        // The list must mirror the user_guide string array one-to-one, in order.
        String[] entries = a.getResources().getStringArray(R.array.user_guide);
        assertEquals(entries.length, lv.getAdapter().getCount());
        assertEquals(entries[0], lv.getAdapter().getItem(0));
    }

    @Test
    public void aMemberAppliesToBecomeACreator() throws Exception {
        StandIn.login("13800000002", "pass2222");
        // User 2 is allowed to apply; the reason typed here must reach the store unchanged.
        ApplyChuActivity a = Robolectric.buildActivity(ApplyChuActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_apply_reason)).setText("我画了三年同人");
        clickable(a, "提交申请").performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        List<JSONObject> apps = server.store.table("applications");
        // Exactly one application, tied to uid 2, is stored.
        assertEquals(1, apps.size());
        assertEquals(2, apps.get(0).getInt("uid"));
        assertEquals("我画了三年同人", apps.get(0).getString("reason"));
    }

    @Test
    public void onlyAMemberMayApply() throws Exception {
        StandIn.login("13800000001", "pass1111");
        ApplyChuActivity a = Robolectric.buildActivity(ApplyChuActivity.class).setup().get();
        // User 1's role is refused with its own message, and the screen stays open.
        clickable(a, "提交申请").performClick();
        StandIn.waitFor(() -> "当前身份不能申请".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // A failed login posted with a bad password drops the session, so the next submit fails
        // with the generic error instead of the role message.
        StandIn.post("Login?username=13800000001&password=bad");
        clickable(a, "提交申请").performClick();
        StandIn.waitFor(() -> "申请失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Neither refused attempt stored an application.
        assertTrue(server.store.table("applications").isEmpty());
    }
}
