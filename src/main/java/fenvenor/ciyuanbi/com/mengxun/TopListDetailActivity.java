/*
 * Shows one server top list by chart id, lets the user flip its order and add it to their
 * collection, and opens a detail screen for a tapped entry. onCreate runs its steps in a fixed
 * order. initData fills ten placeholder entries, init finds the views and builds the adapter on
 * them, recieveIntent reads chartid and title into the title view found in init, and
 * getTopListDetail then requests the chart with that chartid. When the response arrives, the
 * parsed entries replace topLists and the adapter's list, and the collect count and state are
 * shown. Sorting reverses topLists in place, and the sort field tracks which order is shown.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.TopListDetailAdapter;

import Model.Interest;
import Model.MyTopList;
import Model.TopList;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.apache.http.Header;

public class TopListDetailActivity extends BaseActivity {

    private RadioGroup rg_sort;
    private ImageView iv_toplist_collect;
    private TextView tv_toplist_collect_num;
    private TopListDetailAdapter topListDetailAdapter;
    private ListView lv_toplist_content;
    private ArrayList<TopList> topLists = new ArrayList<>();
    private HashSet<TopList> chosen = new HashSet<>();
    private RadioButton rb_sort_1;
    private RadioButton rb_sort_2;
    private TextView tv_toplist_title;
    private TextView tv_toplist_detail_sort;
    private MyTopList myTopList;
    private int chartid = 0;
    private String title = "";
    private int sort = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toplist_detail);

        initData();
        init();
        recieveIntent();
        getTopListDetail();
    }

    private void recieveIntent() {
        Intent intent = getIntent();
        // A missing chartid falls back to 0, which is then sent as tchartsid.
        chartid = intent.getIntExtra("chartid",0);
        title = intent.getStringExtra("title");
        tv_toplist_title.setText(title);
    }


    /**
     * 初始化排行帮数据
     */
    private void initData() {
        for (int i = 0; i < 10; i++) {
            TopList topList = new TopList();
            topList.setPosition(i);
            topLists.add(topList);
        }
    }

    private void init() {
        lv_toplist_content = (ListView) findViewById(R.id.lv_toplist_content);
        View head = View.inflate(this, R.layout.head_toplist_detail, null);
        rg_sort = (RadioGroup) head.findViewById(R.id.rg_sort);
        rb_sort_1 = (RadioButton) head.findViewById(R.id.rb_sort_1);
        rb_sort_2 = (RadioButton) head.findViewById(R.id.rb_sort_2);
        iv_toplist_collect = (ImageView) head.findViewById(R.id.iv_toplist_collect);
        tv_toplist_collect_num = (TextView) head.findViewById(R.id.tv_toplist_collect_num);
        tv_toplist_detail_sort = (TextView) head.findViewById(R.id.tv_toplist_detail_sort);

        tv_toplist_detail_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort label only reveals the two radio buttons. Choosing one hides them
                // again.
                rg_sort.setVisibility(View.VISIBLE);

            }
        });

        //点击正序
        rb_sort_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sort 1 means the reversed order is shown. Tapping 正序 while the normal order is
                // already shown does nothing, so this button never reverses the list twice in a
                // row.
                if (sort == 1) {
                    rg_sort.setVisibility(View.INVISIBLE);
                    //设置正序背景
                    rb_sort_1.setBackgroundResource(R.drawable.shape_redio_cirle_detail);
                    //设置为透明
                    rb_sort_2.setBackground(null);
                    tv_toplist_detail_sort.setText("正序");

                    rb_sort_2.setTextColor(Color.parseColor("#767676"));
                    rb_sort_1.setTextColor(Color.parseColor("#80d8ff"));
                    sort = 0;
                    // Reversing in place flips the drawn order, so entries 1 to 10 become 10 to 1.
                    // Row clicks then map to the reversed indices.
                    Collections.reverse(topLists);
                    topListDetailAdapter.notifyDataSetChanged();
                }
            }
        });

        //点击倒序
        rb_sort_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the 正序 handler. It acts only when sort is 0, sets sort to 1 and
                // reverses the list once.
                if (sort == 0) {

                    rg_sort.setVisibility(View.INVISIBLE);
                    rb_sort_2.setBackgroundResource(R.drawable.shape_redio_cirle_detail);
                    rb_sort_1.setBackground(null);
                    tv_toplist_detail_sort.setText("倒序");
                    rb_sort_1.setTextColor(Color.parseColor("#767676"));
                    rb_sort_2.setTextColor(Color.parseColor("#80d8ff"));
                    sort = 1;
                    Collections.reverse(topLists);
                    topListDetailAdapter.notifyDataSetChanged();
                }
            }
        });



        //点击收藏
        iv_toplist_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestParams params = new RequestParams();
                // Type 4 with the chart's tchartsid asks the server to collect this chart.
                params.add("type","4");
                params.add("tchartsid",""+chartid);
                JsonReader.post("TChart", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Toast.makeText(TopListDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        //设置收藏是否成功
                        iv_toplist_collect.setImageResource(R.mipmap.toplist_collection_after);
                        // Disabling the icon after a successful collect stops the request from
                        // being sent again. getTopListDetail does the same when the chart is
                        // already collected.
                        iv_toplist_collect.setEnabled(false);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(TopListDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // The header is added before initList sets the adapter; on older Android versions, adding
        // a header after setAdapter throws. This header takes list position 0.
        lv_toplist_content.addHeaderView(head);
        // This title view comes from the activity layout, not the header. It must be found before
        // recieveIntent sets its text.
        tv_toplist_title = (TextView) findViewById(R.id.tv_toplist_title);

        // The adapter starts on the ten placeholders and shows them until getTopListDetail's
        // response replaces the list.
        topListDetailAdapter = new TopListDetailAdapter(this, topLists);

        initList();
    }

    /**
     * 创建列表项
     */
    public void initList() {
        // 设置适配器
        lv_toplist_content.setAdapter(topListDetailAdapter);


        lv_toplist_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_toplist_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("test",""+position);
                // Position 0 is the header row, so entries start at 1 and map to topLists index
                // position-1. For example, tapping position 3 opens topLists.get(2).
                if (position>0) {
                    // The interest passed on carries only the row's enjoyid and enjoytype, under
                    // the "result" extra.
                    Interest interest = new Interest();
                    interest.setId(topLists.get(position-1).getEnjoyid());
                    interest.setInterestType(topLists.get(position-1).getEnjoytype());
                    Intent intent;
                    if (interest.getInterestType() == 4 || interest.getInterestType() == 0) {//如果是人物跳到人物详情
                        intent = new Intent(TopListDetailActivity.this,UserActivity.class);
                    } else {
                        intent = new Intent(TopListDetailActivity.this,ProductActivity.class);
                    }
                    intent.putExtra("result",interest);
                    startActivity(intent);
                }
            }
        });

    }

    public void getTopListDetail() {
        // 发起网络请求
        RequestParams params = new RequestParams();
        params.add("type","2");
        params.add("tchartsid",""+ chartid);
        params.add("callback","123456");
        JsonReader.post("TChart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //获取记录

                myTopList = JsonFormater.getTopListDetail(new String(responseBody));
                // The field is reassigned to the parsed list. Later sorting, row clicks and
                // onActivityResult all work on the server entries rather than the placeholders.
                topLists = myTopList.getTopLists();
                topListDetailAdapter.setList(topLists);
                //刷新数据
                topListDetailAdapter.notifyDataSetChanged();
                tv_toplist_collect_num.setText("收藏"+myTopList.getCollectnum());
                // A chart the user has already collected shows the collected icon with clicks
                // disabled, the same state as after a successful collect.
                if (myTopList.getCollecttion() == true) {
                    iv_toplist_collect.setImageResource(R.mipmap.toplist_collection_after);
                    iv_toplist_collect.setEnabled(false);
                }
            }
            // On failure nothing changes, and the placeholder rows stay in view.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned TopList goes into the slot given by its position only if chosen does not
        // already hold an equal one. Otherwise a duplicate toast is shown.
        if (requestCode == 0 && resultCode == 1) {

            TopList topList = (TopList) data.getSerializableExtra("result");
            if (chosen.add(topList)) {
                topLists.set(topList.getPosition(),topList);
                topListDetailAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "重复的兴趣", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
