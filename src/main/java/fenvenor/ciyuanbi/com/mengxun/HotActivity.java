/*
 * Shows a list of content sorted by like count, fetched from the server ten rows a page, with
 * pull-to-refresh and loading more at the end of the list. onCreate binds the views, opens a disk
 * LRU cache, shows the last cached response, then requests page 1. Each successful response is
 * parsed into the shared items list, handed to the adapter and written back to the cache under one
 * key. The page and itemCount fields drive paging: reaching the last loaded row raises itemCount
 * so only one request goes out, and a refresh resets page to 1 and replaces the list. The bottom
 * tab buttons start a sibling activity and finish this one.
 */
package fenvenor.ciyuanbi.com.mengxun;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;
import ListAdapters.MainListAdapter;
import Local_IO.AppUntil;
import Local_IO.Login;
import Model.MainContent;
import com.jakewharton.disklrucache.DiskLruCache;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

public class HotActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    SwipeRefreshLayout refreshLayout;

    /**
     * Each request asks for 10 rows of type 0 sorted by likenum descending; loadPage adds the page
     * number.
     */
    private final String queryParams =  "type=0&rows=10&sort=likenum&order=desc";
    private String contentType = "Content";
    ArrayList items = new ArrayList();
    private ListView listView;
    MainListAdapter adapter;
    /**
     * The row count that onScroll treats as the end of the list; it is one higher while a request
     * for more is pending.
     */
    int itemCount;
    private String cacheKey = "hot_list";
    /**
     * The next page to request: it starts at 1, goes up after each successful response and goes
     * back to 1 on refresh.
     */
    int page = 1;
    private DiskLruCache diskCache = null;

    /**
     * With MODE_NEW a successful response replaces the list; otherwise its rows are added at the
     * end. The refresh spinner is stopped in onFinish, which runs after success or failure alike.
     */
    private void loadPage(final int mode) {
        JsonReader.post(contentType + "?" + queryParams + "&" + "page=" + page, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                if (mode == AppUntil.MODE_NEW) items.clear();
                // addAll returns true only when the parsed page holds at least one item.
                boolean added = items.addAll(JsonFormater.getContent(new String(responseBody)));
                adapter.setList(items);
                adapter.notifyDataSetChanged();
                // An empty page leaves itemCount one past the items, so the end asks no more.
                if (added) itemCount = items.size();
                // page goes up even when the page came back empty.
                page++;
                // Only the latest response is stored, so after scrolling the cache holds only the
                // last page fetched, and that page is all loadFromCache restores.
                saveToCache(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Writes the given response string to the disk cache under cacheKey.
     * @param result response string to store
     */
    private void saveToCache(String result) {
        try {
            DiskLruCache.Editor editor = diskCache.edit(cacheKey);
            // Index 0 is the only value of each entry, matching the value count of 1 passed to
            // DiskLruCache.open.
            editor.set(0, result);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        listView = (ListView)findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_container);
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupListView() {
        adapter = new MainListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    private void loadFromCache() {
        try {
            // When nothing is cached yet, or the cache did not open, this line throws and the
            // catch leaves the list as it was.
            ArrayList cacheItems = JsonFormater.getContent(diskCache.get(cacheKey).getString(0));
            items.clear();
            items.addAll(cacheItems);
            adapter.setList(items);
            adapter.notifyDataSetChanged();
            itemCount = items.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for getting current version of the program.
     * @param context context used to look up the package
     * @return Current versionCode, or 1 if the package can't be found
     */
    public int getVersionCode(Context context) {
        int version = 1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // The external cache is used when storage is mounted or built in; otherwise the app's
        // internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    @Override
    public void onRefresh() {
        // page is reset before the MODE_NEW load, so the request fetches the first page and
        // replaces the list.
        page = 1;
        loadPage(AppUntil.MODE_NEW);
    }

    public void goToOtherActivity(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.rb_Home:
                intent = new Intent(this, MainActivity.class);
                break;
            case R.id.rb_Interest:
                intent = new Intent(this, InterestActivity.class);
                break;
            case R.id.rb_my:
                if(Login.getLoginStatus(this))
                    intent = new Intent(this, PersonalActivity.class);
                else
                    intent = new Intent(this, Personal_Not_LoginActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Switching with no animation and finishing this screen makes the tabs replace each other
        // instead of stacking.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        bindViews();
        try {
            // The value count is 1 and the size limit is 20 MiB. The versionCode is the cache's
            // app version, so a new build starts with an empty cache. If opening fails, diskCache
            // stays null, and the later cache calls throw inside their try blocks and only print
            // the error.
            diskCache = DiskLruCache.open(
                    getDiskCacheDir(getApplicationContext(), "fenvenor.ciyuanbi.com.mengxun"),
                    getVersionCode(this),
                    1,
                    20971520L
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupListView();
        // The cached rows show at once, and the page 1 load replaces them when it arrives.
        loadFromCache();
        loadPage(AppUntil.MODE_NEW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        items.clear();
        try {
            diskCache.flush();
            diskCache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, ContentActivity.class);
        // The click position indexes directly into items, the same list the adapter shows.
        intent.putExtra("content", (MainContent)items.get(i));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The first back press finishes the activity, and the event is still passed on to the
            // superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            diskCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleItem, int totalItem) {
        // Reached the end of the loaded items: request the next page
        if(firstItem + visibleItem == itemCount && totalItem != 0) {
            // Raising itemCount past the end stops later scroll events from matching until a
            // response resets it. For example, with 10 items and 7 rows visible starting at row 3,
            // 3 + 7 equals 10, so itemCount becomes 11 and page 2 is requested.
            itemCount = itemCount + 1;
            loadPage(AppUntil.MODE_ADD);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
