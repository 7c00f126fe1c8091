/*
 * Shows a splash screen that opens MainSwipeActivity after a 2000 ms countdown. Meanwhile it
 * fetches a summary from Community with type=15 to fill its texts and avatar. The timer and the
 * request both start in onCreate and do not wait for each other. Navigation happens when the timer
 * finishes, whether or not the reply has arrived, and a failed request leaves the layout's own
 * content. The back key opens an exit confirmation instead of closing the screen.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.CircleWelcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;

public class WelcomeActivity extends Activity {

    TextView num_friend;
    TextView first_num_interest;
    TextView first_obj_interest;
    TextView second_num_interest;
    TextView second_obj_interest;
    TextView third_num_interest;
    TextView third_obj_interest;
    ImageView img_avatar;
    Intent intent = null;
    /**
     * Starts as an empty CircleWelcome and is replaced by the parsed reply before initView reads
     * it.
     */
    private CircleWelcome messages=new CircleWelcome();
    private CountDownTimer loadingTimer;
    /**
     * Countdown length in milliseconds; the 1000 ms tick interval does nothing because onTick is
     * empty.
     */
    private int LOADING_TIME=2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        initTimer();
        loadingTimer.start();
        getMessage();
    }

    private void initTimer() {
        loadingTimer = new CountDownTimer(LOADING_TIME,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                startActivity(new Intent(WelcomeActivity.this,MainSwipeActivity.class));
                // Finishing removes the splash, so leaving the main screen does not return here.
                finish();
            }
        };
    }

    private void getMessage() {
        JsonReader.post("Community?type=15&callback=123456", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                messages= JsonFormater.getMessages(new String(bytes));
                initView();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * The text views are looked up only here, after a successful reply, so they stay unset when
     * the request fails.
     */
    private void initView() {
        num_friend = (TextView) findViewById(R.id.num_friend);
        first_num_interest = (TextView) findViewById(R.id.first_num_interest);
        first_obj_interest = (TextView) findViewById(R.id.first_obj_interest);
        second_num_interest = (TextView) findViewById(R.id.second_num_interest);
        second_obj_interest = (TextView) findViewById(R.id.second_obj_interest);
        third_num_interest = (TextView) findViewById(R.id.third_num_interest);
        third_obj_interest = (TextView) findViewById(R.id.third_obj_interest);
        num_friend.setText("萌知娘为您匹配了" + messages.getNum_friend() + "名小伙伴");
        first_num_interest.setText(messages.getFirst_num_interest());
        first_obj_interest.setText(messages.getFirst_obj_interest());
        second_num_interest.setText(messages.getSecond_num_interest());
        second_obj_interest.setText(messages.getSecond_obj_interest());
        third_num_interest.setText(messages.getThird_num_interest());
        third_obj_interest.setText(messages.getThird_obj_interest());
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        // The default image, passed through ImageLoader.getRoundBitmap, is shown first; Picasso
        // then loads the remote avatar into the same view.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.defualt_img);
        Bitmap bm = ImageLoader.getRoundBitmap(bitmap);
        img_avatar.setImageBitmap(bm);
        Picasso.with(this).load(messages.getImg_avatar()).into(img_avatar);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key opens the dialog; false is returned for every key, and super is never
        // called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("确定要退出吗?");
            // Both buttons share one listener; only the positive button acts, and the cancel
            // button just closes the dialog.
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;

    }


    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // Confirming opens the home screen, then ends this app's own process.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                default:
                    break;
            }
        }
    };

}
