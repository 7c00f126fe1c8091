/*
 * Registers a phone number in two requests. getCode asks the server to text a code and starts a
 * 60-second countdown on the code button. register checks the form locally, hashes the password
 * with MD5.getMD5 and posts the number, code and hash to "Register?type=1". On flag 0 it hands the
 * same number and hash to LoginActivity.login with SelectInterestActivity as the next screen; any
 * other flag shows the server's desc.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonReader;

import Local_IO.MD5;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 手机号注册：短信验证码、两次密码。注册成功后登录并进入兴趣选择。
 */
public class SignupActivity extends BaseActivity {
    private EditText edit_phone, edit_code, edit_pass, confirm_pass;
    private Button btn_code;
    /**
     * Countdown length in milliseconds, ticked once per second by TimeCount.
     */
    private static final int RESEND_TIME = 60000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        edit_phone = (EditText) findViewById(R.id.editPhone_signup);
        edit_code = (EditText) findViewById(R.id.editCode_signup);
        edit_pass = (EditText) findViewById(R.id.editPass_signup);
        confirm_pass = (EditText) findViewById(R.id.confirmPass_signup);
        btn_code = (Button) findViewById(R.id.ibtn_get_code);
    }

    public void getCode(View view) {
        String phone = edit_phone.getText().toString().trim();
        // The countdown starts at once, before any reply, and runs whether or not the request
        // succeeds. The phone text goes into the query unchecked, even when it is empty.
        new TimeCount(RESEND_TIME, 1000).start();
        JsonReader.post("Register?type=2&callback=1&mytel=" + phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    Toast.makeText(SignupActivity.this, obj.getString("desc"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(SignupActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void register(View view) {
        final String number = edit_phone.getText().toString().trim();
        String code = edit_code.getText().toString().trim();
        // Unlike the phone and the code, passwords are not trimmed, so leading or trailing spaces
        // belong to the password and must match in both fields.
        String pass = edit_pass.getText().toString();
        String repass = confirm_pass.getText().toString();
        if (number.isEmpty() || code.isEmpty() || pass.isEmpty() || repass.isEmpty()) {
            Toast.makeText(this, "你没有填写完整的信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!repass.equals(pass)) {
            Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The hash, not the typed text, is both sent to Register and passed on to login, so both
        // calls use the same credential.
        final String password = MD5.getMD5(pass);
        JsonReader.post("Register?type=1&mytel=" + number + "&checkcode=" + code + "&password=" + password + "&callback=123456", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    // flat is read as an int here, while the other screens compare getFlat() with
                    // the string "0". A missing flat key throws and lands in the catch below, so
                    // no toast is shown.
                    if (obj.getInt("flat") == 0) {
                        // 注册成功后登录，然后选择兴趣
                        LoginActivity.login(SignupActivity.this, number, password, SelectInterestActivity.class, "注册成功");
                    } else {
                        Toast.makeText(SignupActivity.this, obj.getString("desc"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(SignupActivity.this, "注册失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view) {
        // Unlike the other screens' back, this one starts StartActivity explicitly before closing
        // itself.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    /**
     * An inner class, so it can reach btn_code. Each tick disables the button and shows the
     * seconds left; onFinish relabels it 重发 and enables it again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_code.setText("重发");
            btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setClickable(false);
            // Integer division drops the remainder: 59,400 ms left shows 59秒, and 1,999 ms shows
            // 1秒.
            btn_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
