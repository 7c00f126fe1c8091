package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonReader;

import Local_IO.AppUntil;
import Local_IO.Login;
import Local_IO.MD5;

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
        final String username = edit_name.getText().toString().trim();
        String pass = edit_pass.getText().toString();
        if (username.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = MD5.getMD5(pass);
        JsonReader.post("Login?username=" + username + "&password=" + password, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("flat") == 0) {
                        Login.addAccount(LoginActivity.this, username, password);
                        Login.addId(LoginActivity.this, jsonObject.getJSONObject("obj").getInt("uid"));
                        Login.setUserimg(LoginActivity.this, AppUntil.IMG_BASE_URL + jsonObject.getJSONObject("obj").getString("userimg"));
                        Login.setLoginStatus(LoginActivity.this, true);
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(LoginActivity.this, MainSwipeActivity.class));
                        finish();
                    } else {
                        Login.setLoginStatus(LoginActivity.this, false);
                        Toast.makeText(LoginActivity.this, "登录失败，请重新输入", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(LoginActivity.this, "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view) {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
