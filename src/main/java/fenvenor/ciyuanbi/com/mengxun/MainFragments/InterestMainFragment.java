/*
 * Builds the interest home screen: onCreateView inflates the outer layout, initView inflates the
 * scrolling content separately and hands it to the pull-to-refresh scroll view, and
 * getInterestMain posts one request whose response fills three grids and a top-three chart panel.
 * The parsed response is kept in maininterests as a list of sections indexed 0 to 3. onItemClick
 * later reads that list by grid and position to open a user or product page. Any section that
 * comes back empty shows its background panel instead, and tapping that panel or a "more" header
 * starts the matching activity. chartid and title come from the same response and are passed on
 * when the chart panel is tapped; pulling down repeats the whole request.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import CustomView.NoScrollGridView;
import CustomView.XScrollView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.InterestMyAdapter;
import ListAdapters.InterestNewRateAdapter;

import Model.Interest;
import Model.InterestMain;
import Model.TopList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.MyInterestActivity;
import fenvenor.ciyuanbi.com.mengxun.MyRatingActivity;
import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.SearchInterestActivity;
import fenvenor.ciyuanbi.com.mengxun.TopListCreateActivity;
import fenvenor.ciyuanbi.com.mengxun.TopListDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.TopListMineActivity;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class InterestMainFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Root returned from onCreateView; the search box, loading text and scroll view are looked up
     * here, while every other view lives in the separately inflated content view.
     */
    private View viewContext;//视图根容器

    /**
     * Hidden by the first successful response and never shown again, even on later refreshes.
     */
    private TextView txtLoading;//兴趣页加载字样
    private RelativeLayout layout_interest_content;//兴趣主页

    private NoScrollGridView gv_content_mynewrate;// 同趣（最新的评分）
    private NoScrollGridView gv_content_myinterest;//我的兴趣（最新的兴趣）
    private NoScrollGridView gv_content_hotcomment;//热门评论
    private RelativeLayout layout_more_newrate;//同趣-更多
    private RelativeLayout layout_more_interest;//我的兴趣-更多
    private RelativeLayout layout_more_toplist;//我的榜单-更多
    /**
     * These three background panels stand in for their grid or chart panel when that section is
     * empty. Each one opens its own activity when tapped.
     */
    private RelativeLayout layout_interest_newrate_bg;
    private RelativeLayout layout_interest_myinterest_bg;
    private RelativeLayout layout_interest_mytoplist_bg;
    private RelativeLayout layout_interest_search;//兴趣search框
    private TextView tv_interest_mytoplist_title;//我的榜单名称
    private LinearLayout ll_interest_mytoplist_content;

    private XScrollView sv_interest_content;//兴趣主页滑动控件

    private ImageView iv_interest_mytoplist_cover_1;// 我的榜单-冠军-封面
    private TextView tv_interest_mytoplist_name_1;//我的榜单-冠军-榜单名称
    private TextView tv_interest_mytoplist_state_1;//我的榜单-冠军-榜单排名

    private ImageView iv_interest_mytoplist_cover_2;// 我的榜单-亚军-封面
    private TextView tv_interest_mytoplist_name_2;//我的榜单-亚军-榜单名称
    private TextView tv_interest_mytoplist_state_2;//我的榜单-亚军-榜单排名

    private ImageView iv_interest_mytoplist_cover_3;// 我的榜单-季军-封面
    private TextView tv_interest_mytoplist_name_3;//我的榜单-季军-榜单名称
    private TextView tv_interest_mytoplist_state_3;//我的榜单-季军-榜单排名

    /**
     * Replaced whole on each successful load. Index 0 holds newest rates, 1 my interests, 2 hot
     * comments, and 3 top list entries. It starts empty, so onItemClick does no lookup before the
     * first load arrives.
     */
    private ArrayList<ArrayList> maininterests = new ArrayList<ArrayList>();

    /**
     * Shared click handler built by initListener, which dispatches on view id; initView calls
     * initListener first so this is non-null when it is assigned.
     */
    private View.OnClickListener listeners;

    /**
     * Taken from the first chart in the latest response that had a top list section; they stay 0
     * and null until then and are sent with the chart panel tap.
     */
    private int chartid;
    private String title;

    public InterestMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before getInterestMain, because the response callback writes into the
        // fields that initView looks up.
        viewContext = inflater.inflate(R.layout.fragment_interest_main, container, false);
        initView();
        getInterestMain();
        return viewContext;
    }

    private void initView() {
        initListener();

        // The content is inflated with no parent and placed into the scroll view by setView below.
        // Its ids must therefore be found in this view, not in viewContext.
        View view = View.inflate(getActivity(), R.layout.sv_interest_main, null);

        layout_more_newrate = (RelativeLayout)view.findViewById(R.id.layout_more_newrate);
        layout_more_interest = (RelativeLayout)view.findViewById(R.id.layout_more_interest);
        layout_more_toplist = (RelativeLayout)view.findViewById(R.id.layout_more_toplist);

        layout_interest_content = (RelativeLayout)view.findViewById(R.id.layout_interest_content);

        gv_content_mynewrate = (NoScrollGridView)view.findViewById(R.id.gv_content_mynewrate);
        gv_content_myinterest= (NoScrollGridView)view.findViewById(R.id.gv_content_myinterest);
        gv_content_hotcomment= (NoScrollGridView)view.findViewById(R.id.gv_content_hotcomment);

        layout_interest_newrate_bg = (RelativeLayout)view.findViewById(R.id.layout_interest_newrate_bg);
        layout_interest_myinterest_bg = (RelativeLayout)view.findViewById(R.id.layout_interest_myinterest_bg);
        layout_interest_mytoplist_bg = (RelativeLayout)view.findViewById(R.id.layout_interest_mytoplist_bg);


        tv_interest_mytoplist_title = (TextView)view.findViewById(R.id.tv_interest_mytoplist_title);
        ll_interest_mytoplist_content = (LinearLayout)view.findViewById(R.id.ll_interest_mytoplist_content);

        iv_interest_mytoplist_cover_1 = (ImageView)view.findViewById(R.id.iv_interest_mytoplist_cover_1);
        tv_interest_mytoplist_name_1 = (TextView)view.findViewById(R.id.tv_interest_mytoplist_name_1);
        tv_interest_mytoplist_state_1 = (TextView)view.findViewById(R.id.tv_interest_mytoplist_state_1);

        iv_interest_mytoplist_cover_2 = (ImageView)view.findViewById(R.id.iv_interest_mytoplist_cover_2);
        tv_interest_mytoplist_name_2 = (TextView)view.findViewById(R.id.tv_interest_mytoplist_name_2);
        tv_interest_mytoplist_state_2 = (TextView)view.findViewById(R.id.tv_interest_mytoplist_state_2);

        iv_interest_mytoplist_cover_3 = (ImageView)view.findViewById(R.id.iv_interest_mytoplist_cover_3);
        tv_interest_mytoplist_name_3 = (TextView)view.findViewById(R.id.tv_interest_mytoplist_name_3);
        tv_interest_mytoplist_state_3 = (TextView)view.findViewById(R.id.tv_interest_mytoplist_state_3);

        // The search box and scroll view belong to the outer layout, so these are looked up in
        // viewContext.
        layout_interest_search = (RelativeLayout)viewContext.findViewById(R.id.layout_interest_search);
        sv_interest_content= (XScrollView)viewContext.findViewById(R.id.sv_interest_content);
        sv_interest_content.setView(view);
        // Only pull-to-refresh is used; onLoadMore is left empty because the page is always
        // fetched as page 1.
        sv_interest_content.setPullLoadEnable(false);
        sv_interest_content.setPullRefreshEnable(true);
        sv_interest_content.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads every section and replaces maininterests; the callback then
                // calls stopRefresh to end the indicator.
                getInterestMain();
            }

            @Override
            public void onLoadMore() {

            }
        });

        txtLoading = (TextView)viewContext.findViewById(R.id.txtLoading);

        layout_more_newrate.setOnClickListener(listeners);
        layout_more_interest.setOnClickListener(listeners);
        layout_more_toplist.setOnClickListener(listeners);
        layout_interest_search.setOnClickListener(listeners);
        ll_interest_mytoplist_content.setOnClickListener(listeners);
        viewContext.findViewById(R.id.layout_interest_search).setOnClickListener(listeners);

        // All three grids report to this fragment's onItemClick, which tells them apart by the
        // parent's id.
        gv_content_mynewrate.setOnItemClickListener(this);
        gv_content_myinterest.setOnItemClickListener(this);
        gv_content_hotcomment.setOnItemClickListener(this);

        // The empty-state panels each lead somewhere: the rating panel opens the rating list, the
        // interest panel opens search, and the chart panel opens chart creation.
        layout_interest_newrate_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyRatingActivity.class));
            }
        });

        layout_interest_myinterest_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchInterestActivity.class));
            }
        });

        layout_interest_mytoplist_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TopListCreateActivity.class));
            }
        });
    }

    private void initListener(){
        listeners = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Search, the three "more" headers and the chart panel all share this one
                // listener; any other id does nothing.
                switch (v.getId()){
                    case R.id.layout_interest_search:
                        startActivity(new Intent(getActivity(),SearchInterestActivity.class));
                        break;
                    case R.id.layout_more_newrate:
                        startActivity(new Intent(getActivity(),MyRatingActivity.class));
                        break;
                    case R.id.layout_more_interest:
                        startActivity(new Intent(getActivity(),MyInterestActivity.class));
                        break;
                    case R.id.layout_more_toplist:
                        startActivity(new Intent(getActivity(), TopListMineActivity.class));
                        break;
                    case R.id.ll_interest_mytoplist_content:
                        // Opens the chart read from the latest response; the extras carry whatever
                        // chartid and title were last parsed.
                        Intent intent = new Intent(getActivity(),TopListDetailActivity.class);
                        Log.i("test",""+chartid);
                        intent.putExtra("chartid",chartid);
                        intent.putExtra("title",title);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's id picks the section and position picks the entry. For example, the second
        // cell of the hot comments grid reads maininterests.get(2).get(1), cast to InterestMain.
        InterestMain interest = null;
        if (maininterests.size()>0){
            switch (parent.getId()){
                case R.id.gv_content_mynewrate:
                    interest = (InterestMain) maininterests.get(0).get(position);
                    break;
                case R.id.gv_content_myinterest:
                    interest = (InterestMain) maininterests.get(1).get(position);
                    break;
                case R.id.gv_content_hotcomment:
                    interest = (InterestMain) maininterests.get(2).get(position);
                    break;
                default:
                    break;
            }
        }
        Intent intent ;
        // An enjoytype of 0 opens a user page, any other type a product page, each with an
        // Interest built from the id (and type).
        if(interest.getEnjoytype() == 0){
            intent = new Intent(getActivity(),UserActivity.class);
            intent.putExtra("result",new Interest(interest.getEnjoyid()));
        }else{
            intent = new Intent(getActivity(),ProductActivity.class);
            Interest mInterrest = new Interest();
            mInterrest.setId(interest.getEnjoyid());
            mInterrest.setInterestType(interest.getEnjoytype());
            intent.putExtra("result",mInterrest);
        }
        startActivity(intent);
    }

    /**
     * 获取主页信息
     */
    private void getInterestMain(){
        // The request always asks for page 1; the response carries all sections of the page at
        // once.
        RequestParams params = new RequestParams();
        params.add("type", "47");
        params.add("page", "1");
        params.add("callback", "123456");
        JsonReader.post("Enjoy", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Any successful response reveals the content and hides the loading text, even
                // when every section is empty.
                layout_interest_content.setVisibility(View.VISIBLE);
                txtLoading.setVisibility(View.GONE);

                // Each branch below checks the section count, because the parser may return fewer
                // sections. With two sections, for example, the first two grids are filled, the
                // chart background is shown, and the hot comments grid is left as it was.
                maininterests = JsonFormater.getInterestMain(new String(bytes));
                if (maininterests.size() >= 1 && maininterests.get(0).size() > 0) {
                    gv_content_mynewrate.setVisibility(View.VISIBLE);
                    layout_interest_newrate_bg.setVisibility(View.GONE);

                    gv_content_mynewrate.setAdapter(new InterestNewRateAdapter(viewContext.getContext(),maininterests.get(0)));
                } else {
                    gv_content_mynewrate.setVisibility(View.GONE);
                    layout_interest_newrate_bg.setVisibility(View.VISIBLE);
                }

                if (maininterests.size() >= 2 && maininterests.get(1).size() > 0) {
                    gv_content_myinterest.setVisibility(View.VISIBLE);
                    layout_interest_myinterest_bg.setVisibility(View.GONE);

                    gv_content_myinterest.setAdapter(new InterestMyAdapter(viewContext.getContext(),maininterests.get(1)));
                } else {
                    gv_content_myinterest.setVisibility(View.GONE);
                    layout_interest_myinterest_bg.setVisibility(View.VISIBLE);
                }

                // The chart panel needs a fourth section with at least one entry; otherwise its
                // background is shown instead.
                if (maininterests.size() >= 4 && maininterests.get(3).size() > 0) {
                    ll_interest_mytoplist_content.setVisibility(View.VISIBLE);
                    layout_interest_mytoplist_bg.setVisibility(View.GONE);

                    try {
                        // Title and chartid are not in the parsed sections, so they are read again
                        // from the raw body at obj.tcharts[0]. If that path is missing, the
                        // JSONException is caught and the earlier values stay, while the panel
                        // remains visible.
                        JSONObject jsonObject = new JSONObject(new String(bytes));
                        title = jsonObject.getJSONObject("obj").getJSONArray("tcharts").getJSONObject(0).getString("title");
                        chartid = jsonObject.getJSONObject("obj").getJSONArray("tcharts").getJSONObject(0).getInt("chartid");
                        tv_interest_mytoplist_title.setText(title);
                        ArrayList<TopList> topList = maininterests.get(3);
                        // The three fixed slots read entries 0, 1 and 2; with fewer items the slots
                        // past the last one are left as they are.
                        Picasso.with(viewContext.getContext()).load(topList.get(0).getUrl()).error(R.mipmap.defualt_img).into(iv_interest_mytoplist_cover_1);
                        tv_interest_mytoplist_name_1.setText(topList.get(0).getEnjoyname());
                        tv_interest_mytoplist_state_1.setText("Top1");

                        Picasso.with(viewContext.getContext()).load(topList.get(1).getUrl()).error(R.mipmap.defualt_img).into(iv_interest_mytoplist_cover_2);
                        tv_interest_mytoplist_name_2.setText(topList.get(1).getEnjoyname());
                        tv_interest_mytoplist_state_2.setText("Top2");

                        Picasso.with(viewContext.getContext()).load(topList.get(2).getUrl()).error(R.mipmap.defualt_img).into(iv_interest_mytoplist_cover_3);
                        tv_interest_mytoplist_name_3.setText(topList.get(2).getEnjoyname());
                        tv_interest_mytoplist_state_3.setText("Top3");
                    } catch (JSONException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    ll_interest_mytoplist_content.setVisibility(View.GONE);
                    layout_interest_mytoplist_bg.setVisibility(View.VISIBLE);
                }

                // The hot comments grid has no empty-state background; it is filled only when the
                // response contains that section.
                if (maininterests.size() >= 3) {
                    gv_content_hotcomment.setVisibility(View.VISIBLE);
                    gv_content_hotcomment.setAdapter(new InterestMyAdapter(viewContext.getContext(),maininterests.get(2)));
                }

                // Runs after all views are updated, so the pull indicator closes on the new
                // content.
                sv_interest_content.stopRefresh();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure is shown and the pull indicator stopped; pulling again retries.
                Toast.makeText(viewContext.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                sv_interest_content.stopRefresh();
            }
        });
    }
}
