/*
 * Lists Interest rows from the Enjoy query with enjoytype 0, ten per page, in an XListView, and
 * opens UserActivity for a tapped row rather than ProductActivity. onCreateView wires the list,
 * finds the activity's loading label and requests page 1. onScroll loads further pages at the end
 * of the list, and pull-to-refresh restarts from page 1. addInterest's reply updates the rows and
 * the currentPage and total fields that onScroll depends on.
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

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;

/**
 * A simple {@link Fragment} subclass.
 */
public class WriterFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,XListView.IXListViewListener {

    /**
     * Unlike the other lists, the page parameter is not part of this string; addInterest appends
     * "&page=" and the number.
     */
    private final String URL="type=2&enjoytype=0&rows=10";
    private XListView interestListView;
    private ListInterestAdapter adapter;
    /**
     * Rows behind the adapter; NEW replies clear them and ADD replies add to them.
     */
    private ArrayList<Interest> arrayInterest=new ArrayList<>();
    /**
     * End position that starts the next load; 999999 marks that no pages are left.
     */
    private int total;
    /**
     * Next page number; unchanged after a failure, so the same page is retried.
     */
    private int currentPage=1;
    /**
     * addInterest modes: NEW replaces the rows, ADD appends.
     */
    public static final int NEW=0;
    public static final int ADD=1;

    private TextView txtLoading;

    public WriterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_all, container, false);
       interestListView=(XListView)view.findViewById(R.id.lv_interest);
        initList();
        // Looked up in the activity's layout, so the host activity must provide txtLoading.
        txtLoading=(TextView) getActivity().findViewById(R.id.txtLoading);
        currentPage=1;
        addInterest(NEW);
        return view;
    }
    /**
     * Pull-to-load is turned off, so more rows come only through onScroll and onLoadMore stays
     * empty.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(), UserActivity.class);
        // The header row holds position 0, so subtract one for the data index.
        Interest interest=arrayInterest.get(position-1);
        intent.putExtra("result",interest);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the request for currentPage, e.g. Enjoy?type=2&enjoytype=0&rows=10&page=3, and applies
     * the reply according to mode.
     */
    private void addInterest( final int mode)  {

        JsonReader.post("Enjoy?"+URL+"&page="+currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<Interest> newArray= JsonFormater.getAllInterest(new String(bytes));
                if(mode==NEW)
                    arrayInterest.clear();
                arrayInterest.addAll(newArray);
                // A reply with fewer than 10 rows is the last page, so total goes out of reach.
                // Otherwise total is the row count, e.g. 20, which sets the next trigger point.
                if(newArray.size()<10)
                    total=999999;
                else
                    total=arrayInterest.size();
                adapter.setList(arrayInterest);
                adapter.notifyDataSetChanged();
                currentPage ++;
                // Stops both indicators once the reply is applied.
                onLoad();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                txtLoading.setText("网络数据出错，请重新加载");
                // After a failed append, total returns to the row count so the next scroll to the
                // end retries; a failed NEW load leaves total unchanged.
                if(mode==ADD)
                    total=arrayInterest.size();
                onLoad();
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: 10 rows loaded gives total 10. Reaching row 10 raises total to 15, past the 12
        // that the header and footer rows let it reach, and loads page 2, which prevents repeat
        // requests in the meantime.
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
     * Pull-to-refresh restarts at page 1; the handler checks this mode against NEW to decide
     * whether to clear rows.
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
