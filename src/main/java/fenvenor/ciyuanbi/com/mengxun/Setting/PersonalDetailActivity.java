/*
 * Fetches the signed-in user's profile as soon as the screen is created, with a parameterless post
 * to "user?type=1". It converts the reply with JsonFormater.getUser and fills the name, intro,
 * gender and avatar views. Nothing is read from local storage, so until the reply arrives the
 * views keep their layout defaults; a failed request only shows a toast.
 */
package fenvenor.ciyuanbi.com.mengxun.Setting;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.User;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

/**
 * 个人资料：昵称、头像、性别、简介
 */
public class PersonalDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        loadInfo();
    }

    private void loadInfo() {
        JsonReader.post("user?type=1", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                update(JsonFormater.getUser(new String(bytes)));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(PersonalDetailActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs inside the response callback and looks up each view again rather than keeping it in a
     * field.
     */
    private void update(User user) {
        ((TextView) findViewById(R.id.txt_detail_name)).setText(user.getName());
        ((TextView) findViewById(R.id.txt_detail_intro)).setText(user.getIntro());
        TextView txt_gender = (TextView) findViewById(R.id.txt_detail_gender);
        ImageView iv_gender = (ImageView) findViewById(R.id.iv_detail_gender);
        // 0 男 1 女 其他未知
        if (user.getGender() == 0) {
            txt_gender.setText("男");
            iv_gender.setImageResource(R.mipmap.boy_new);
        } else if (user.getGender() == 1) {
            txt_gender.setText("女");
            iv_gender.setImageResource(R.mipmap.girl_new);
        } else {
            // Any gender other than 0 or 1, for example 2 or -1, ends in this branch and shows 未知
            // with the unknown-sex icon.
            txt_gender.setText("未知");
            iv_gender.setImageResource(R.mipmap.unknowsex_new);
        }
        // The default avatar is Picasso's placeholder, so it shows while the image at getImgURL()
        // is being fetched.
        Picasso.with(this).load(user.getImgURL()).placeholder(R.mipmap.defualt_avatar).into((ImageView) findViewById(R.id.img_detail_avatar));
    }

    public void back(View view) {
        finish();
    }
}
