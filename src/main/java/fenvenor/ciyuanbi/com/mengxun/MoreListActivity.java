/*
 * Lists the short content items of one Interest passed in the intent, fetched from the Enjoy
 * endpoint 20 rows per page. The Interest's own contentShorts list is emptied and used as the
 * adapter's list, so every page appends to it and the adapter is handed it again. onScroll asks
 * for the next page when the visible rows reach total.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ContentShortListAdapter;

import Model.ContentShort;
import Model.Interest;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class MoreListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private ListView contentShortsList;
    private Interest interest;
    private ArrayList<ContentShort> contentShorts = new ArrayList<>();
    private ContentShortListAdapter contentAdapter;
    private int currentPage = 1;
    private int total;

    @Override
    protected void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_more_list );
        // recieveIntent must run first, because initView and load both read interest.
        recieveIntent();
        initView();
        load();
    }
    public void back( View v )
    {
        finish();
    }
    private void recieveIntent()
    {
        interest = (Interest) getIntent().getSerializableExtra( "interest" );
        // Cleared so the list starts empty and only rows fetched here appear.
        interest.getContentShorts().clear();
    }
    private void initView()
    {
        contentShortsList = (ListView) findViewById( R.id.lv_more );
        // Replaces the field's initial empty list with the Interest's list, so the adapter and
        // later appends share one object.
        contentShorts = interest.getContentShorts();
        contentAdapter = new ContentShortListAdapter( MoreListActivity.this, contentShorts );
        contentShortsList.setAdapter( contentAdapter );
        contentShortsList.setOnScrollListener( MoreListActivity.this );
    }
    private void load()
    {
        String url = "Enjoy?type=8&enjoytype=" + interest.getTagId() + "&enjoyid=" + interest.getId()
                + "&rows=20&page=" + currentPage;
        JsonReader.post( url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure( int i, Header[] headers, byte[] bytes, Throwable throwable )
            {
                // Shows the response body, or an empty message when there is none. After a
                // scroll-triggered failure total stays one past the rows, so scrolling asks for no
                // more pages.
                Toast.makeText( MoreListActivity.this, bytes == null ? "" : new String( bytes ), Toast.LENGTH_LONG ).show();
            }

            @Override
            public void onSuccess( int i, Header[] headers, byte[] bytes )
            {
                Interest nextPage = JsonFormater.getInterest( new String( bytes ) );
                contentShorts.addAll( nextPage.getContentShorts() );
                contentAdapter.setList( contentShorts );
                contentAdapter.notifyDataSetChanged();
                currentPage++;
                // total is the loaded row count, which onScroll compares against; an empty page
                // leaves it one past the rows, so the end of the list asks no more.
                total = Math.max( total, contentShorts.size() );
            }
        } );
    }

    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState )
    {

    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
        // Example: after page 1 brings 20 rows, total is 20. When firstVisibleItem 12 plus
        // visibleItemCount 8 reaches 20, total becomes 21 and page 2 is requested; if it brings 20
        // more rows, total becomes 40. A list reporting fewer than 4 items never loads further.
        if (( firstVisibleItem + visibleItemCount == total ) && totalItemCount >= 4 )
        {
            total ++;
            load();
        }
    }
}
