/*
 * Shows the user's collection as ContentShort rows, fetched twenty per page from the Content
 * endpoint with type 8. onCreate wires a plain ListView and loads page 1. onScroll requests
 * further pages when the last row comes into view, using total to stop repeat requests. The edit
 * button toggles a per-row button on every item. Back, by button or key, returns to
 * PersonalActivity.
 */
package fenvenor.ciyuanbi.com.mengxun.InterestFragments;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ContentShortListAdapter;

import Local_IO.AppUntil;

import Model.ContentShort;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.PersonalActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
    /**
     * Rows shared with the adapter; replaced on a MODE_NEW reply and extended on MODE_ADD.
     */
    private ArrayList<ContentShort> arrayContent=new ArrayList<>();
    private ContentShortListAdapter contentShortListAdapter;
    /**
     * Page sent with the next request; it only moves on after a successful reply.
     */
    private int currentPage=1;
    /**
     * Row count at which onScroll asks for the next page.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        init();
        loading(AppUntil.MODE_NEW);
    }
    private void init(){
        ListView listContent=(ListView)findViewById(R.id.lv_my_collection);
        contentShortListAdapter=new ContentShortListAdapter(this,arrayContent);
        listContent.setAdapter(contentShortListAdapter);
        listContent.setOnItemClickListener(this);
        listContent.setOnScrollListener(this);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
    private void loading( final int mode){
        // Sends the page request; the reply is handled later on the callback, and mode chooses
        // between replacing and appending.
        JsonReader.post("Content?type=8&rows=20&callback=123456&page="+currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                if(mode==AppUntil.MODE_NEW)
                    arrayContent.clear();
                arrayContent.addAll(JsonFormater.getMyCollection(new String(bytes)));
                contentShortListAdapter.setList(arrayContent);
                contentShortListAdapter.notifyDataSetChanged();
                // total follows the row count, e.g. 20 after the first page, so the next load
                // fires when the 20th row is visible.
                total=arrayContent.size();
                currentPage ++;

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Toggles edit mode through the clicked view's tag: "edit" shows each row's button and
     * switches the label to done, and any other tag hides the buttons and switches back. The
     * clicked view must carry a non-null tag.
     */
    public void edit(View view){
        TextView txt=(TextView)findViewById(R.id.txt_edit);
        if(view.getTag().equals("edit")) {
            for (ContentShort cs : arrayContent) {
                cs.setShowBotton(true);
            }
            txt.setText("完成");
            view.setTag("done");
        }
        else {
            for (ContentShort cs : arrayContent) {
                cs.setShowBotton(false);
            }
            txt.setText("编辑");
            view.setTag("edit");
        }
        // The rows are changed in place, so the adapter has to be told to redraw them.
        contentShortListAdapter.setList(arrayContent);
        contentShortListAdapter.notifyDataSetChanged();
    }
    /**
     * Opens PersonalActivity and closes this screen rather than simply finishing.
     */
    public void back(View view){
        startActivity(new Intent(this,PersonalActivity.class));
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not a held key's repeats, opens PersonalActivity and
        // finishes.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            startActivity(new Intent(this,PersonalActivity.class));
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 rows, reaching row 20 raises total to 21, which a list without header rows
        // cannot reach, so page 2 is requested once. The rule of at least 20 rows keeps a short
        // first page from paging.
        if(firstVisibleItem+visibleItemCount ==total && totalItemCount>=20)
        {
            total ++;
            loading(AppUntil.MODE_ADD);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
