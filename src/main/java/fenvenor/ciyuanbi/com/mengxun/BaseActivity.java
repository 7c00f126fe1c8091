package fenvenor.ciyuanbi.com.mengxun;

import android.support.v4.app.FragmentActivity;

/** Common base of the app's screens: a support FragmentActivity, so they can host support fragments. */
public class BaseActivity extends FragmentActivity {
}
