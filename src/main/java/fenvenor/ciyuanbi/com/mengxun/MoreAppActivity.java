/*
 * Shows a list of apps fetched from the Community endpoint, up to 99 rows per page, in an
 * XListView with pull-to-refresh on and pull-to-load off. Each successful response is parsed and
 * appended to list, which the adapter shares, and page then advances by one. onScroll asks for the
 * next page when the end of the list shows. onRefresh starts again from page 1 with an empty list.
 */
package fenvenor.ciyuanbi.com.mengxun;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.MoreAppAdapter;

import Model.APPInfo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MoreAppActivity extends BaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener {

    private ImageButton back_circle_fragment;
    private XListView xListView_moreApp;
    private List<APPInfo> list = new ArrayList<>();
    private MoreAppAdapter moreAppAdapter;
    /**
     * Next page to request; it is 1 before any load and advances only on success.
     */
    private int page = 1;
    /**
     * Row count at which onScroll last asked for a page; it is 0 until then and onRefresh does not
     * reset it.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        // The request goes out before initView creates the adapter. The handler's callbacks arrive
        // as main-thread messages after onCreate returns, so moreAppAdapter exists by then.
        initNetWork();
        initView();

    }

    private void initNetWork() {
        //加载更多app
        JsonReader.post("Community?type=14" + "&page=" + page + "&rows=" + 99, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                Log.i("main", str);

                // Appends rather than replaces, so pages accumulate; the response is parsed a
                // second time just for the logged count.
                list.addAll(JsonFormater.getMoreAppInfo(str));
                Log.i("main", JsonFormater.getMoreAppInfo(str).size() + "");
                Log.i("main", list.size() + "");
                moreAppAdapter.notifyDataSetChanged();
                page++;
                onLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows success and failure alike, so the refresh and load-more
                // indicators stop even when the request fails; on success onLoad simply runs
                // twice.
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MoreAppActivity.this, "加载失败!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initView() {
        back_circle_fragment = (ImageButton) findViewById(R.id.back_circle_fragment);
        back_circle_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xListView_moreApp = (XListView) findViewById(R.id.xListView_moreApp);
        moreAppAdapter = new MoreAppAdapter(MoreAppActivity.this, list);
        xListView_moreApp.setAdapter(moreAppAdapter);
        xListView_moreApp.setXListViewListener(this);
        xListView_moreApp.setOnScrollListener(this);
        xListView_moreApp.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
        // Pull-to-load is off, matching the empty onLoadMore, so further pages come only through
        // onScroll.
        xListView_moreApp.setPullLoadEnable(false);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void onRefresh() {
        // Clearing before the request leaves the list empty on screen until the first page
        // returns.
        page = 1;
        list.clear();
        moreAppAdapter.notifyDataSetChanged();
        initNetWork();

    }

    @Override
    public void onLoadMore() {
        //不再加载更多
    }

    private void onLoad() {
        xListView_moreApp.stopRefresh();
        xListView_moreApp.stopLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once the last loaded row is visible, unless the list shows exactly
        // 99 rows; once per row count, so not again while it loads nor after an empty page.
        if ((firstVisibleItem + visibleItemCount == list.size()) && (totalItemCount != 99) && (total != list.size())) {
            total = list.size();
            initNetWork();
        }
    }

}
