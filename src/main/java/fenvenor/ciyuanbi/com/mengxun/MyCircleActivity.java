/*
 * Shows the user's circle summary: member and message counts, avatar, nickname, six activity
 * counters and a short list of apps. onCreate binds every view in initView. Each onResume then
 * posts one request, and its success callback fills the views through initSet and the list through
 * initAppList. The back button finishes the screen. Three other views share this activity's
 * onClick, which opens a different screen for each one.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.MoreAppAdapter;

import Local_IO.AppUntil;

import Model.APPInfo;
import Model.MyCircleInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleNotificationActivity;

import org.apache.http.Header;

/**
 * 我的圈子界面
 */
public class MyCircleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in initView; the network callback and click handlers read these fields and expect
     * them to be already set.
     */
    private ImageButton back_mycircle;
    private TextView userNum_mycircle;
    private TextView messageNum_mycircle;
    private TextView text_userNum_mycircle;
    private TextView text_messageNum_mycircle;
    private ImageButton more_mycircle;
    private ImageView img_mycircle;
    private TextView nickName_mycircle;
    private TextView rss_mycircle;
    private TextView byComment_mycircle;
    private TextView collectionLike_mycircle;
    private TextView commentInterest_mycircle;
    private TextView byCommentary_mycircle;
    private TextView harvestLike_mycircle;

    private ListView app_list_mycircle;
    private TextView lookMore_mycircle;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle);


        initView();
        // Moves initial focus onto the avatar image, so the screen opens with focus there rather
        // than on a focusable view further down, such as the app list.
        img_mycircle.setFocusable(true);
        img_mycircle.setFocusableInTouchMode(true);
        img_mycircle.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not only in onCreate, so coming back from the friend,
        // notification or more-apps screens shows fresh counts.
        initNetWork();
    }

    /**
     * 将信息通过资源ID传递到控件上去
     */
    private void initSet(MyCircleInfo myCircleInfos) {
        // Appending "" turns each count into a String, so the text shows the number itself; if the
        // getter returns an int, passing it directly would pick the setText(int) overload, which
        // treats the value as a resource ID.
        text_userNum_mycircle.setText(myCircleInfos.getPnum() + "");
        text_messageNum_mycircle.setText(myCircleInfos.getMesnum() + "");

        // The image URL is the base URL plus the user's image path; if loading fails, Picasso
        // shows the default avatar instead.
        Picasso.with(this).load(AppUntil.IMG_BASE_URL + myCircleInfos.getUserimg()).error(R.mipmap.defualt_avatar).into(img_mycircle);
        nickName_mycircle.setText(myCircleInfos.getNicheng());
        // Each counter is a label, a newline and the count with its unit, so a count of 5 shows
        // "发表内容" on one line and "5篇" below it.
        rss_mycircle.setText("发表内容\n" + myCircleInfos.getCotextnum() + "篇");
        byComment_mycircle.setText("被点评\n" + myCircleInfos.getContextcomnum() + "个");
        collectionLike_mycircle.setText("收获点赞\n" + myCircleInfos.getMeslikenum() + "个");
        commentInterest_mycircle.setText("点评兴趣\n" + myCircleInfos.getEnjoynum() + "个");
        byCommentary_mycircle.setText("被评论\n" + myCircleInfos.getEnjoycomnum() + "个");
        harvestLike_mycircle.setText("收获点赞\n" + myCircleInfos.getEnjoylikenum() + "个");

    }

    private void initNetWork() {
        // The query fixes page=1 and rows=3, so every refresh asks for the same first page of
        // data.
        JsonReader.post("Community?type=13&page=1&rows=3", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform's default charset before it is parsed.
                String response = new String(responseBody);
                MyCircleInfo myCircleInfos = JsonFormater.getMyCircleInfo(response);

                //将信息填充到view里面
                initSet(myCircleInfos);
                //将应用填充到list里面
                initAppList(myCircleInfos.getYylt());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only a toast appears; views filled by an earlier successful load keep
                // their old values.
                Toast.makeText(MyCircleActivity.this, "请求数据发生错误...", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void initAppList(List<APPInfo> list) {
        // A new adapter is built on each load, so the app list is replaced rather than extended.
        MoreAppAdapter adapter = new MoreAppAdapter(this, list);
        app_list_mycircle.setAdapter(adapter);
    }

    private void initView() {
        back_mycircle = (ImageButton) findViewById(R.id.back_mycircle);
        userNum_mycircle = (TextView) findViewById(R.id.userNum_mycircle);
        messageNum_mycircle = (TextView) findViewById(R.id.messageNum_mycircle);
        text_userNum_mycircle = (TextView) findViewById(R.id.text_userNum_mycircle);
        text_messageNum_mycircle = (TextView) findViewById(R.id.text_messageNum_mycircle);
        img_mycircle = (ImageView) findViewById(R.id.img_mycircle);
        nickName_mycircle = (TextView) findViewById(R.id.nickName_mycircle);
        rss_mycircle = (TextView) findViewById(R.id.rss_mycircle);
        byComment_mycircle = (TextView) findViewById(R.id.byComment_mycircle);
        collectionLike_mycircle = (TextView) findViewById(R.id.collectionLike_mycircle);
        commentInterest_mycircle = (TextView) findViewById(R.id.commentInterest_mycircle);
        byCommentary_mycircle = (TextView) findViewById(R.id.byCommentary_mycircle);
        harvestLike_mycircle = (TextView) findViewById(R.id.harvestLike_mycircle);

        app_list_mycircle = (ListView) findViewById(R.id.app_list_mycircle);
        lookMore_mycircle = (TextView) findViewById(R.id.lookMore_mycircle);
        scrollView = (ScrollView) findViewById(R.id.scrollView);


        back_mycircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These three views share the activity's onClick, which chooses the target screen by view
        // ID; the back button uses its own listener instead.
        messageNum_mycircle.setOnClickListener(this);
        lookMore_mycircle.setOnClickListener(this);
        userNum_mycircle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch below sets the target class on this empty intent before it is started.
        Intent intent = new Intent();
        switch (v.getId()) {
            //跳转到更多应用
            case R.id.lookMore_mycircle:
                intent.setClass(MyCircleActivity.this, MoreAppActivity.class);
                break;
            //跳转到消息通知
            case R.id.messageNum_mycircle:
                intent.setClass(MyCircleActivity.this, CircleNotificationActivity.class);
                break;
            //跳转到我的好友
            case R.id.userNum_mycircle:
                intent.setClass(MyCircleActivity.this,MyFriendActivity.class);
                break;
        }
        startActivity(intent);
    }
}
