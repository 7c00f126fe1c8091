/*
 * Shows a two-column grid of resources fetched page by page from the "Resource" endpoint, with
 * pull-down refresh and pull-up load-more. onViewCreated sends the first request and then builds
 * the grid. The grid's adapter shares the data list that the response handler clears and fills.
 * page is advanced before each request and moved back on failure so a later pull asks again. Both
 * pull listeners go through loadData and differ only in mode.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource.Fragment;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.VideoRescourceAdapter;

import Local_IO.AppUntil;

import Model.MyResources;
import Model.Resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceActivity;

import org.apache.http.Header;

public class ResourceVideoFragment extends Fragment {

    private PullToRefreshLayout ptr_rescource;
    private RecyclerView rv_rescource;
    private VideoRescourceAdapter adapter;
    /**
     * Last page requested. A refresh resets it to 1, each load-more raises it by one, and a failed
     * request moves it back.
     */
    private int page=1;
    /**
     * This list is handed to the adapter when the adapter is built, so changes here show after
     * notifyDataSetChanged.
     */
    private ArrayList<Resource> data=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_rescource= (RecyclerView) view.findViewById(R.id.rv_rescource);
        ptr_rescource= (PullToRefreshLayout) view.findViewById(R.id.ptr_rescource);
        // The request is only started here. onSuccess uses adapter in a later callback, after
        // initRecyclerView has set it.
        loadData(AppUntil.MODE_NEW);
        initRecyclerView();
    }

    /**
     * MODE_NEW fetches page 1 and replaces the list; any other mode fetches the following page and
     * appends it.
     */
    private void loadData(final int mode) {
        if(mode==AppUntil.MODE_NEW){
            page=1;
        }else{
            page++;
        }


        RequestParams params=new RequestParams();
        params.add("type","1");
        // The cast requires the host activity to be a ResourceActivity.
        params.add("allenjoyid",""+((ResourceActivity)getActivity()).getAllenjoyid());
        // restype "2" is what sets this request apart from the image and word fragments, which
        // send "0" and "1".
        params.add("restype","2");
        params.add("page",""+page);
        // Pages hold ten rows; the failure handler's data.size()/10 relies on this.
        params.add("rows","10");
        params.add("callback","123456");

        JsonReader.post("Resource",params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MyResources myResources=JsonFormater.getResource(new String(bytes));
                ArrayList<Resource> pageData=myResources.getData();

                if(mode==AppUntil.MODE_NEW) {
                    // The old rows are dropped only after a refresh succeeds, so a failed refresh
                    // keeps them visible.
                    data.clear();
                }
                // A missing data array leaves the list as it was, but the pull-up state and the
                // spinner are still updated.
                if(pageData!=null) {
                    data.addAll(pageData);
                }

                adapter.notifyDataSetChanged();

                // Load-more is on while the total exceeds what is loaded. For example, with total 23,
                // pages of 10, 10 and 3 reach 23 and turn pull-up off; a refresh that finds more turns it on.
                ptr_rescource.setPullUpEnable(myResources.getTotal()>data.size());

                if(mode==AppUntil.MODE_NEW) {
                    ptr_rescource.refreshFinish(PullToRefreshLayout.SUCCEED);
                }else {
                    ptr_rescource.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }



            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(getActivity(),"error",Toast.LENGTH_SHORT).show();
                // For example, a failed refresh with 30 rows kept sets page to 3, so the next
                // pull-up asks for page 4. An empty list sets page to 0, so the next pull-up asks
                // for page 1.
                if(mode==AppUntil.MODE_NEW) {
                    // The old rows stay, so the page goes back to the last one they fill.
                    page=data.size()/10;
                    ptr_rescource.refreshFinish(PullToRefreshLayout.FAIL);
                }else{
                    // The page was advanced before the request; the next pull-up asks for it again.
                    page--;
                    ptr_rescource.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
        rv_rescource.setLayoutManager(gridLayoutManager);
        adapter=new VideoRescourceAdapter(getActivity(),data);
        rv_rescource.setAdapter(adapter);
        // Lets RecyclerView skip re-measuring its own size when the adapter's items change.
        rv_rescource.setHasFixedSize(true);
        ptr_rescource.setOnRefreshProcessListener(new PullToRefreshLayout.OnPullProcessListener() {
            @Override
            public void onPrepare(View v, int which) {

            }

            @Override
            public void onStart(View v, int which) {

            }

            @Override
            public void onHandling(View v, int which) {
                // Pull-down refresh starts again at page 1.
                loadData(AppUntil.MODE_NEW);
            }

            @Override
            public void onFinish(View v, int which) {

            }

            @Override
            public void onPull(View v, float pullDistance, int which) {

            }
        });
        ptr_rescource.setOnLoadmoreProcessListener(new PullToRefreshLayout.OnPullProcessListener() {
            @Override
            public void onPrepare(View v, int which) {

            }

            @Override
            public void onStart(View v, int which) {

            }

            @Override
            public void onHandling(View v, int which) {
                // Pull-up load-more fetches the page after page and appends it to the list.
                loadData(AppUntil.MODE_ADD);
            }

            @Override
            public void onFinish(View v, int which) {

            }

            @Override
            public void onPull(View v, float pullDistance, int which) {

            }
        });

    }
}
