/*
 * Lists the user's friends ten per page and opens UserDetailActivity with the tapped friend's uid.
 * load appends each page to friends and advances currentPage; onScroll watches for the last loaded
 * row and starts the next load, using total as a one-shot guard; FriendAdapter reads the same
 * friends list, so notifyDataSetChanged after each page is all it needs.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.User;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的好友，点击进入好友的主页
 */
public class MyFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ArrayList<User> friends = new ArrayList<>();
    private FriendAdapter adapter;
    private int currentPage = 1;
    /**
     * Equal to friends.size() after each successful page, then raised by one when the next load
     * starts, so reaching the end sends one request rather than one per scroll event.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        ListView lv_friend = (ListView) findViewById(R.id.lv_my_friend);
        adapter = new FriendAdapter();
        lv_friend.setAdapter(adapter);
        lv_friend.setOnItemClickListener(this);
        lv_friend.setOnScrollListener(this);
        load();
    }

    private void load() {
        JsonReader.post("friend?type=3&rows=10&page=" + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                friends.addAll(JsonFormater.getFriends(new String(bytes)));
                adapter.notifyDataSetChanged();
                currentPage++;
                total = friends.size();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MyFriendActivity.this, "加载失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UserDetailActivity.class);
        // The list has no header, so position indexes friends directly.
        intent.putExtra("uid", friends.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑到底部加载下一页；total 加一防止重复加载
        if ((firstVisibleItem + visibleItemCount == total) && totalItemCount >= 10) {
            total++;
            load();
        }
    }

    public void back(View view) {
        finish();
    }

    private class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when none is passed in, and name and
            // avatar are bound again every time.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyFriendActivity.this).inflate(R.layout.list_my_friend_item, parent, false);
            }
            User friend = friends.get(position);
            ((TextView) convertView.findViewById(R.id.txt_friend_name)).setText(friend.getName());
            // The default avatar shows at once while Picasso loads, so a recycled row does not
            // keep the previous friend's picture meanwhile.
            Picasso.with(MyFriendActivity.this).load(friend.getImgURL()).placeholder(R.mipmap.defualt_avatar)
                    .into((ImageView) convertView.findViewById(R.id.img_friend_avatar));
            return convertView;
        }
    }
}
