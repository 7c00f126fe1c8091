/*
 * Lists the resources of one Interest passed in the intent, fetched from the Enjoy endpoint 20
 * rows per page and appended to arrayList, which the adapter shows. onScroll asks for the next
 * page when the last counted row is visible. total holds the highest row count reached, which
 * keeps one scroll from asking twice.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ResourceListAdapter;

import Model.Interest;
import Model.Resource;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class MoreResourceActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private ListView listView;
    private ResourceListAdapter adapter;
    private Interest interest;
    private ArrayList<Resource> arrayList = new ArrayList<>();
    private int currentPage = 1;
    private int total;
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_more_resource );
        initView();
        // initView uses no intent data, so it can run before recieveIntent; loadList needs
        // interest and runs last.
        recieveIntent();
        loadList();
    }

    private void initView()
    {
        listView = (ListView) findViewById( R.id.lv_resource );
        adapter = new ResourceListAdapter( this, arrayList );
        listView.setAdapter( adapter );
        listView.setOnScrollListener( this );
    }

    private void recieveIntent()
    {
        interest = ( Interest ) getIntent().getSerializableExtra("interest");
    }

    private void loadList()
    {
        String url = "Enjoy?type=29&enjoytype=" + interest.getTagId() + "&enjoyid=" + interest.getId()
                + "&rows=20&page=" + currentPage;
        JsonReader.post( url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody )
            {
                // The parsed result's data is appended, so earlier pages stay in the list.
                arrayList.addAll( JsonFormater.getResource( new String( responseBody ) ).getData() );
                currentPage++;
                adapter.setList( arrayList );
                adapter.notifyDataSetChanged();
                // Example: page 1 brings 20 rows, so total goes from 0 to 20. A scroll that raised
                // it to 21 is overtaken once page 2 makes the size 40.
                total = Math.max( total, arrayList.size() );
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error )
            {

            }
        } );
    }

    public void back( View v )
    {
        finish();
    }

    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState )
    {

    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
        // Raising total blocks further loads until a page with rows resets it. The totalItemCount
        // check stops an empty list from matching 0 + 0 == 0.
        if ( ( firstVisibleItem + visibleItemCount == total ) && totalItemCount != 0 )
        {
            total ++;
            loadList();
        }
    }
}
