/*
 * Shows one topic, built from the CircleMessage in the "message" extra, as a header above a paged
 * XListView. The list holds interests when topictype is 1, and circle messages otherwise, which
 * also enables a button to post into the topic. getMessage() loads ten rows per page from the
 * "TTopics?" endpoint. The page field carries the next page number between calls. Pull-to-refresh
 * and onResume() reload from page 1 through MODE_NEW, and pull-up calls MODE_ADD to append the
 * next page.
 */
package fenvenor.ciyuanbi.com.mengxun;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.TopicCircleAdapter;
import ListAdapters.TopicInterestAdapter;

import Local_IO.AppUntil;

import Model.CircleMessage;
import Model.Interest;
import Model.Topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Circle.AddCircleMessageActivity;

import org.apache.http.Header;

public class TopicActivity extends BaseActivity implements XListView.IXListViewListener{

    private String topicimg = "";
    private CircleMessage message;
    private TextView tv_topic_title;

    private TextView tv_topic_content;
    private TextView tv_topic_enjoynum;
    private TextView tv_topic_clickbtn;
    private XListView xlv_topic_list;
    private TopicInterestAdapter topicInterestAdapter;
    private TopicCircleAdapter topicCircleAdapter;

    private Topic topic = new Topic();
    private ArrayList<Interest> interestArrayList = new ArrayList<>();
    private ArrayList<CircleMessage> circleArrayList = new ArrayList<>();
    private View.OnClickListener listener;
    /**
     * The next page to request: MODE_NEW resets it to 1, and each successful load adds one, so a
     * failed load retries the same page.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        recieveIntent();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows posts added in AddCircleMessageActivity after returning
        // from it.
        getMessage(AppUntil.MODE_NEW);
    }

    private void recieveIntent() {
        Intent intent = getIntent();
        // getExtras() must be non-null and carry a CircleMessage under "message"; init()
        // dereferences it at once.
        message = (CircleMessage) intent.getExtras().getSerializable("message");
    }


    private void init(){

        View head = View.inflate(this,R.layout.head_topic,null);

        tv_topic_title = (TextView) findViewById(R.id.tv_topic_title);

        ImageView iv_topic_bg = (ImageView) head.findViewById(R.id.iv_topic_bg);
        tv_topic_content = (TextView) head.findViewById(R.id.tv_topic_content);
        tv_topic_enjoynum = (TextView) head.findViewById(R.id.tv_topic_enjoynum);
        TextView tv_topic_info = (TextView) head.findViewById(R.id.tv_topic_info);
        tv_topic_clickbtn = (TextView) head.findViewById(R.id.tv_topic_clickbtn);

        tv_topic_clickbtn.setOnClickListener(listener);
        xlv_topic_list = (XListView) findViewById(R.id.xlv_topic_list);
        // The header is added before initList() sets an adapter, which older Android ListView
        // versions require.
        xlv_topic_list.addHeaderView(head);

        // With no topic image, the background falls back to the first entry of getImgs(), so such
        // a message needs at least one image.
        if (TextUtils.isEmpty(message.getTopicimg())){
            Picasso.with(this).load(AppUntil.IMG_BASE_URL+AppUntil.IMG_CIRCLE_FULL_URL+message.getImgs().get(0)).error(R.mipmap.defualt_img)
                    .into(iv_topic_bg);
        }else {
            Picasso.with(this).load(AppUntil.IMG_BASE_URL+AppUntil.IMG_CIRCLE_FULL_URL+message.getTopicimg()).error(R.mipmap.defualt_img)
                    .into(iv_topic_bg);
        }

        tv_topic_content.setText(message.getTopicname());
        tv_topic_info.setText(message.getTopicinfo());
        initList();
    }
    public void initList() {
        // Only the adapter for the current topictype is created, and getMessage() relies on the
        // same test to pick which adapter to notify.
        if (message.getTopictype() == 1) {
            tv_topic_clickbtn.setVisibility(View.GONE);
            topicInterestAdapter = new TopicInterestAdapter(this, interestArrayList);
            xlv_topic_list.setAdapter(topicInterestAdapter);
            xlv_topic_list.setXListViewListener(this);
            xlv_topic_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            xlv_topic_list.setPullLoadEnable(true);
            xlv_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions below 2 are header rows, so position 2 maps to index 0 of
                    // interestArrayList.
                    if (position >= 2) {
                        Interest interest = interestArrayList.get(position - 2);
                        Intent intent = new Intent(TopicActivity.this, ProductActivity.class);
                        intent.putExtra("result", interest);
                        startActivity(intent);
                    }
                }
            });
        }else {
            tv_topic_clickbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TopicActivity.this,AddCircleMessageActivity.class);
                    // The new post is tagged with from=2 and this topic's id as "tid".
                    intent.putExtra("from",2);
                    intent.putExtra("tid",message.getTopicid());
                    startActivity(intent);
                }
            });
            topicCircleAdapter = new TopicCircleAdapter(this,circleArrayList);
            xlv_topic_list.setAdapter(topicCircleAdapter);
            xlv_topic_list.setXListViewListener(this);
            xlv_topic_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            xlv_topic_list.setPullLoadEnable(true);
        }
    }




   public void getMessage(final int mode){
       // MODE_NEW empties both lists and redraws before the request returns, so a refresh briefly
       // shows an empty list.
       if (mode == AppUntil.MODE_NEW) {
           circleArrayList.clear();
           interestArrayList.clear();
           if (message.getTopictype() == 1) {
               topicInterestAdapter.notifyDataSetChanged();
           } else {
               topicCircleAdapter.notifyDataSetChanged();
           }
           page = 1;
       }

       RequestParams params = new RequestParams();
       // The request type is "3" for topictype 0 and "4" for any other value.
       if (message.getTopictype()==0){
           params.add("type","3");
       }else {
           params.add("type","4");
       }
       params.add("topicid",""+message.getTopicid());
       params.add("page",""+page);
       params.add("rows","10");
       JsonReader.post("TTopics?", params, new AsyncHttpResponseHandler() {
           @Override
           public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               // Responses are appended to the list, so rows from earlier pages stay and the new
               // page follows them.
               if (message.getTopictype()==0){
                   topic = JsonFormater.getCircleTopic(new String(responseBody));
                   circleArrayList.addAll(topic.getCircleMessages());
                  topicCircleAdapter.notifyDataSetChanged();
               }else {
                   topic = JsonFormater.getInterestTopic(new String(responseBody));
                   interestArrayList.addAll(topic.getInterests());
                   topicInterestAdapter.setList(interestArrayList);
                   topicInterestAdapter.notifyDataSetChanged();

               }
               tv_topic_enjoynum.setText("萌知上围观的人数："+topic.getLikenum()+"人");
               page++;
               // Only the indicator for the mode that started this load is stopped.
               if (mode == AppUntil.MODE_NEW) {
                   xlv_topic_list.stopRefresh();
               } else {
                   xlv_topic_list.stopLoadMore();
               }

               // Loading more is disabled once either list holds the server's total, e.g. total 25
               // with 10 rows per page turns it off after the third page brings the list to 25.
               if (topic.getTotal()==circleArrayList.size()||topic.getTotal()==interestArrayList.size()){
                   xlv_topic_list.setPullLoadEnable(false);
               }else {
                   xlv_topic_list.setPullLoadEnable(true);
               }
           }

           @Override
           public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               // Both indicators are stopped because the failed call might have been either a
               // refresh or a load-more.
               Toast.makeText(TopicActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
               xlv_topic_list.stopRefresh();
               xlv_topic_list.stopLoadMore();
           }
       });
   }

    @Override
    public void onRefresh() {
        getMessage(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {
        getMessage(AppUntil.MODE_ADD);
    }



    public void back(View view) {
        finish();
    }
}
