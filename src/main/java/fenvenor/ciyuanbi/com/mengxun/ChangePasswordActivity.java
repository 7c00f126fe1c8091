/*
 * Resets the password for the account whose stored login name serves as the phone number. getCode
 * starts a 60-second lock on the code button and posts a type 2 Register request for that number.
 * register checks the inputs, hashes the new password with MD5 and posts a type 3 Register request
 * with the typed code, closing the screen only when the reply's flag is "0". TimeCount keeps the
 * code button disabled and counting while it runs, then restores it for a resend.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Local_IO.Login;
import Local_IO.MD5;

import Model.ConnectState;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private EditText edit_pass,confirm_pass,edit_code;
    private Button btn_code;
    /**
     * Read once in onCreate and sent as mytel in both requests; register refuses to post when it
     * is empty.
     */
    String phone;
    /**
     * Lock length in milliseconds; with the 1000 ms tick used in getCode the button counts down
     * whole seconds from 59.
     */
    private static final int RESEND_TIME = 60000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        phone = Login.getName(ChangePasswordActivity.this);
        init();

    }

    private void init() {
        btn_code = (Button) findViewById(R.id.ibtn_get_code);
        edit_code = (EditText) findViewById(R.id.editCode_change);
        edit_pass = (EditText) findViewById(R.id.editPass_change);
        confirm_pass = (EditText) findViewById(R.id.confirmPass_change);
    }

    public void getCode(View view) {
        // The timer starts before the request and whatever its result, so the button stays locked
        // for the full minute even when the request fails.
        TimeCount time = new TimeCount(RESEND_TIME, 1000);
        time.start();
        JsonReader.post("Register?type=2&callback=1&mytel=" + phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The reply must be JSON with a desc field; otherwise the exception is only
                    // printed and no toast appears.
                    JSONObject obj = new JSONObject(new String(bytes));
                    Toast.makeText(ChangePasswordActivity.this, obj.getString("desc"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ChangePasswordActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        });

    }

    public void register(View view) {
        String code = edit_code.getText().toString();
        String password = edit_pass.getText().toString();
        String repassword = confirm_pass.getText().toString();
        String number = phone;
        // Every field must be non-empty, and the two passwords must match, before anything is
        // sent.
        if (code.isEmpty() || password.isEmpty() || repassword.isEmpty() || number.isEmpty()) {
            Toast.makeText(this,"你没有填写完整的信息",Toast.LENGTH_SHORT).show();
            }else {
                if (!repassword.equals(password)) {
                    Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
                    } else {
                    //编码
                    password = MD5.getMD5(password);
                    // Only the MD5 hash of the new password goes out, as newpwd, next to the typed
                    // code.
                    JsonReader.post("Register?", new RequestParams("type", "3", "newpwd", password, "mytel", number, "checkcode", code), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            ConnectState cs = JsonFormater.getState(new String(bytes));
                            Toast.makeText(ChangePasswordActivity.this, cs.getDesc(), Toast.LENGTH_SHORT).show();
                            // Any flag other than "0" keeps the screen open after desc is shown,
                            // so the user can retry.
                            if ("0".equals(cs.getFlat()))
                                finish();
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                            Toast.makeText(ChangePasswordActivity.this,"密码更改失败，请稍后再试",Toast.LENGTH_LONG).show();
                        }
                    });

            }
        }
    }

    public void back(View view) {
        finish();
    }


     /**
      * An inner class, because both callbacks change btn_code on the activity.
      */
     class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture,long countDownInterval){
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture,countDownInterval);
        }
        @Override
        public void onFinish() {
            //计时完毕时触发
            btn_code.setText("重发");
            btn_code.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){
            //计时过程显示
            btn_code.setClickable(false);
            // Integer division gives whole seconds, e.g. 59999 ms left shows 59.
            btn_code.setText(millisUntilFinished / 1000 + "秒");
        }

    }
}
