/*
 * Lists the current user's top lists page by page in an XListView with pull-to-refresh and
 * load-more. getMyTopList requests one page of ten from the server. In MODE_NEW it restarts at
 * page 1 and replaces the shown rows, and in MODE_ADD it appends the next page. currentPage is
 * shared state that advances only after a successful page load. Tapping a row opens that chart's
 * detail screen, and the add bar opens the create screen.
 */
package fenvenor.ciyuanbi.com.mengxun;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.MyTopListAdapter;

import Local_IO.AppUntil;

import Model.MyTopList;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class TopListMineActivity extends BaseActivity implements XListView.IXListViewListener{

    private XListView xlv_mytoplist_content;
    private MyTopListAdapter myTopListAdapter;
    private ArrayList<MyTopList> myTopLists = new ArrayList<>();
    private ArrayList<MyTopList> myTopListArrayList = new ArrayList<>();
    private int currentPage = 1;
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytoplist);
        init();

        getMyTopList(AppUntil.MODE_NEW);
    }

    private void init() {
        xlv_mytoplist_content = (XListView) findViewById(R.id.xlv_mytoplist_content);
        xlv_mytoplist_content.setAdapter(new MyTopListAdapter(this, myTopLists));
        myTopListAdapter = new MyTopListAdapter(this, myTopListArrayList);
        xlv_mytoplist_content.setAdapter(myTopListAdapter);
        xlv_mytoplist_content.setXListViewListener(this);
        xlv_mytoplist_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        xlv_mytoplist_content.setPullLoadEnable(true);
        xlv_mytoplist_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("xlv"," xlv_mytoplist_content.setOnItemClickListener1");
                // Row positions are one ahead of myTopListArrayList indices, so position 1 opens
                // the first chart.
                int chartid = myTopListArrayList.get(position - 1).getChartsid();
                String title = myTopListArrayList.get(position - 1).getTitle();
                Intent intent = new Intent(TopListMineActivity.this,TopListDetailActivity.class);
                intent.putExtra("chartid",chartid);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_toplist_add_toplist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TopListMineActivity.this, TopListCreateActivity.class));
            }
        });
    }

    private void getMyTopList(final int mode) {
        // 如果是新数据就置为1
        if (mode == AppUntil.MODE_NEW) {
            // A refresh resets the page number at once, but the old rows stay visible until the
            // response arrives.
            currentPage = 1;
        }
        // 发起网络请求
        RequestParams params = new RequestParams();
        params.add("type","1");
        params.add("page",""+ currentPage);
        // "rows" 10 is the page size that the less-than-10 check below compares against.
        params.add("rows","10");
        params.add("callback","123456");

        JsonReader.post("TChart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //获取记录

                myTopLists = JsonFormater.getMyTopList(new String(responseBody));
                if (mode == AppUntil.MODE_NEW) {
                    // Clearing happens here rather than when the request is sent, so a failed
                    // refresh keeps the old rows.
                    myTopListArrayList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    total = jsonObject.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                xlv_mytoplist_content.setVisibility(View.VISIBLE);
                myTopListArrayList.addAll(myTopLists);
                myTopListAdapter.setList(myTopListArrayList);
                myTopListAdapter.notifyDataSetChanged();

                //当前也加一
                currentPage++;

                // A short page such as 7 rows means no further pages, so load-more is switched
                // off. A full page of 10 keeps it on.
                if (myTopLists.size() < 10) {//如果返回的数据没有达到10条
                    xlv_mytoplist_content.setPullLoadEnable(false);
                } else {
                    xlv_mytoplist_content.setPullLoadEnable(true);
                }

                // Both indicators are stopped whichever mode started the request. The failure
                // handler does the same, so neither stays spinning after a response.
                xlv_mytoplist_content.stopLoadMore();
                xlv_mytoplist_content.stopRefresh();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TopListMineActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
