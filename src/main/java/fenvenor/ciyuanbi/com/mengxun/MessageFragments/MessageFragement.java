/*
 * Lists circle notifications in an XListView, loading 40 per page from the Community endpoint with
 * type=6, and opens the circle post for a tapped notification. onViewCreated first requests the
 * unread count, then wires the list and loads page 1 in MODE_NEW. The list's load-more callback
 * requests later pages in MODE_ADD. currentpage and the notifications list are shared between
 * these calls: MODE_NEW resets both before sending, and each success appends its page and advances
 * the page.
 */
package fenvenor.ciyuanbi.com.mengxun.MessageFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.CircleNotificationAdapter;

import Local_IO.AppUntil;

import Model.CircleMessage;
import Model.Notification;
import Model.Notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

public class MessageFragement extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Shared with the adapter, which is notified only after a successful page.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    private CircleNotificationAdapter adapter;
    private XListView lvNotification;
    private int currentpage = 1;// 当前加载的页数
    private LinearLayout layout;
    /**
     * Filled asynchronously by getNumber; it stays 0 until that request succeeds.
     */
    private int unreadNumber = 0;// 未读消息数量


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_message, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNumber();
        init(view);
        updateList(AppUntil.MODE_NEW);
    }

    private void init(View view) {
        lvNotification = (XListView) view.findViewById(R.id.lv_notifications);
        layout = (LinearLayout) view.findViewById(R.id.layout_animation);
        adapter = new CircleNotificationAdapter(notifications, getActivity());
        lvNotification.setAdapter(adapter);
        lvNotification.setOnItemClickListener(this);
        // Pull-down refresh stays off; only the bottom load-more gesture is offered, until a short
        // page turns it off.
        lvNotification.setPullRefreshEnable(false);
        lvNotification.setPullLoadEnable(true);
        lvNotification.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                updateList(AppUntil.MODE_NEW);
            }

            @Override
            public void onLoadMore() {
                updateList(AppUntil.MODE_ADD);
            }
        });
    }

    /**
     * 下载更多通知
     */
    private void updateList(final int mode) {
        // MODE_NEW empties the list and restarts at page 1 before the request is sent, not when
        // the response arrives.
        if (AppUntil.MODE_NEW == mode) {
            currentpage = 1;
            notifications.clear();
        }
        int rows = 40;// 一页的数量
        // For example, after page 1 and one load-more have succeeded, the next load-more sends
        // rows=40&page=3.
        JsonReader.post("Community?type=6&rows=" + rows + "&page=" + currentpage, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                lvNotification.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                Notifications mNotifications = JsonFormater.getCircleNotification(new String(bytes));
                notifications.addAll(mNotifications.getNotifications());
                currentpage++;
                // A page with any count other than 40 is treated as the last; for example, 25
                // returned entries turn load-more off, while a full page keeps it on.
                if (mNotifications.getNotifications().size() != 40) {
                    lvNotification.setPullLoadEnable(false);
                } else {
                    lvNotification.setPullLoadEnable(true);
                }
                // Only the indicator started by this mode is stopped; the failure path below stops
                // both because it does not check mode.
                if (mode == AppUntil.MODE_NEW) {
                    lvNotification.stopRefresh();
                } else {
                    lvNotification.stopLoadMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(lvNotification.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                lvNotification.stopRefresh();
                lvNotification.stopLoadMore();
            }
        });
    }

    /**
     * 通知点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
        CircleMessage message = new CircleMessage();
        // The detail screen gets a CircleMessage that carries only the notification's message id,
        // read from the entry at position minus one.
        message.setId(notifications.get(position - 1).getMesid());
        intent.putExtra("message", message);
        startActivity(intent);
    }

    /**
     * 获取未读消息数量
     */
    private void getNumber() {
        // Runs independently of updateList; its result lands only in unreadNumber, and a failure
        // leaves that field unchanged.
        JsonReader.post("Community?type=5", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                unreadNumber = JsonFormater.getUnreadNumber(new String(bytes));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

}
