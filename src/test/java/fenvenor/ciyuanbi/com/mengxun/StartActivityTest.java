package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import Local_IO.Login;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // start resets the store, so counts read in a test begin from the same seeded tables every
        // time.
        server = StandIn.start();
    }

    /** The label's view, or the row around it, that takes clicks (views without ids are found by their text). */
    static View clickable(View v, String text) {
        // contentEquals compares the label's CharSequence exactly, so a partial match such as "登录"
        // inside "QQ登录" does not count.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // Climbs from the matching label through its parents to the first one with a click
            // listener. The loop ends with null once a parent is not a View, which happens above
            // the decor view.
            for (View c = v; c instanceof View; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c;
        }
        // Children are searched in layout order, so the first matching label in that order wins.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void click(Activity a, String text) {
        View v = clickable(a.getWindow().getDecorView(), text);
        assertNotNull("no clickable view " + text, v);
        v.performClick();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
     * next start or null; the check at 230 relies on this.
     */
    static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenLoginAndSignupAndBackAsksToExit() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, "登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(start));
        // Opening the login screen also finishes StartActivity.
        assertTrue(start.isFinishing());

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, "注册");
        assertEquals(SignupActivity.class.getName(), nextStarted(start));

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Only a key-down event is sent; the exit dialog is expected to appear on it.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void thirdPartyLoginRegistersOnceThenLogsIn() throws Exception {
        // The size before the test, so the checks below hold whatever the seed holds.
        int users = server.store.table("users").size();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, "QQ登录");
        // The login status turns true only once the app has kept the session from the server's
        // answer.
        StandIn.waitFor(() -> Login.getLoginStatus(start));
        assertEquals("qq_10001", Login.getName(start));
        assertEquals(users + 1, server.store.table("users").size());
        assertEquals("QQ用户", server.store.find("users", u -> u.optString("username").equals("qq_10001")).get(0).optString("nicheng"));
        assertEquals(MainSwipeActivity.class.getName(), nextStarted(start));
        assertNull(nextStarted(start)); // once, after the account is kept

        // the same account again: found (flat 2), not registered twice, and the session opens again
        Login.setLoginStatus(start, false);
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(again, "QQ登录");
        StandIn.waitFor(() -> Login.getLoginStatus(again));
        assertEquals(users + 1, server.store.table("users").size());
        // The session holds the account registered in the first round, whose id lies above 4.
        assertTrue(Login.getId(again) > 4);
        assertEquals(MainSwipeActivity.class.getName(), nextStarted(again));

        // the server can't be reached: told so, and the screen stays
        StandIn.offline();
        // Clears earlier toasts so showedToast below looks only at this round.
        ShadowToast.reset();
        Activity failed = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(failed, "QQ登录");
        StandIn.waitFor(() -> "登录失败，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast("登录成功"));
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertFalse(failed.isFinishing());
    }
}
