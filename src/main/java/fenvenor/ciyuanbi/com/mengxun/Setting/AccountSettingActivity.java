/*
 * Shows the account name stored by Login and opens ChangePasswordActivity. Logout clears the
 * stored login and JsonReader's session, then starts StartActivity as the root of a fresh task.
 */
package fenvenor.ciyuanbi.com.mengxun.Setting;

import DataBase.JsonReader;
import Local_IO.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.ChangePasswordActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StartActivity;

/**
 * 账号设置：当前账号、修改密码、退出登录
 */
public class AccountSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ((TextView) findViewById(R.id.txt_account_name)).setText(Login.getName(this));
    }

    public void changePassword(View view) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    /**
     * 退出登录，回到开始页面并清空之前的页面
     */
    public void logout(View view) {
        Login.clear(this);
        JsonReader.forgetSession();
        Intent intent = new Intent(this, StartActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; together they remove every screen
        // of the current task, so Back from StartActivity cannot return to a signed-in page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void back(View view) {
        finish();
    }
}
