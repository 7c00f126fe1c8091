/*
 * Start screen that offers the account screens or third-party sign-in through ShareSDK with QQ,
 * Sina Weibo or WeChat. A platform sign-in lands in paListener.onComplete, which registers the
 * platform user with the server and posts the outcome to handler. On "signup" or "login", handler
 * calls getUserInfo, which logs in with the same username and password and stores the account
 * locally before opening the main screen. username and password are fields shared between these
 * steps, so onComplete must set them before getUserInfo runs. The back key asks for confirmation,
 * then kills the process.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Local_IO.AppUntil;
import Local_IO.Login;
import Local_IO.MD5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class StartActivity extends Activity implements Handler.Callback{

    /**
     * Shared by qqLogin, sinaLogin, wxLogin and authorize, so every platform reports to the same
     * callbacks.
     */
    private PlatformActionListener paListener;

    /**
     * 该变量存储用户在第三方登录中的userID(openID)
     */
    private String username = "";

    /**
     * 该变量存储用户密码，是username根据MD5加密
     */
    private String password = "";
    private String result ="";
    /**
     * Shared between onClick and onComplete, which both assign it; onClick starts whatever it
     * holds at that moment.
     */
    Intent intent = new Intent();
    /**
     * Bound to the looper of the thread that constructs the activity. onComplete hands its outcome
     * here in a Bundle under "result". Only "login" or "signup" go on to getUserInfo; any other
     * value marks the user as logged out.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            result = bundle.getString("result");
            if(result.equals("login")||result.equals("signup")){
                getUserInfo();
            }else {
                Login.setLoginStatus(StartActivity.this,false);
                Toast.makeText(StartActivity.this,"登录失败，请重新输入",Toast.LENGTH_LONG).show();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ShareSDK.initSDK(this);

        initListener();
    }
    /**
     * The two button ids pick the login or sign-up screen; for any other id, the intent held from
     * before is started unchanged. Passing 0, 0 to overridePendingTransition swaps screens without
     * animation.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_start:
                intent = new Intent(StartActivity.this, LoginActivity.class);
                break;
            case R.id.regist_start:;
                intent = new Intent(StartActivity.this, SignupActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        finish();
        overridePendingTransition(0,0);

    }

    private void initListener() {
        paListener = new PlatformActionListener() {

            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                // Nickname, gender, icon and id come from the platform's stored user data. Gender
                // maps "m" to 0, "f" to 1 and anything else to 2.
                PlatformDb db = plat.getDb();
                String nicheng =db.getUserName();
                nicheng = AppUntil.toUnicode(nicheng);
                int gender = 2;
                if(db.getUserGender().equals("m")) gender = 0;
                else if(db.getUserGender().equals("f")) gender =1;
                String img = db.getUserIcon();
                username = db.getUserId();
                password = MD5.getMD5(username);
                /**
                 * 直接注册到自己的服务器上
                 *先进入注册接口，如果时新用户，请使用第三方的账号注册。
                 * 登入的时候也可以进入这个界面
                 */
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Registration runs synchronously inside the callback, with all fields in one
                // query string. Result 0 is taken as a new sign-up, 2 as an existing account, and
                // any other value as failure.
                int resultInt = JsonFormater.thirdPartyRegist("Register","type="+5+"&callback="+123456+"&uname="+username+"&nicheng="+nicheng+"&sex="+gender+"&password="+password+"&userimg="+img);
                if(resultInt == 0) {
                    bundle.putString("result","signup");
                    intent = new Intent(StartActivity.this,MainSwipeActivity.class);
                }else if(resultInt == 2){
                    bundle.putString("result","login");
                    intent = new Intent(StartActivity.this,MainSwipeActivity.class);
                }
                else {
                    bundle.putString("result","fail");
                    Login.setLoginStatus(StartActivity.this,false);
                }
                message.setData(bundle);
                // The outcome travels through handler, so getUserInfo and its toasts run on the
                // handler's thread.
                handler.sendMessage(message);
            }

            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(StartActivity.this,throwable.getMessage(),Toast.LENGTH_LONG).show();
            }

            public void onCancel(Platform platform, int action) {
                Toast.makeText(StartActivity.this, "授权取消", Toast.LENGTH_LONG).show();
            }
        };
    }
    /**
     * Returns false, so a Handler using this callback would fall through to its own handleMessage;
     * the handler field overrides handleMessage directly instead.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super.onKeyDown is never called and false is returned for every key, so back only opens
        // the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("确定要退出吗?");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;

    }

    /**
     * Field initializers run at construction, so this listener is set before any key can reach
     * onKeyDown.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
                    // 返回手机的主界面
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The home screen is started first, then the process is ended, which stops all
                    // of this app's activities at once.
                    startActivity(home);
                    // 退出整个进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 该函数通过通过HTTP请求从服务器中获取用户信息，并且保存在本地
     */
    private void getUserInfo(){
        // Credentials travel in the query string of the Login request, using the username and
        // password that onComplete set.
        String param = "Login?username="+username+"&password="+password;
        JsonReader.post(param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // "flat" 0 means success. The account, the numeric uid from "obj" and the
                    // image path prefixed with AppUntil.IMG_BASE_URL are saved before the login
                    // status is set to true and the main screen opens.
                    int status = jsonObject.getInt("flat");
                    if(status == 0){
                        Login.addAccount(StartActivity.this, username, password);
                        Login.addId(StartActivity.this, jsonObject.getJSONObject("obj").getInt("uid"));
                        Login.setUserimg(StartActivity.this, AppUntil.IMG_BASE_URL + jsonObject.getJSONObject("obj").getString("userimg"));
                        Login.setLoginStatus(StartActivity.this, true);
                        Toast.makeText(StartActivity.this,"登录成功",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(StartActivity.this,MainSwipeActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Login.setLoginStatus(StartActivity.this, false);
                        Toast.makeText(StartActivity.this,"登录失败，请重新输入",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Parsing errors or missing keys are only printed; no toast appears and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(StartActivity.this,"网络错误，请稍后再试",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * QQ sign-in; the result comes back through paListener.onComplete.
     */
    public void qqLogin(View v){
        Platform plat = ShareSDK.getPlatform(this, QQ.NAME);
        plat.SSOSetting(true);
        plat.setPlatformActionListener(paListener);
        plat.authorize();
    }
    public void sinaLogin(View v){
        Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        plat.setPlatformActionListener(paListener);
        plat.SSOSetting(true);
        plat.authorize();
    }

    /**
     * WeChat sign-in uses the same listener, without an SSOSetting call.
     */
    public void wxLogin(View view) {
        Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
        platform.setPlatformActionListener(paListener);
        platform.authorize();
    }

    /**
     * Skips authorization when the platform is null, or when it already holds a valid
     * authorization with a user id. Otherwise showUser(null) fetches the user, so paListener
     * receives the data.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        if(plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (userId != null) {
                return;
            }
        }
        plat.setPlatformActionListener(paListener);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

}
