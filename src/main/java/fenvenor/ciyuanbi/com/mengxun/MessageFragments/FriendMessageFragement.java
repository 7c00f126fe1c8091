/*
 * Shows friend notifications in a list, fetching them 100 at a time from the friend endpoint with
 * type=5 and appending each page. onViewCreated wires the list and adapter, then requests page 1.
 * onScroll requests each later page when the last visible row meets total. The response callbacks
 * advance currentpage and reset total, so the next scroll can fire again, or, after an empty page,
 * never again. The loading layout is hidden once any response arrives.
 */
package fenvenor.ciyuanbi.com.mengxun.MessageFragments;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.FriendNotificationAdapter;

import Model.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserDetailActivity;

import org.apache.http.Header;

public class FriendMessageFragement extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Shared with the adapter; each successful page is appended here, and the shown code never
     * clears it.
     */
    private ArrayList<User> notifications = new ArrayList<>();
    private FriendNotificationAdapter adapter;
    private ListView lvNotification;
    private int currentpage = 1;// 当前加载的页数
    /**
     * List size after the last non-empty page or a failed load, or -1 after an empty page; since a
     * visible-row sum is never negative, -1 stops further scroll loads.
     */
    private int total;
    private LinearLayout layout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.frament_message, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Must come after init, since the response callbacks touch layout, adapter and
        // lvNotification.
        updateList();
    }

    private void init(View view) {
        lvNotification = (ListView) view.findViewById(R.id.lv_notifications);
        layout = (LinearLayout) view.findViewById(R.id.layout_animation);
        adapter = new FriendNotificationAdapter(getActivity(), notifications);
        lvNotification.setAdapter(adapter);
        lvNotification.setOnItemClickListener(this);
        lvNotification.setOnScrollListener(this);
    }

    /**
     * 下载更多的好友消息
     */
    private void updateList() {
        int rows = 100;// 一页的数量
        // The query string carries rows and currentpage; for example, the second call sends
        // rows=100&page=2.
        JsonReader.post("friend?type=5&rows=" + rows + "&page=" + currentpage, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                layout.setVisibility(View.GONE);
                // Appends the parsed page to the shared list, then hands that same list to the
                // adapter before notifying it.
                notifications.addAll(JsonFormater.getFriends(new String(bytes)));
                adapter.setList(notifications);
                // Advances even when the page is empty; the total of -1 set below then keeps
                // scrolling from asking for the next page.
                currentpage++;
                // 没有新数据时不再触发加载
                if (JsonFormater.getFriends(new String(bytes)).size() == 0) {
                    total = -1;
                } else {
                    // For example, after two full pages total is 200, so the next load fires when
                    // the visible rows end at index 199.
                    total = notifications.size();
                }
                adapter.notifyDataSetChanged();
                lvNotification.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                layout.setVisibility(View.GONE);
                total = notifications.size(); // undoes onScroll's bump, so scrolling asks again
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra("uid", notifications.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last visible row reaches total exactly and more than seven rows
        // exist, so a short list never triggers paging.
        if (firstVisibleItem + visibleItemCount == total && totalItemCount > 7) {// 滑到底部加载更多

            // Moves total off the current sum, for example from 200 to 205, so further scroll
            // callbacks at the same bottom send no duplicate requests while this one is pending;
            // the response callbacks reset it.
            total += 5;
            updateList();
        }
    }
}
