/*
 * Logs in with phone number and password: the button handler checks the fields, hashes the
 * password with MD5.getMD5 and hands off to the static login. On a flat of 0 that method stores
 * account, uid, avatar address and login status through Login, then opens the given next screen
 * and closes the calling one; any other flat records the user as logged out and asks for the input
 * again.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonReader;

import Local_IO.AppUntil;
import Local_IO.Login;
import Local_IO.MD5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 手机号和密码登录。请求与保存的内容同 StartActivity.getUserInfo。
 */
public class LoginActivity extends BaseActivity {
    private EditText edit_name, edit_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edit_name = (EditText) findViewById(R.id.editName_login);
        edit_pass = (EditText) findViewById(R.id.editPass_login);
    }

    public void login(View view) {
        // Only the name is trimmed; the password is hashed exactly as typed, spaces included.
        final String username = edit_name.getText().toString().trim();
        String pass = edit_pass.getText().toString();
        if (username.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        login(this, username, MD5.getMD5(pass), MainSwipeActivity.class, "登录成功");
    }

    /**
     * 登录并保存账号，同 StartActivity.getUserInfo；成功后打开 next。SignupActivity 注册后也用它。
     */
    static void login(final Activity activity, final String username, final String password,
                      final Class<?> next, final String success) {
        // The password arrives already hashed, and both values go into the query string as given.
        JsonReader.post("Login?username=" + username + "&password=" + password, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A body that is not JSON, or lacks obj, uid or userimg, throws and is only
                    // printed: no toast appears, the screen stays, and whatever Login calls
                    // already ran stay saved.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("flat") == 0) {
                        // All four values are stored before next is started, so they are in place
                        // when that screen opens.
                        Login.addAccount(activity, username, password);
                        Login.addId(activity, jsonObject.getJSONObject("obj").getInt("uid"));
                        Login.setUserimg(activity, AppUntil.IMG_BASE_URL + jsonObject.getJSONObject("obj").getString("userimg"));
                        Login.setLoginStatus(activity, true);
                        Toast.makeText(activity, success, Toast.LENGTH_LONG).show();
                        activity.startActivity(new Intent(activity, next));
                        activity.finish();
                    } else {
                        Login.setLoginStatus(activity, false);
                        Toast.makeText(activity, "登录失败，请重新输入", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view) {
        // Back opens StartActivity explicitly instead of only finishing.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
