/*
 * Drives the login screen under Robolectric against the server that StandIn.start brings up before
 * each test. A helper types a phone and a password and presses the login button. One test checks
 * what a good login stores and which screen it opens. The other checks that an empty field or a
 * wrong password leaves no session and starts nothing.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.click;
import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Local_IO.AppUntil;
import Local_IO.Login;
import Local_IO.MD5;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh server, so seeded users such as user 2 exist with their
        // known passwords.
        StandIn.start();
    }

    private static Activity typeAndLogin(String phone, String password) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editName_login)).setText(phone);
        ((EditText) a.findViewById(R.id.editPass_login)).setText(password);
        // The button is found by its visible label, so changing that string breaks every test
        // here.
        click(a, "登录");
        return a;
    }

    @Test
    public void seededUserLogsInAndLandsOnMain() throws Exception {
        Activity a = typeAndLogin("13800000002", "pass2222");
        // Login answers asynchronously, so the test waits until the stored status turns true
        // before it reads what was saved.
        StandIn.waitFor(() -> Login.getLoginStatus(a));
        assertEquals(MainSwipeActivity.class.getName(), nextStarted(a));
        assertEquals("13800000002", Login.getName(a));
        // The stored password is the MD5 digest of what was typed, not the plain text.
        assertEquals(MD5.getMD5("pass2222"), Login.getPassword(a));
        assertEquals(2, Login.getId(a));
        // The avatar is stored as a full URL: IMG_BASE_URL with the server's relative path
        // appended.
        assertEquals(AppUntil.IMG_BASE_URL + "avatar/u2.png", Login.getUserimg(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        Activity empty = typeAndLogin("13800000001", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        // The empty field is refused at once, since the toast is read without waiting, and no next
        // activity was started.
        assertNull(nextStarted(empty));

        // This pairs user 1's phone with user 2's password, so the failure comes back from the
        // server asynchronously.
        Activity wrong = typeAndLogin("13800000001", "pass2222");
        StandIn.waitFor(() -> "登录失败，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Login.getLoginStatus(wrong));
        assertNull(nextStarted(wrong));
        assertFalse(wrong.isFinishing());
    }
}
