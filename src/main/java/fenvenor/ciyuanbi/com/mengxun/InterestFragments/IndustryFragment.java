/*
 * Lists Interest rows from the Enjoy query with enjoytype 3, ten per page, in an XListView.
 * onCreateView wires the list and requests page 1. onScroll fetches the next page when the last
 * row shows, and pull-to-refresh restarts from page 1. The shared fields currentPage and total are
 * updated by addInterest's response handler and read by onScroll, which keeps loads to one at a
 * time. Tapping a row opens ProductActivity with the chosen Interest.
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

/**
 * A simple {@link Fragment} subclass.
 */
public class IndustryFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,XListView.IXListViewListener{


    /**
     * addInterest builds "Enjoy?" + this + currentPage, e.g.
     * Enjoy?type=2&enjoytype=3&rows=10&page=2 for the second page.
     */
    private final String URL="type=2&enjoytype=3&rows=10&page=";
    private XListView interestListView;
    private ListInterestAdapter adapter;

    private TextView txtLoading;

    /**
     * Rows shown by the adapter; the response handler refills or extends this list in place.
     */
    private ArrayList<Interest> arrayInterest=new ArrayList<>();
    /**
     * End position that triggers the next load; set to 999999 after a short page so no more loads
     * fire.
     */
    private int total;
    /**
     * Modes passed to addInterest: NEW clears the rows on a successful reply, ADD appends.
     */
    public static final int NEW=0;
    public static final int ADD=1;
    /**
     * Page sent with the next request; incremented only on success, so a failed page is requested
     * again.
     */
    private int currentPage=1;

    public IndustryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_industry, container, false);
        // Taken from the activity's view tree, not the fragment's, so it depends on the activity
        // layout holding txtLoading.
        txtLoading=(TextView) getActivity().findViewById(R.id.txtLoading);
        interestListView=(XListView) view.findViewById(R.id.lv_interest);
        initList();
        currentPage=1;
        addInterest(NEW);
        return view;
    }
    /**
     * Binds the adapter and listeners; load-more on pull is off, so paging relies on onScroll and
     * onLoadMore does nothing.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(), ProductActivity.class);
        // Position 0 is the list's header row, hence the minus one to reach the matching Interest.
        Interest interest=arrayInterest.get(position-1);
        intent.putExtra("result",interest);
        startActivity(intent);
    }
    /**
     * Posts one page request and handles the reply asynchronously, replacing or appending rows
     * according to mode.
     */
    private void addInterest(final int mode)  {

        JsonReader.post("Enjoy?"+URL+currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<Interest> newArray= JsonFormater.getAllInterest(new String(bytes));
                if(mode==NEW)
                    arrayInterest.clear();
                arrayInterest.addAll(newArray);
                // Fewer than 10 new rows means the end of the data, so total becomes unreachable.
                // Otherwise total is the row count, e.g. 30 after three full pages, so the next
                // load fires when row 30 is visible.
                if(newArray.size()<10)
                    total=999999;
                else
                    total=arrayInterest.size();
                adapter.setList(arrayInterest);
                adapter.notifyDataSetChanged();
                currentPage ++;
                // Ends any refresh or load-more animation once the reply is handled.
                onLoad();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                txtLoading.setText("网络数据出错，请重新加载");
                // On a failed append, total goes back to the row count so scrolling to the end
                // retries the same page; a failed NEW load keeps total as it was.
                if(mode==ADD)
                    total=arrayInterest.size();
                onLoad();
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // After 10 rows, total is 10. Reaching row 10 bumps total to 15 and loads page 2. The bump
        // passes the header and footer rows, which take the visible end to 12, so it blocks
        // duplicate requests until the response, or a failure, resets total.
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
     * Pull-to-refresh resets to page 1; the handler checks this mode against NEW before deciding
     * whether to clear the rows.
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
