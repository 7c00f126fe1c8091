/*
 * Shows the signed-in user's profile tab and routes its rows to other screens. onCreateView
 * inflates the layout and wires the user-guide row, and every onResume runs loadInfo. loadInfo
 * binds the row click handlers and posts a request for the user record. On success, update() fills
 * the name, counts, intro, gender icon and avatar from the shared user field. apply() reads the
 * role from that same field when the row is clicked, so before the first response arrives it sees
 * the User built at field initialisation.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Local_IO.Login;

import Model.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import fenvenor.ciyuanbi.com.mengxun.MyCommentsActivity;
import fenvenor.ciyuanbi.com.mengxun.PublishActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Setting.AccountSettingActivity;
import fenvenor.ciyuanbi.com.mengxun.Setting.ApplyChuActivity;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.MyCollectionActivity;
import fenvenor.ciyuanbi.com.mengxun.Setting.PersonalDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.Setting.UserGuideListActivity;
import fenvenor.ciyuanbi.com.mengxun.StartActivity;

import org.apache.http.Header;

/**
 * 个人的Fragment
 */

public class PersonalFragment extends Fragment {

    /**
     * Replaced on each successful load and read by update() and apply(); until then it holds a
     * freshly constructed User.
     */
    private User user = new User();
    /**
     * Rebuilt on each loadInfo call and shared by five views, so it chooses the target screen from
     * the clicked view's id rather than from which listener fired.
     */
    private View.OnClickListener loginListener;
    private View.OnClickListener notLoginListener;
    /*
    视图  主活动
     */
    private View contextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // every later findViewById goes through contextView, so no other method may run before
        // this assignment.
        contextView = inflater.inflate(R.layout.fragment_personal, container, false);

        // The guide row does not depend on the user record, so it is wired once here instead of on
        // each resume.
        RelativeLayout userguide = (RelativeLayout) contextView.findViewById(R.id.layout_user_guide);
        userguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), UserGuideListActivity.class));
            }
        });

        return contextView;
    }

    private void loadGuestInfo() {

        ((TextView) contextView.findViewById(R.id.txt_gender)).setText("请登录/注册");
        notLoginListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StartActivity.class));
            }
        };

        ((ImageView) contextView.findViewById(R.id.ibtn_set_avatar)).setImageResource(R.mipmap.defualt_avatar);
        RelativeLayout layout = (RelativeLayout) contextView.findViewById(R.id.personal_detail_layout);
        LinearLayout mycommnet_layout = (LinearLayout) contextView.findViewById(R.id.layout_my_comment);
        LinearLayout mycollection_layout = (LinearLayout) contextView.findViewById(R.id.collection_layout);
        RelativeLayout account_layout = (RelativeLayout) contextView.findViewById(R.id.layout_account_setting);
        RelativeLayout apply_chu = (RelativeLayout) contextView.findViewById(R.id.layout_apply);
        layout.setOnClickListener(notLoginListener);
        mycommnet_layout.setOnClickListener(notLoginListener);
        mycollection_layout.setOnClickListener(notLoginListener);
        account_layout.setOnClickListener(notLoginListener);
        apply_chu.setOnClickListener(notLoginListener);
    }

    /**
     * Runs on every resume, so listeners are reassigned (replacing the previous ones) and a fresh
     * request is sent each time the tab becomes visible.
     */
    private void loadInfo() {

        /**
         * 设置 头像 和 控制点击事件
         */
        loginListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five views given this listener have a case below, so the error toast is
                // reached only if the listener is attached to some other view.
                switch (v.getId()) {
                    // The settings icon and the detail row fall through to the same screen.
                    case R.id.iv_person_setting_total:
                    case R.id.personal_detail_layout:
                        startActivity(new Intent(getActivity(), PersonalDetailActivity.class));
                        break;
                    case R.id.collection_layout:
                        startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                        break;
                    case R.id.layout_my_comment:
                        startActivity(new Intent(getActivity(), MyCommentsActivity.class));
                        break;
                    case R.id.layout_account_setting:
                        startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                        break;
                    default:
                        Toast.makeText(getActivity(), "出错", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RelativeLayout apply_chu = (RelativeLayout) contextView.findViewById(R.id.layout_apply);
        // The apply row gets its own listener because its destination depends on the user's role
        // at click time.
        apply_chu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        RelativeLayout layout = (RelativeLayout) contextView.findViewById(R.id.personal_detail_layout);
        LinearLayout mycommnet_layout = (LinearLayout) contextView.findViewById(R.id.layout_my_comment);
        LinearLayout mycollection_layout = (LinearLayout) contextView.findViewById(R.id.collection_layout);
        RelativeLayout account_layout = (RelativeLayout) contextView.findViewById(R.id.layout_account_setting);
        contextView.findViewById(R.id.iv_person_setting_total).setOnClickListener(loginListener);
        layout.setOnClickListener(loginListener);
        mycommnet_layout.setOnClickListener(loginListener);
        mycollection_layout.setOnClickListener(loginListener);
        account_layout.setOnClickListener(loginListener);

        // On success the parsed user replaces the field and the views are refreshed. A failure is
        // shown; the next resume asks again.
        JsonReader.post("user?type=1", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset before JsonFormater parses
                // it.
                user = JsonFormater.getUser(new String(bytes));
                update();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(contextView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void update() {
        // The views are looked up on each call, so update() works for any refresh as long as
        // contextView is the current inflated layout.
        TextView txt_name = (TextView) contextView.findViewById(R.id.txt_name);
        ImageView iv_gender = (ImageView) contextView.findViewById(R.id.iv_gender);
        TextView txt_intro = (TextView) contextView.findViewById(R.id.txt_intro);
        TextView txt_apply_chu = (TextView) contextView.findViewById(R.id.txtapply_chu);

        TextView txt_collection = (TextView) contextView.findViewById(R.id.txt_collection_number);
        TextView txt_comment = (TextView) contextView.findViewById(R.id.txt_comment_number);
        ImageView img_avatar = (ImageView) contextView.findViewById(R.id.ibtn_set_avatar);

        txt_name.setText(user.getName());
        txt_collection.setText(user.getCollection());
        txt_comment.setText(user.getComments());
        txt_intro.setText(user.getIntro());
        // Gender 0 shows the boy icon and 1 the girl icon; any other value, for example 2 or -1,
        // shows the unknown icon.
        if (user.getGender() == 0) {
            iv_gender.setImageResource(R.mipmap.boy_new);
        } else if (user.getGender() == 1) {
            iv_gender.setImageResource(R.mipmap.girl_new);
        } else {
            iv_gender.setImageResource(R.mipmap.unknowsex_new);
        }
        // Picasso fetches and sets the avatar asynchronously; the same URL is also passed to
        // Login.setUserimg so it is stored locally.
        Picasso.with(contextView.getContext()).load(user.getImgURL()).into(img_avatar);
        Login.setUserimg(contextView.getContext(), user.getImgURL());
        // Only role 5 keeps the label from the layout; any other role, for example 3, shows the
        // publish label.
        if (user.getRole() != 5) {
            txt_apply_chu.setText("发表内容");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("state", "onResume ");
        // Reloading on resume means edits made on the detail or settings screens appear when the
        // user comes back.
        loadInfo();
    }

    /**
     * 角色5去申请页面，角色3或4去发表页面
     */
    public void apply() {
        // For example, role 5 opens the application screen and roles 3 or 4 open publishing; any
        // other role, such as 1, starts nothing.
        if (user.getRole() == 5) {
            startActivity(new Intent(getActivity(), ApplyChuActivity.class));
        } else if (user.getRole() == 3 || user.getRole() == 4) {
            startActivity(new Intent(getActivity(), PublishActivity.class));
        }
    }
}
