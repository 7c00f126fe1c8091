/*
 * Shows a paged list of Interest rows from the server's Enjoy query with enjoytype 2, ten rows per
 * page, in an XListView. onCreateView builds the list and asks for page 1. onScroll asks for the
 * next page when the last loaded row comes into view, and pull-to-refresh starts again from page
 * 1. addInterest's response handler replaces or appends rows, advances currentPage and moves
 * total, which is what gates onScroll. Tapping a row opens ProductActivity with that Interest.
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
public class CharacterFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,XListView.IXListViewListener {

    /**
     * Query part only: addInterest puts "Enjoy?" in front and the page number after, so page 1 is
     * Enjoy?type=2&enjoytype=2&rows=10&page=1.
     */
    private final String URL="type=2&enjoytype=2&rows=10&page=";

    /**
     * Backing rows shared with the adapter; a NEW response clears them and an ADD response appends
     * to them.
     */
    private ArrayList<Interest> arrayInterest=new ArrayList<>();
    private XListView interestListView;
    private ListInterestAdapter adapter;
    /**
     * Next page to request; it only advances after a successful response, so a failed page is
     * asked for again.
     */
    private int currentPage=1;
    /**
     * Visible-end count at which onScroll starts the next load; 999999 once a short page shows
     * nothing more is left.
     */
    private int total;

    private TextView txtLoading;

    /**
     * Modes for addInterest: NEW replaces the rows with the response, ADD appends it.
     */
    public static final int NEW=0;
    public static final int ADD=1;

    public CharacterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment_character, container, false);
        // The loading label is looked up in the host activity's layout, not in this fragment's
        // view, so the activity must have set its content first.
        txtLoading = (TextView) getActivity().findViewById(R.id.txtLoading);
        interestListView=(XListView) view.findViewById(R.id.lv_interest);
        initList();
        currentPage=1;
        addInterest(NEW);
        return view;
    }
    /**
     * Pull-to-load is switched off, so onLoadMore stays empty and further pages come only from
     * onScroll.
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
        // List positions count a leading header row, so position 1 maps to arrayInterest index 0.
        Interest interest=arrayInterest.get(position-1);
        intent.putExtra("result",interest);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Sends the page request; the handler runs when the reply arrives, and mode decides whether
     * rows are replaced or appended.
     */
    private void addInterest( final int mode)  {

        JsonReader.post("Enjoy?"+URL+currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<Interest> newArray= JsonFormater.getAllInterest(new String(bytes));
                if(mode==NEW)
                    arrayInterest.clear();
                arrayInterest.addAll(newArray);
                // A page shorter than the 10 rows asked for is the last, so total goes out of
                // reach and scrolling stops loading. A full page sets total to the row count, e.g.
                // 20 after two pages, which arms the next load.
                if(newArray.size()<10)
                    total=999999;
                else
                    total=arrayInterest.size();
                adapter.setList(arrayInterest);
                adapter.notifyDataSetChanged();
                currentPage ++;
                // Stops the refresh and load-more indicators; the failure path does the same.
                onLoad();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                txtLoading.setText("网络数据出错，请重新加载");
                // A failed append drops total from its bumped value back to the row count, so
                // reaching the end again retries the same page. A failed first load leaves total
                // unchanged.
                if(mode==ADD)
                    total=arrayInterest.size();
                onLoad();
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: with 10 rows loaded, total is 10. When first+visible reaches 10, a load starts
        // and total becomes 15, past the 12 that the header and footer rows let it reach, so
        // further scroll events don't repeat it while the request is pending.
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
     * Restarts paging at page 1; the handler compares this mode with NEW to decide whether the old
     * rows are cleared.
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
