/*
 * Shows one paged list that switches between two feeds using the same XListView. With type 1 it
 * uses MainListAdapter over arrayMainContents; with type 0 it uses NewsAdapter over
 * arrayNewsContents. updateList posts a request for five rows of page currentPage in feed type,
 * and on success either replaces the list (MODE_NEW) or appends to it, then advances currentPage.
 * Pull-to-refresh restarts at page 1 and load-more fetches the next page. switchContent flips
 * type, swaps the adapter, title, icon and the host activity's bottom bar, then reloads from page
 * 1.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.MainListAdapter;
import ListAdapters.NewsAdapter;

import Local_IO.AppUntil;

import Model.MainContent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewsFragment extends Fragment implements XListView.IXListViewListener{
    private XListView mainListView;
    private MainListAdapter adapter;
    private NewsAdapter newsAdapter;
    private String KEY = "MainList";
    private ArrayList<MainContent> arrayMainContents = new ArrayList<MainContent>();
    private ArrayList<MainContent> arrayNewsContents = new ArrayList<MainContent>();
    private int total;
    private View contextView;
    /**
     * Next page to request. After the first load of page 1 it is 2, so load-more asks for page 2.
     * It only advances on success, so a failed load asks for the same page again.
     */
    private int currentPage = 1;//控制加载次数
    private TextView txtTitle;
    private ImageView imgSwitch;
    /**
     * Also chooses which list and adapter a response is written into.
     */
    private int type = 1;//默认是1,资讯是0

    public NewsFragment() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        contextView = inflater.inflate(R.layout.fragment_news, container, false);
        // initView must come first, because initList configures the list view that initView looks
        // up.
        this.initView(contextView);
        this.initList();
        updateList(AppUntil.MODE_NEW);
        return contextView;
    }

    private void initView(View viewGroup){
        mainListView = (XListView)viewGroup.findViewById(R.id.lvMain);
        txtTitle = (TextView)viewGroup.findViewById(R.id.txt_title);
        imgSwitch = (ImageView)viewGroup.findViewById(R.id.ibtn_refresh);
        imgSwitch.setOnClickListener(v -> switchContent());
    }

    private void initList(){
        currentPage = 1;
        adapter = new MainListAdapter(getActivity(),arrayMainContents);
        newsAdapter = new NewsAdapter(getActivity(),arrayNewsContents);
        mainListView.setAdapter(adapter);
        mainListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mainListView.setPullLoadEnable(true);
        mainListView.setXListViewListener(this);
    }

    private void updateList(final int mode){
        // With type 1 on the first page this posts
        // "Content?type=0&rows=5&sort=id&order=desc&gtype=1&page=1".
        JsonReader.post("Content?type=0&rows=5&sort=id&order=desc&gtype=" + type + "&page=" + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<MainContent> newArray = JsonFormater.getContent(new String(bytes));

                if (type == 0){
                    // MODE_NEW clears the list first, so a fresh load replaces it; any other mode
                    // appends the new page.
                    if (mode == AppUntil.MODE_NEW) arrayNewsContents.clear();
                    arrayNewsContents.addAll(newArray);
                    newsAdapter.setList(arrayNewsContents);
                    newsAdapter.notifyDataSetChanged();
                    total = arrayNewsContents.size();
                }else{
                    if (mode == AppUntil.MODE_NEW) arrayMainContents.clear();
                    arrayMainContents.addAll(newArray);
                    adapter.setList(arrayMainContents);
                    adapter.notifyDataSetChanged();
                    total = arrayMainContents.size();
                }

                // Advances in both modes; after a refresh loads page 1, the next load-more asks
                // for page 2.
                currentPage++;
                onLoad();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(contextView.getContext(),"首页加载失败,请重试", Toast.LENGTH_LONG).show();
                // No load is retried automatically; a failed one waits for the user to pull again.
                onLoad();
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure, so the indicators are stopped on every
                // path.
                super.onFinish();
                onLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        updateList(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {
        updateList(AppUntil.MODE_ADD);
    }

    /**
     * Stops both indicators because the caller does not track whether a refresh or a load-more was
     * running.
     */
    private void onLoad() {
        mainListView.stopRefresh();
        mainListView.stopLoadMore();
    }

    public void switchContent(){
        // The bottom bar belongs to the host activity, so this needs the fragment to be attached;
        // it is hidden while the news feed is shown.
        LinearLayout linearLayout = (LinearLayout)getActivity().findViewById(R.id.linearLayout_bottom);
        currentPage = 1;
        if(type == 1){
            txtTitle.setText("资讯");
            mainListView.setAdapter(newsAdapter);
            imgSwitch.setImageResource(R.mipmap.back);
            type = 0;
            updateList(AppUntil.MODE_NEW);
            linearLayout.setVisibility(View.GONE);
        }else {
            txtTitle.setText("首页");
            mainListView.setAdapter(adapter);
            imgSwitch.setImageResource(R.mipmap.zx);
            type = 1;
            updateList(AppUntil.MODE_NEW);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }


    /*
    回到顶部
     */
    public void returnTop(){
        // Jumps to the first row without animation.
        mainListView.setSelection(0);
    }

}
