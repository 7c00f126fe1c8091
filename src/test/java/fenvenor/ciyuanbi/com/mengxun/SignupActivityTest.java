/*
 * Tests SignupActivity end to end: the SMS code request, registration, automatic login and the
 * hand-off to the interest picker. requestCode asks the server for a code and reads it back from
 * the "sms" table. fill types the code and the two passwords, then presses the register button.
 * The sms and users helpers filter the server store by PHONE, so only this test's number counts.
 * Local checks (mismatch, empty field) answer at once with a toast. A wrong code is refused only
 * by the server, so the test waits for that toast.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.click;
import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    /**
     * Used both to fill the phone field and to filter the store, so the two always agree.
     */
    private static final String PHONE = "13900000009";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Opens the screen, asks for the SMS code and returns the code the stand-in issued. */
    private String requestCode(Activity a) throws Exception {
        ((EditText) a.findViewById(R.id.editPhone_signup)).setText(PHONE);
        click(a, "获取验证码");
        // The code exists only once the request reaches the server, so it waits for an sms row for
        // PHONE before reading it.
        StandIn.waitFor(() -> !sms().isEmpty());
        return sms().get(0).optString("code");
    }

    private List<JSONObject> sms() {
        return server.store.find("sms", r -> r.optString("mytel").equals(PHONE));
    }

    private List<JSONObject> users() {
        return server.store.find("users", u -> u.optString("username").equals(PHONE));
    }

    private static void fill(Activity a, String code, String pass, String again) {
        ((EditText) a.findViewById(R.id.editCode_signup)).setText(code);
        ((EditText) a.findViewById(R.id.editPass_signup)).setText(pass);
        ((EditText) a.findViewById(R.id.confirmPass_signup)).setText(again);
        click(a, "注册");
    }

    @Test
    public void signUpWithTheIssuedCodeThenLogsInAndPicksInterests() throws Exception {
        Activity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String code = requestCode(a);
        fill(a, code, "secret99", "secret99");
        // Signup ends by logging in, so the stored login flag is what the test waits for.
        StandIn.waitFor(() -> Login.getLoginStatus(a));
        assertEquals(SelectInterestActivity.class.getName(), nextStarted(a));
        // The store keeps the MD5 of the password, not the password itself.
        assertEquals(MD5.getMD5("secret99"), users().get(0).optString("password"));
        assertEquals(users().get(0).getInt("id"), Login.getId(a));
        assertEquals(PHONE, Login.getName(a));
    }

    @Test
    public void wrongCodeMismatchAndEmptyFieldAreRefused() throws Exception {
        Activity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String code = requestCode(a);
        fill(a, code, "secret99", "secret98");
        // The mismatch is caught on the device: the toast is there without waiting, and nothing is
        // sent.
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        fill(a, "", "secret99", "secret99");
        assertEquals("你没有填写完整的信息", ShadowToast.getTextOfLatestToast());

        // Chooses a code that always differs from the issued one: "000000", unless that was
        // issued, then "111111".
        fill(a, code.equals("000000") ? "111111" : "000000", "secret99", "secret99");
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code creates no user, does not log in and leaves the screen open.
        assertTrue(users().isEmpty());
        assertFalse(Login.getLoginStatus(a));
        assertFalse(a.isFinishing());
    }
}
