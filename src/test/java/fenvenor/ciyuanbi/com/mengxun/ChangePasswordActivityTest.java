/*
 * Drives the change-password flow from account settings against the server returned by
 * StandIn.start. Each test reaches ChangePasswordActivity through the settings screen, requests a
 * code, and reads the code the server stored in its sms table. It then fills the form and checks
 * the outcome with fresh logins, where flat 0 means the password was accepted.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.JsonReader;

import Local_IO.Login;
import Local_IO.MD5;
import fenvenor.ciyuanbi.com.mengxun.Setting.AccountSettingActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private static final String PHONE = "13800000002";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(PHONE, "pass2222");
        // The account is also recorded locally, hashed the way the app stores it, and marked
        // logged in, so Login holds the same account that the server session belongs to.
        Login.addAccount(RuntimeEnvironment.getApplication(), PHONE, MD5.getMD5("pass2222"));
        Login.setLoginStatus(RuntimeEnvironment.getApplication(), true);
    }

    /** Account settings → change password; asks for the code; returns the screen and the issued code. */
    private Object[] openAndRequestCode() throws Exception {
        Activity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        click(settings, "修改密码");
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        click(a, "获取验证码");
        // The code is issued asynchronously, so the test waits until the sms table holds a row for
        // PHONE; the first such row is taken as the issued code.
        StandIn.waitFor(() -> !sms().isEmpty());
        return new Object[] {a, sms().get(0).optString("code")};
    }

    private List<JSONObject> sms() {
        return server.store.find("sms", r -> r.optString("mytel").equals(PHONE));
    }

    private static void fill(Activity a, String code, String pass, String again) {
        ((EditText) a.findViewById(R.id.editCode_change)).setText(code);
        ((EditText) a.findViewById(R.id.editPass_change)).setText(pass);
        ((EditText) a.findViewById(R.id.confirmPass_change)).setText(again);
        click(a, "确定");
    }

    private static int loginFlat(String password) throws Exception {
        return new JSONObject(StandIn.login(PHONE, password)).getInt("flat");
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        Object[] opened = openAndRequestCode();
        Activity a = (Activity) opened[0];
        List<String> sent = new CopyOnWriteArrayList<>();
        // Records the URI of every request the shared client sends while the form is submitted.
        HttpRequestInterceptor seen = (request, context) -> sent.add(request.getRequestLine().getUri());
        // client is a static field of JsonReader, so it is reached through reflection. The
        // interceptor is removed in finally because otherwise it would stay on the shared client
        // after this test.
        DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) ReflectionHelpers.getStaticField(JsonReader.class, "client")).getHttpClient();
        http.addRequestInterceptor(seen);
        try {
            fill(a, (String) opened[1], "newpass1", "newpass1");
            StandIn.waitFor(a::isFinishing);
        } finally {
            http.removeRequestInterceptorByClass(seen.getClass());
        }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // An empty list would pass the contains check trivially, so both conditions are asserted
        // together, with the recorded URIs as the failure message.
        assertFalse(sent.toString(), sent.isEmpty() || sent.toString().contains("newpwd")); // in the body, not the address
        // Fresh logins confirm the change on the server: the old password now returns a nonzero
        // flat and the new one returns 0.
        assertTrue(loginFlat("pass2222") != 0);
        assertEquals(0, loginFlat("newpass1"));
    }

    @Test
    public void mismatchEmptyFieldAndWrongCodeAreRefused() throws Exception {
        Object[] opened = openAndRequestCode();
        Activity a = (Activity) opened[0];
        String code = (String) opened[1];
        fill(a, code, "newpass1", "newpass2");
        // Both refusals are asserted straight after the click with no wait, so they come from the
        // screen's own checks before any request is made.
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        fill(a, code, "", "");
        assertEquals("你没有填写完整的信息", ShadowToast.getTextOfLatestToast());

        // Whatever six digits the server issued, this picks a different code: 111111 when the real
        // code is 000000, otherwise 000000.
        fill(a, code.equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The rejected change must leave the screen open and the old password still valid.
        assertEquals(0, loginFlat("pass2222"));
    }
}
