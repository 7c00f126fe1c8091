/*
 * Pages Interest rows from the Enjoy query with enjoytype 1, ten at a time, into an XListView.
 * onCreateView sends the page 1 request first, then inflates the view and wires the list. onScroll
 * loads the next page when the last row shows, and pull-to-refresh restarts from page 1. The
 * response handler updates the rows, currentPage and total, and onScroll reads total before
 * loading. Tapping a row opens ProductActivity with that Interest.
 */
package fenvenor.ciyuanbi.com.mengxun.InterestFragments;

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

import org.apache.http.Header;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,XListView.IXListViewListener {

    /**
     * The request URL is "Enjoy?" + this + currentPage, e.g. ...enjoytype=1&rows=10&page=1 for the
     * first page.
     */
    private final String URL="type=2&enjoytype=1&rows=10&page=";

    /**
     * The adapter's backing list; replies clear it or add to it in place.
     */
    private ArrayList<Interest> arrayInterest=new ArrayList<>();
    private XListView interestListView;
    private ListInterestAdapter adapter;
    /**
     * Next page to fetch; it advances after each successful reply.
     */
    private int currentPage=1;
    /**
     * Row count at which the next page is fetched; 999999 once the data has run out.
     */
    private int total;
    /**
     * addInterest modes: NEW replaces the rows when the reply comes, ADD appends.
     */
    public static final int NEW=0;
    public static final int ADD=1;

    public ProductFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentPage=1;
        // The request goes out before the view exists. Its handler uses interestListView and
        // adapter, which initList sets up below, before a reply is delivered to this thread.
        addInterest(NEW);
        View view =inflater.inflate(R.layout.fragment_product, container, false);
        interestListView=(XListView) view.findViewById(R.id.lv_interest);
        initList();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(), ProductActivity.class);
        // Offset by one for the header row that takes the list's first position.
        Interest interest=arrayInterest.get(position-1);
        intent.putExtra("result",interest);
        startActivity(intent);
    }

    /**
     * Pull-to-load is disabled, so onLoadMore is empty and paging happens in onScroll.
     */
    private void initList(){
        adapter=new ListInterestAdapter(getActivity(),arrayInterest);
        interestListView.setAdapter(adapter);
        interestListView.setOnItemClickListener(this);
        interestListView.setOnScrollListener(this);
        interestListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        interestListView.setPullLoadEnable(false);
        interestListView.setXListViewListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Fetches one page asynchronously; mode decides whether the reply replaces or extends
     * arrayInterest.
     */
    private void addInterest( final int mode)  {

        JsonReader.post("Enjoy?"+URL+currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<Interest> newArray= JsonFormater.getAllInterest(new String(bytes));
                if(mode==NEW)
                    arrayInterest.clear();
                arrayInterest.addAll(newArray);
                // Under 10 new rows marks the last page and pushes total out of reach. A full page
                // makes total the row count, e.g. 10 after page 1, arming the next load at row 10.
                if(newArray.size()<10)
                    total=999999;
                else
                    total=arrayInterest.size();
                adapter.setList(arrayInterest);
                adapter.notifyDataSetChanged();
                currentPage ++;
                // Stops the refresh and load-more indicators after the reply.
                onLoad();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                // No message is shown here, unlike the other lists. A failed page can be asked
                // for again by scrolling, and the indicators are stopped.
                if(mode==ADD)
                    total=arrayInterest.size();
                onLoad();
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // With 10 loaded, total is 10. Hitting row 10 makes total 15, past the 12 that the header
        // and footer rows let it reach, and requests page 2, so further scrolling can't fire again
        // until the response arrives.
        if(firstVisibleItem+visibleItemCount ==total && totalItemCount!=0)
        {

            total += 5;
            addInterest(ADD);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }



    /**
     * Pull-to-refresh goes back to page 1; the reply handler compares this mode with NEW to decide
     * whether to clear old rows.
     */
    @Override
    public void onRefresh() {
        currentPage =1;
        addInterest(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {

    }
    private void onLoad() {
        interestListView.stopRefresh();
        interestListView.stopLoadMore();
    }

}
