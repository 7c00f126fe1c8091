/*
 * Shows the charts of one enjoy group, identified by the int extra result, ten per page from the
 * TChart endpoint, in an XListView with pull-to-refresh and pull-to-load. getMyTopList serves both
 * gestures: MODE_NEW restarts at page 1 and replaces the rows, while MODE_ADD asks for currentPage
 * and appends. Tapping a row opens TopListDetailActivity with that row's chart id and title, and
 * the add button opens TopListCreateActivity.
 */
package fenvenor.ciyuanbi.com.mengxun;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.MoreListListAdapter;
import ListAdapters.MyTopListAdapter;

import Local_IO.AppUntil;

import Model.MyTopList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MoreTopListActivity extends BaseActivity implements XListView.IXListViewListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_toplist);
        // Read before init and the first fetch, because getMyTopList sends it as allenjoyid. The
        // intent must carry extras, or getExtras returns null and this line throws.
        allenjoyid = getIntent().getExtras().getInt("result");
        init();
        getMyTopList(AppUntil.MODE_NEW);
    }

    private XListView xlv_mytoplist_content;
    private ArrayList<MyTopList> myTopLists = new ArrayList<>();
    private ArrayList<MyTopList> myTopListArrayList = new ArrayList<>();
    private MoreListListAdapter myTopListAdapter;
    /**
     * Next page to request; MODE_NEW resets it to 1 and it advances only on success.
     */
    private int currentPage = 1;
    private int total = 0;
    private int allenjoyid;

    private void init() {
        xlv_mytoplist_content = (XListView) findViewById(R.id.xlv_mytoplist_content);
        xlv_mytoplist_content.setAdapter(new MyTopListAdapter(this, myTopLists));
        myTopListAdapter = new MoreListListAdapter(this, myTopListArrayList);
        xlv_mytoplist_content.setAdapter(myTopListAdapter);
        xlv_mytoplist_content.setXListViewListener(this);
        xlv_mytoplist_content.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
        xlv_mytoplist_content.setPullLoadEnable(true);
        xlv_mytoplist_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions sit one above myTopListArrayList indexes, so list index 0 is position
                // 1.
                int chartid = myTopListArrayList.get(position - 1).getChartsid();
                String title = myTopListArrayList.get(position - 1).getTitle();
                Intent intent = new Intent(MoreTopListActivity.this, TopListDetailActivity.class);
                intent.putExtra("chartid", chartid);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        //发布按钮
        findViewById(R.id.ll_toplist_add_toplist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreTopListActivity.this, TopListCreateActivity.class));
            }
        });
    }

    private void getMyTopList(final int mode) {
        RequestParams params = new RequestParams();
        // Resetting before the request means a failed refresh leaves currentPage at 1 while the
        // old rows stay.
        if (mode == AppUntil.MODE_NEW) {
            currentPage = 1;
        }
        params.add("type", "3");
        params.add("allenjoyid", "" + this.allenjoyid);
        params.add("page", currentPage + "");
        params.add("rows", "10");
        params.add("callback", "123456");
        JsonReader.post("TChart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The parsed page replaces myTopLists and is then appended to myTopListArrayList,
                // the list the adapter shows.
                myTopLists = JsonFormater.getMoreTopList(new String(responseBody));
                if (mode == AppUntil.MODE_NEW) {
                    // Clearing here, after the response arrives, keeps the old rows on screen
                    // until the refreshed page replaces them.
                    myTopListArrayList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // If the body has no int total, the exception is printed and total keeps its
                    // previous value.
                    total = jsonObject.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                xlv_mytoplist_content.setVisibility(View.VISIBLE);
                myTopListArrayList.addAll(myTopLists);
                myTopListAdapter.notifyDataSetChanged();
                currentPage++;
                // A short page marks the end. With 7 rows returned, pull-to-load is turned off; a
                // full page of 10 turns it back on.
                if (myTopLists.size() < 10) {
                    xlv_mytoplist_content.setPullLoadEnable(false);
                } else {
                    xlv_mytoplist_content.setPullLoadEnable(true);
                }
                //停止刷新
                xlv_mytoplist_content.stopLoadMore();
                // Both indicators are stopped because the same handler serves refresh and
                // load-more.
                xlv_mytoplist_content.stopRefresh();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // currentPage does not advance on failure, so the next load-more asks for the same
                // page again.
                Toast.makeText(MoreTopListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                xlv_mytoplist_content.stopLoadMore();
                xlv_mytoplist_content.stopRefresh();
            }
        });

    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        getMyTopList(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {
        getMyTopList(AppUntil.MODE_ADD);
    }


}
