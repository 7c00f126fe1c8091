/*
 * Shows the circle feed in an XListView with pull-to-refresh and load-more, ten posts per page,
 * and swaps in SelectInterestFragment in the child container frag_main when the user follows fewer
 * than three interests. checkEnoughInterest may run before the fragment is attached, so it only
 * records needSelect and tries showSelect; onViewCreated calls showSelect again so an answer that
 * came early still applies. Tapping a post opens a topic or detail screen, and a detail screen can
 * hand back an edited post that replaces its row.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.CircleAdapter;

import Local_IO.AppUntil;

import Model.CircleMessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.TopicActivity;

import org.apache.http.Header;

/**
 * 圈子的Fragment：圈子动态列表。兴趣少于3个时先在自己的 frag_main 里显示 SelectInterestFragment。
 */
public class CircleFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView circleListView;
    private CircleAdapter adapter;
    private ArrayList<CircleMessage> messages = new ArrayList<CircleMessage>();
    private View contextView;
    /**
     * Next page to request; reset to 1 by onRefresh and advanced after each successful load.
     */
    private int currentPage = 1;//控制加载次数
    /**
     * 兴趣不足3个，需要先选择兴趣
     */
    private boolean needSelect = false;

    public CircleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_circle, container, false);
        circleListView = (XListView) contextView.findViewById(R.id.xlv_circle);
        adapter = new CircleAdapter(getActivity(), messages);
        circleListView.setAdapter(adapter);
        circleListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        circleListView.setPullLoadEnable(true);
        circleListView.setXListViewListener(this);
        circleListView.setOnItemClickListener(this);
        // The first page is requested as soon as the view exists, even if showSelect later hides
        // the list.
        updateList(AppUntil.MODE_NEW);
        return contextView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSelect();
    }

    /**
     * 查询已关注的兴趣数量，不足3个就去选择兴趣。在 attach 之前也会被调用，所以只发请求
     */
    public void checkEnoughInterest() {
        JsonReader.post("Enjoy?type=36", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                needSelect = JsonFormater.getInterestCount(new String(bytes)) < 3;
                showSelect();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 兴趣不足时在 frag_main 中显示选择兴趣，否则去掉它并显示列表
     */
    private void showSelect() {
        // Before attach and inflation neither the child fragment manager nor circleListView can be
        // used.
        if (!isAdded() || contextView == null) return;
        FragmentManager fm = getChildFragmentManager();
        Fragment current = fm.findFragmentById(R.id.frag_main);
        if (needSelect) {
            circleListView.setVisibility(View.GONE);
            if (!(current instanceof SelectInterestFragment)) {
                // commitAllowingStateLoss lets the change go through even when the network answer
                // arrives after the state was saved.
                fm.beginTransaction().replace(R.id.frag_main, new SelectInterestFragment()).commitAllowingStateLoss();
            }
        } else if (current != null) {
            fm.beginTransaction().remove(current).commitAllowingStateLoss();
            circleListView.setVisibility(View.VISIBLE);
            onRefresh();
        }
    }

    private void updateList(final int mode) {
        JsonReader.post("Community?type=1&rows=10&page=" + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<CircleMessage> newArray = JsonFormater.getCircle(new String(bytes));
                // MODE_NEW clears first so a refresh replaces the feed; MODE_ADD appends the next
                // page.
                if (mode == AppUntil.MODE_NEW) messages.clear();
                messages.addAll(newArray);
                adapter.setList(messages);
                adapter.notifyDataSetChanged();
                currentPage++;
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (isAdded())
                    Toast.makeText(getActivity(), "圈子加载失败,请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                // onFinish runs after success and failure alike, so the refresh and load-more
                // indicators stop in both cases.
                super.onFinish();
                onLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        updateList(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {
        updateList(AppUntil.MODE_ADD);
    }

    private void onLoad() {
        circleListView.stopRefresh();
        circleListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 列表有一个头部，位置减一
        if (position < 1 || position > messages.size()) return;
        CircleMessage message = messages.get(position - 1);
        // Posts with mestype "4" open TopicActivity and expect nothing back; other posts open
        // CircleDetailActivity with their list index as request code, which onActivityResult uses
        // to find the row.
        if ("4".equals(message.getMestype())) {
            Intent intent = new Intent(getActivity(), TopicActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
            intent.putExtra("message", message);
            startActivityForResult(intent, position - 1);
        }
    }

    /**
     * 详情页返回(结果码2)时带回更新后的动态，替换该行
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The index check guards against the list having shrunk, for example through a refresh,
        // while the detail screen was open.
        if (resultCode == 2 && data != null && requestCode < messages.size()) {
            messages.set(requestCode, (CircleMessage) data.getSerializableExtra("message"));
            adapter.notifyDataSetChanged();
        }
    }

    /*
    回到顶部
     */
    public void returnTop() {
        // Null until onCreateView has run.
        if (circleListView != null)
            circleListView.setSelection(0);
    }
}
