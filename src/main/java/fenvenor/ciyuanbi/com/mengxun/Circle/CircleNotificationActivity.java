/*
 * Shows one of two notification panels, friend requests or messages, inside a single container,
 * and switches between them with two tab icons. onCreate builds both fragments, then wires the
 * icons, then asks the server for a count; the answer picks the starting tab by calling onClick as
 * if the user had tapped it. Each fragment is added to the container the first time its tab is
 * chosen and is only shown or hidden after that, so both stay alive and keep their state while the
 * activity lives.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.FriendResponse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.MessageFragments.FriendMessageFragement;
import fenvenor.ciyuanbi.com.mengxun.MessageFragments.MessageFragement;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

/**
 * 处理圈子通知消息的activity
 * <p/>
 * 包括从网络ajax获取的数据
 */
public class CircleNotificationActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_notification;
    private ImageView iv_friend_request;
    private ImageView iv_message;

    private Fragment messageFragment;
    private Fragment friendMessageFragment;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_notification);

        initFragment();
        init();
        initData();
    }

    /**
     * Both fragments are created once per activity instance but not attached yet; onClick attaches
     * each one lazily. They and the fragment manager must exist before any onClick call, which is
     * why this runs first in onCreate.
     */
    private void initFragment() {

        messageFragment = new MessageFragement();
        friendMessageFragment = new FriendMessageFragement();
        fragmentManager = getSupportFragmentManager();
    }

    private void init() {
        fl_notification = (FrameLayout) findViewById(R.id.fl_notification);

        iv_friend_request = (ImageView) findViewById(R.id.iv_friend_request);
        iv_message = (ImageView) findViewById(R.id.iv_message);

        iv_friend_request.setOnClickListener(this);
        iv_message.setOnClickListener(this);
    }


    /**
     * 加载数据
     * <p/>
     * 有未读的好友请求时显示好友请求，否则显示消息
     */
    private void initData() {
        JsonReader.post("friend?type=6", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                FriendResponse friendResponse = JsonFormater.getFriendResNum(new String(bytes));
                // A getFlat() of 0 is the only case that switches a tab; any other value shows the
                // server's description instead. With a count of 0 the message tab opens; with any
                // other count, say 3, the friend-request tab opens.
                if (friendResponse.getFlat() == 0) {
                    if (friendResponse.getNum() == 0) {
                        onClick(iv_message);
                    } else {
                        onClick(iv_friend_request);
                    }
                } else {
                    Toast.makeText(CircleNotificationActivity.this, friendResponse.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }

            // On failure nothing is put in the container and neither icon changes, so the screen
            // stays in the layout's initial state until the user taps a tab.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each branch first sets the icons so the chosen tab is on and the other off, then picks
        // one of four transactions from whether each fragment is already added. Example: a first
        // tap on friend requests with nothing added adds only that fragment; a tap on messages
        // then adds the message fragment and hides the friend one; a later tap on friend requests
        // finds both added and just shows it and hides the other.
        switch (v.getId()) {
            case R.id.iv_friend_request:
                iv_friend_request.setImageResource(R.mipmap.friend_request_on);
                iv_message.setImageResource(R.mipmap.message_off);
                if (friendMessageFragment.isAdded()) {
                    if (messageFragment.isAdded()) {
                        fragmentManager.beginTransaction().show(friendMessageFragment).hide(messageFragment).commit();
                        break;
                    }
                    fragmentManager.beginTransaction().show(friendMessageFragment).commit();
                    break;
                } else {
                    if (messageFragment.isAdded()) {
                        fragmentManager.beginTransaction().add(R.id.fl_notification, friendMessageFragment).hide(messageFragment).commit();
                        break;
                    }
                    fragmentManager.beginTransaction().add(R.id.fl_notification, friendMessageFragment).commit();
                    break;
                }
            case R.id.iv_message:
                iv_friend_request.setImageResource(R.mipmap.friend_request_off);
                iv_message.setImageResource(R.mipmap.message_on);
                if (messageFragment.isAdded()) {
                    if (friendMessageFragment.isAdded()) {
                        fragmentManager.beginTransaction().show(messageFragment).hide(friendMessageFragment).commit();
                        break;
                    }
                    fragmentManager.beginTransaction().show(messageFragment).commit();
                    break;
                } else {
                    if (friendMessageFragment.isAdded()) {
                        fragmentManager.beginTransaction().add(R.id.fl_notification, messageFragment).hide(friendMessageFragment).commit();
                        break;
                    }
                    fragmentManager.beginTransaction().add(R.id.fl_notification, messageFragment).commit();
                    break;
                }
        }
    }
}
