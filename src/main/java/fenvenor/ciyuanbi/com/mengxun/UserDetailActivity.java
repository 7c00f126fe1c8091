/*
 * Shows a user's profile header and a paged list of their comments, fetched by uid from the "user"
 * endpoint. initData runs in two modes. In MODE_NEW it reads uid from the intent, parses the user,
 * fills the header through setView, builds the adapter and wires load-more. In MODE_ADD, which
 * only the load-more callback starts, it appends the next page's comments to the same user object.
 * The page field is shared and advances only on success, so a failed page is requested again on
 * the next pull. setView also wires add and remove friend requests to the "friend" endpoint.
 */
package fenvenor.ciyuanbi.com.mengxun;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListUserDetailAdapter;

import Local_IO.AppUntil;
import Local_IO.Login;

import Model.FriendResponse;
import Model.User;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;

public class UserDetailActivity extends BaseActivity {
    private TextView tv_detail_top_head;
    private ImageView iv_detail_sex;
    private TextView tv_detail_username;
    private ImageView iv_user_head;
    private XListView xlv_detail_comment;
    private ImageView iv_detail_add_friend;
    private ImageView iv_detail_remove_friend;
    /**
     * Read from the intent in MODE_NEW; 0 when the "uid" extra is absent.
     */
    private int uid;
    private User user;
    /**
     * One-based page counter; each success increments it, so the first load asks for page 1 and
     * later pulls ask for 2, 3 and so on.
     */
    private int page = 1;
    private ListUserDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        initView();
        initData(AppUntil.MODE_NEW);
    }

    private void initView() {
        tv_detail_top_head = (TextView) findViewById(R.id.tv_detail_top_head);
        // The header is inflated without a parent and added before setAdapter; older Android
        // versions reject addHeaderView after an adapter has been set.
        View head = View.inflate(this, R.layout.item_user_detail_head, null);
        tv_detail_username = (TextView) head.findViewById(R.id.tv_detail_username);
        iv_detail_sex = (ImageView) head.findViewById(R.id.iv_detail_sex);
        iv_user_head = (ImageView) head.findViewById(R.id.iv_user_head);

        iv_detail_add_friend = (ImageView) head.findViewById(R.id.iv_detail_add_friend);
        iv_detail_remove_friend = (ImageView) head.findViewById(R.id.iv_detail_remove_friend);

        xlv_detail_comment = (XListView) findViewById(R.id.xlv_detail_comment);
        xlv_detail_comment.addHeaderView(head);
        findViewById(R.id.iv_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData(final int mode) {
        if (mode == AppUntil.MODE_NEW) {
            uid = getIntent().getIntExtra("uid", 0);
        }
        RequestParams params = new RequestParams();
        params.add("type", "12");
        params.add("page", "" + page);
        params.add("rows", "10");
        params.add("uid", "" + uid);
        params.add("callback", "123456");
        JsonReader.post("user", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                page++;
                if (mode == AppUntil.MODE_NEW) {
                    user = JsonFormater.getUserDetail(new String(bytes));
                    setView();
                    // The adapter receives the whole user; MODE_ADD later appends into
                    // user.getUserComments() and calls notifyDataSetChanged on this adapter.
                    adapter = new ListUserDetailAdapter(UserDetailActivity.this, user);

                    // Registered only after the first success, so a load-more pull cannot start
                    // before user and adapter exist; onRefresh stays empty because refresh is
                    // disabled below.
                    xlv_detail_comment.setXListViewListener(new XListView.IXListViewListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {
                            initData(AppUntil.MODE_ADD);
                        }
                    });
                    xlv_detail_comment.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    xlv_detail_comment.setPullLoadEnable(true);
                    xlv_detail_comment.setPullRefreshEnable(false);
                    xlv_detail_comment.setAdapter(adapter);
                } else {
                    User nextPage = JsonFormater.getUserDetail(new String(bytes));
                    user.getUserComments().addAll(nextPage.getUserComments());
                    adapter.notifyDataSetChanged();
                    xlv_detail_comment.stopLoadMore();
                }
                // Stops paging once every comment is loaded, e.g. a total of 23 with 10 rows gives
                // 10, 20, then 23 and disables on the third page; a total of 0 disables after the
                // first load.
                if (user.getTotal() == user.getUserComments().size()) {
                    xlv_detail_comment.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(UserDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                // Ends the load-more indicator so another pull can retry the same page, because
                // page was not advanced.
                xlv_detail_comment.stopLoadMore();
            }
        });

    }

    private void setView() {
        tv_detail_top_head.setText(user.getName());
        tv_detail_username.setText(user.getName());
        // Gender 0 picks the boy icon, 1 the girl icon, and any other value the unknown icon.
        if (user.getGender() == 0) {
            iv_detail_sex.setImageResource(R.mipmap.boy_new);
        } else if (user.getGender() == 1) {
            iv_detail_sex.setImageResource(R.mipmap.girl_new);
        } else {
            iv_detail_sex.setImageResource(R.mipmap.unknowsex_new);
        }
        //添加iv_detail_add_friendlayout
        if (user.getIsFriend() == 0) {
            iv_detail_add_friend.setVisibility(View.GONE);
            iv_detail_remove_friend.setVisibility(View.VISIBLE);
        } else if (user.getIsFriend() == 1) {
            iv_detail_add_friend.setVisibility(View.VISIBLE);
            iv_detail_remove_friend.setVisibility(View.GONE);
        } else {
            iv_detail_add_friend.setVisibility(View.VISIBLE);
            iv_detail_remove_friend.setVisibility(View.GONE);
            iv_detail_add_friend.setImageResource(R.mipmap.detail_wait);
            iv_detail_add_friend.setClickable(false);
        }

        Picasso.with(this).load(user.getImgURL()).into(iv_user_head);
        // Checked after the isFriend branches so it overrides them on the viewer's own profile;
        // INVISIBLE keeps the icons' layout space.
        if (uid == Login.getId(this)) {
            iv_detail_add_friend.setVisibility(View.INVISIBLE);
            iv_detail_remove_friend.setVisibility(View.INVISIBLE);
        }

        //添加删除好友事件
        iv_detail_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type 0 with uid; a true result switches the icon to detail_wait and
                // disables it, and a false result shows the server's desc.
                RequestParams params = new RequestParams();
                params.add("type", "0");
                params.add("uid", "" + uid);
                JsonReader.post("friend", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        FriendResponse friendResponse = JsonFormater.getFriendResponse(new String(bytes));
                        if (friendResponse.getResult()) {
                            iv_detail_add_friend.setClickable(false);
                            iv_detail_add_friend.setImageResource(R.mipmap.detail_wait);
                        } else {
                            Toast.makeText(UserDetailActivity.this, friendResponse.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(UserDetailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // setOnClickListener makes the icon clickable again; a pending request keeps it shut.
        if (user.getIsFriend() != 0 && user.getIsFriend() != 1) iv_detail_add_friend.setClickable(false);

        iv_detail_remove_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type 4 with the target id under "fid"; on a true result it shows the add
                // icon again and hides this one.
                RequestParams params = new RequestParams();
                params.add("type", "4");
                params.add("fid", "" + uid);
                JsonReader.post("friend", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        FriendResponse friendResponse = JsonFormater.getFriendResponse(new String(bytes));
                        if (friendResponse.getResult()) {
                            iv_detail_add_friend.setVisibility(View.VISIBLE);
                            iv_detail_remove_friend.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(UserDetailActivity.this, friendResponse.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(UserDetailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
