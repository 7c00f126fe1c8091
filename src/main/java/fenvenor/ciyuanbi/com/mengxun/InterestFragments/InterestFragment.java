/*
 * Shows a pull-to-refresh list of interests of one type, fetched from the server ten rows per
 * page, and opens a user or product screen when a row is tapped. Pages are requested by
 * getInterest: MODE_NEW restarts at page 1 and replaces the list, while MODE_ADD appends the next
 * page. Scrolling to the end triggers the next page through the total threshold, and a page
 * shorter than ten rows stops further paging. The type comes from the constructor and is carried
 * across re-creation through the saved state.
 */
package fenvenor.ciyuanbi.com.mengxun.InterestFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListInterestAdapter;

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

import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;

/**
 * interest fragment
 * <p>
 * has receive remote data and build the ui
 */
@SuppressWarnings("ALL")
public class InterestFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        XListView.IXListViewListener {

    //the fragment context
    private View viewContext;

    // interest list
    private XListView xListView;

    // item count at which scrolling loads the next page
    private int total;

    // adapter for xListView
    private ListInterestAdapter interestAdapter;

    //the interest type requested from the server
    private int type = 1;
    /**
     * Number of the next page to request; reset to 1 for a fresh load and incremented after each
     * successful response.
     */
    private int currentPage = 1;

    //the main interests object 's list
    private ArrayList<Interest> interests = new ArrayList<>();

    public InterestFragment() {
    }

    @SuppressLint("ValidFragment")
    public InterestFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewContext = inflater.inflate(R.layout.fragment_interest_list, container, false);
        // A fragment re-created by the framework comes through the no-argument constructor.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
        return viewContext;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xListView = (XListView) view.findViewById(R.id.xlv_interest);
        // The request is sent before the adapter is built; its response arrives in a later
        // main-thread callback, by which time interestAdapter is set.
        getInterest(AppUntil.MODE_NEW);
        interestAdapter = new ListInterestAdapter(getActivity(), interests);
        setList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the fragment resumes, including right after onViewCreated on
        // first display.
        getInterest(AppUntil.MODE_NEW);
    }

    //on click list item
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // List positions run one ahead of the list indices, so position 1 is interests[0]. An
        // interest type of 0 opens UserActivity and any other type opens ProductActivity; both
        // receive the interest as "result".
        Interest interest = interests.get(position - 1);
        if (interest.getInterestType() == 0) {
            intent = new Intent(getActivity(), UserActivity.class);
            intent.putExtra("result", interest);
        } else {
            intent = new Intent(getActivity(), ProductActivity.class);
            intent.putExtra("result", interest);
        }
        startActivity(intent);
    }


    //when listView scroll
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the threshold. Raising total by 5 at once keeps
        // further scroll events at the same spot from sending the same page again; with 10 rows
        // loaded, total becomes 15 until the response sets it to 20.
        if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {
            total += 5;
            getInterest(AppUntil.MODE_ADD);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onRefresh() {
        getInterest(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {
        getInterest(AppUntil.MODE_ADD);
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    //get json data from the net
    private void getInterest(final int mode) {

        if (mode == AppUntil.MODE_NEW) {
            // Only a fresh load resets the page; MODE_ADD uses whatever page the last success
            // left.
            currentPage = 1;
        }

        JsonReader.post("Enjoy?type=2&callback=123456&enjoytype=" + type + "&rows=10&page=" + currentPage,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // remove all old data; an answer for page 1 leaves page 2 next, however many
                        // page-1 requests were sent
                        if (mode == AppUntil.MODE_NEW) {
                            interests.clear();
                            currentPage = 1;
                        }

                        // receive new json format
                        ArrayList<Interest> newList = JsonFormater.getAllInterest(new String(responseBody));
                        Log.i("newList", "newList" + newList);
                        //add new  data to interests
                        interests.addAll(newList);

                        // receive list less than 10, lock xListView load more and scroll loading
                        if (newList.size() == 10) {
                            total = interests.size();
                        } else if (newList.size() < 10) {
                            xListView.setPullLoadEnable(false);
                            total = 999999;
                        }

                        //listView refresh
                        interestAdapter.setList(interests);
                        interestAdapter.notifyDataSetChanged();
                        currentPage++;
                        // stop refresh , download data finish
                        onLoad();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // currentPage is not advanced on failure, so the next attempt asks for the
                        // same page.
                        onLoad();
                    }
                });
    }

    // set list callback
    private void setList() {
        xListView.setOnItemClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setOnScrollListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setAdapter(interestAdapter);
    }
}
