/*
 * Shows a list of interests from a fixed query (enjoytype 99), ten rows per page, and opens a user
 * or product screen when a row is tapped. addInterest fetches currentPage and either replaces or
 * extends arrayInterest; callers reset currentPage before a fresh load because addInterest does
 * not. Scrolling to the end loads the next page through the total threshold, and a page shorter
 * than ten rows stops it.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListInterestAdapter;

import Local_IO.AppUntil;

import Model.Interest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;

public class AllFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener {

    private final String URL = "type=2&enjoytype=99&rows=10&page=";

    //decide net mode
    public static final int NEW = 0;
    public static final int ADD = 1;
    //listView adapter
    private ListInterestAdapter adapter;

    /**
     * Row count at which scrolling asks for the next page; it becomes 999999 once a short page has
     * arrived.
     */
    private int total;
    //listView
    private XListView interestListView;

    //array data
    private ArrayList<Interest> arrayInterest = new ArrayList<>();

    private int currentPage = 1;


    public AllFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_all, container, false);
        interestListView = (XListView) contextView.findViewById(R.id.lv_interest);
        initList();
        // Each new view restarts from page 1; arrayInterest outlives the view, and the NEW
        // response clears it before adding rows.
        currentPage = 1;
        addInterest(NEW);
        return contextView;
    }

    private void initList() {
        //adapter
        adapter = new ListInterestAdapter(getActivity(), arrayInterest);
        interestListView.setAdapter(adapter);

        // set listener
        interestListView.setOnItemClickListener(this);
        interestListView.setOnScrollListener(this);
        //list refuse overscroll
        interestListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //set xListView not load up
        interestListView.setPullLoadEnable(false);
        interestListView.setXListViewListener(this);
    }

    //on click item event
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of array indices. A tag id of 0 or 4 opens UserActivity and any
        // other opens ProductActivity, each with the interest under "result".
        Interest currentInterest = arrayInterest.get(position - 1);
        if (currentInterest.getTagId() == 0 || currentInterest.getTagId() == 4) {
            //处理用户信息
            Intent intent = new Intent(getActivity(), UserActivity.class);
            intent.putExtra("result", currentInterest);
            startActivity(intent);
        } else {
            //处理商品 信息
            Intent intent = new Intent(getActivity(), ProductActivity.class);
            intent.putExtra("result", currentInterest);
            startActivity(intent);
        }
    }

    //get interest from the url
    private void addInterest(final int mode) {

        JsonReader.post("Enjoy?type=2&enjoytype=99&rows=10&page=" + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ArrayList<Interest> newArray = JsonFormater.getAllInterest(new String(responseBody));
                // clear data when reload
                if (mode == NEW) {
                    arrayInterest.clear();
                }
                arrayInterest.addAll(newArray);

                //if net data size smaller than pre fetch rows ,reset total to 999999 , lock the list
                if (newArray.size() < 10) {
                    total = 999999;
                } else {
                    total = arrayInterest.size();
                }

                adapter.setList(arrayInterest);
                adapter.notifyDataSetChanged();
                // Advanced only on success; failure leaves it as is, so the same page is requested
                // again.
                currentPage++;
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onLoad();
            }
        });

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {
            // Raising total right away stops repeated scroll events at the same spot from
            // requesting the page twice before the response resets it.
            total += 5;
            addInterest(ADD);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onResume() {
        // Nothing reloads on resume; data arrives only from view creation, scrolling and refresh.
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Reset here because addInterest sends whatever page is current.
        currentPage = 1;
        addInterest(AppUntil.MODE_NEW);
    }

    /**
     * Pull-to-load is disabled in initList, and paging is driven by onScroll instead.
     */
    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        interestListView.stopRefresh();
        interestListView.stopLoadMore();
    }
}
