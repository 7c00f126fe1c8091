/*
 * Shows a paged list of rating entries for one anime type, fetched 10 at a time from the Enjoy
 * endpoint with type=51, and opens the product screen for a tapped entry. The type comes from the
 * constructor and is sent as animetype. Each onResume reloads from page 1 in MODE_NEW. Both the
 * XListView load-more callback and the scroll listener fetch the next page in MODE_ADD. getRate's
 * callback appends the page, advances currentPage and stops the list's indicators; for type 0, an
 * empty result before the first pause switches the host activity's pager to its third page.
 */
package fenvenor.ciyuanbi.com.mengxun.RateFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListRatingAdapter;

import Local_IO.AppUntil;

import Model.Interest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.MyRatingActivity;
import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

public class RateFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener {
    /**
     * Sent as animetype; when the system recreates the fragment through the no-argument
     * constructor, this falls back to 0.
     */
    private int type;
    private View viewContext;
    private ArrayList<Interest> interests = new ArrayList<>();
    private ListRatingAdapter interestAdapter;
    private XListView xListView;
    /**
     * Scroll trigger point: set to the list size before a full page is appended, and bumped by 5
     * once a scroll load fires.
     */
    private int total;
    /**
     * True until the first onPause, so the empty-type page switch in getRate can happen only
     * before the fragment has ever paused.
     */
    private boolean isfirst = true;


    public RateFragment() {
        this.type = 0;
    }

    @SuppressLint("ValidFragment")
    public RateFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewContext = inflater.inflate(R.layout.fragment_interest_list, container, false);
        return viewContext;
    }

    @Override
    public void onPause() {
        super.onPause();
        isfirst = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xListView = (XListView) view.findViewById(R.id.xlv_interest);
        interestAdapter = new ListRatingAdapter(getActivity(), interests);
        setList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the product screen reloads page 1 and replaces
        // the list.
        getRate(AppUntil.MODE_NEW);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Interest interest = interests.get(position - 1);
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("result", interest);
        startActivity(intent);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row equals total and the list is not empty; adding 5 right
        // after keeps the same bottom position from firing again before a full page resets total.
        if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {// 滑到底部加载更多
            total += 5;
            getRate(AppUntil.MODE_ADD);
        }
    }

    @Override
    public void onRefresh() {
        getRate(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {
        getRate(AppUntil.MODE_ADD);
    }

    /**
     * Reset to 1 by MODE_NEW and advanced after every successful response, whether empty or not.
     */
    private int currentPage = 1;// 当前加载的页数

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 下载评分信息
     */
    private void getRate(final int mode) {
        // Only the page counter is reset here; the list itself is cleared in onSuccess, so the old
        // rows stay shown until the new page arrives.
        if (mode == AppUntil.MODE_NEW) {
            currentPage = 1;
        }
        JsonReader.post("Enjoy?type=51&rows=10&animetype=" + type + "&page=" + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (mode == AppUntil.MODE_NEW) {// 根据mode类型清除list
                    interests.clear();
                }
                ArrayList<Interest> newList = JsonFormater.getAllRate(new String(bytes));
                Log.i("newList", "newList" + newList);
                // Worked case: with 10 rows held and a full page of 10 returned, total becomes 10
                // before the append grows the list to 20. A shorter page leaves total unchanged
                // and turns load-more off.
                if (newList.size() == 10) {
                    total = interests.size();// 判断是否到底了
                    xListView.setPullLoadEnable(true);
                } else if (newList.size() < 10) {
                    xListView.setPullLoadEnable(false);
                }
                if (type == 0 && newList.isEmpty() && isfirst) {// 首次进入且该类型没有数据时切换到第三页
                    // Requires the host to be MyRatingActivity; under any other activity this cast
                    // throws.
                    MyRatingActivity ratingActivity = (MyRatingActivity) getActivity();
                    ratingActivity.pager.setCurrentItem(2);
                }
                interests.addAll(newList);

                interestAdapter.setList(interests);
                interestAdapter.notifyDataSetChanged();
                currentPage++;
                // Called on both success and failure, so neither the refresh nor the load-more
                // indicator stays running.
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                onLoad();
            }
        });
    }

    private void setList() {
        xListView.setOnItemClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setOnScrollListener(this);
        xListView.setPullLoadEnable(true);

        // The adapter is attached after the listeners and load-more are configured; it shares the
        // interests list that getRate fills.
        xListView.setAdapter(interestAdapter);
        interestAdapter.notifyDataSetChanged();
    }
}
