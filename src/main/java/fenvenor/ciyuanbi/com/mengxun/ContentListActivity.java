/*
 * Lists every article of one series, whose id comes from the intent extra "id", loading ten per
 * page and appending each page to the same list. load and onScroll share currentPage and total:
 * each successful load advances currentPage and resets total to the number of items held, and
 * scrolling onto the last of them starts the next load.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ContentShortListAdapter;

import Model.ContentShort;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 一个系列的全部文章（ContentActivity 的"全部"），分页加载，点标题打开文章。
 */
public class ContentListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private ListView contentList;
    private String id;
    private ArrayList<ContentShort> contentShorts = new ArrayList<>();
    private ContentShortListAdapter contentAdapter;
    private int currentPage = 1;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        id = getIntent().getStringExtra("id");
        contentList = (ListView) findViewById(R.id.lv_content_list);
        contentAdapter = new ContentShortListAdapter(this, contentShorts);
        contentList.setAdapter(contentAdapter);
        contentList.setOnScrollListener(this);
        load();
    }

    public void back(View v) {
        finish();
    }

    private void load() {
        // currentPage starts at 1 and only moves after a successful response.
        JsonReader.post("Content?type=11&id=" + id + "&rows=10&page=" + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                contentShorts.addAll(JsonFormater.getContentList(new String(bytes)));
                contentAdapter.setList(contentShorts);
                contentAdapter.notifyDataSetChanged();
                currentPage++;
                total = contentShorts.size();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ContentListActivity.this, "加载失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑到底部加载下一页；total 加一防止重复加载
        if ((firstVisibleItem + visibleItemCount == total) && totalItemCount >= 4) {
            total++;
            load();
        }
    }
}
