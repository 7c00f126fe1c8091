/*
 * Shows one circle message in full and lets the user react to it and comment on it. onCreate takes
 * the serialized CircleMessage passed under "message", getMessage fetches a fresh copy by its id,
 * and only when that fetch succeeds does init bind every view, choose the panels to show from the
 * message's mestype and call addComment to build the comment rows. Likes go through a face popup
 * into likeface or unlikeface, which share like() to post the request and update the likeface
 * list. Comments go through input popups into updateComment or replyComment, which append the
 * server's parsed comment and rebuild the rows. The message field is the shared state all of these
 * read and change, and both back paths return it with result code 2.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import CustomView.NoScrollGridView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.CircleGridAdapter;
import ListAdapters.LikeFaceAdapter;

import Local_IO.AppUntil;
import Local_IO.Login;

import Model.CircleComment;
import Model.CircleMessage;
import Model.Interest;
import Model.MainContent;
import Model.Resource;
import Model.TopList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceImageDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.TopListDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.TopicActivity;
import fenvenor.ciyuanbi.com.mengxun.UserDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.ViewImageActivity;

import org.apache.http.Header;

/**
 * Acts as the click listener for the buttons and layouts that init registers with this, and for
 * the send icon of the comment popup; onClick tells them apart by view id.
 */
public class CircleDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Starts as an empty message so the field is never null. recieveIntent replaces it with the
     * intent's copy and getMessage with the parsed server copy, and every later handler reads
     * whichever object is current.
     */
    private CircleMessage message = new CircleMessage();
    private TextView txtName;
    private TextView txtTime;
    private TextView txtContext;
    private ImageView iv;
    private NoScrollGridView gridView;
    private ImageButton ibtn_circle_like;
    private ImageButton ibtn_comment;
    private RelativeLayout layout_repost;
    private LinearLayout ll_circle_mytoplist_content;
    private TextView tv_circle_mytoplist_title;
    private ImageView iv_circle_mytoplist_cover_1;
    private TextView tv_circle_mytoplist_name_1;
    private TextView tv_circle_mytoplist_state_1;
    private ImageView iv_circle_mytoplist_cover_2;
    private TextView tv_circle_mytoplist_name_2;
    private TextView tv_circle_mytoplist_state_2;
    private ImageView iv_circle_mytoplist_cover_3;
    private TextView tv_circle_mytoplist_name_3;
    private TextView tv_circle_mytoplist_state_3;

    private RelativeLayout layout_rate;
    private RelativeLayout layout_post;
    private TextView txt_rate_title;
    private TextView txtRepost;
    private TextView txtPostContent;
    private ImageView imgAvatar;
    private ImageView imgRateTag;
    private TextView tv_newrate_tag;
    private ImageView imgNewRateTag;
    private ImageView imgCover;
    private ImageView imgPost;
    /**
     * Shared by the toplist, repost and post branches of onClick, each of which overwrites it
     * before starting an activity.
     */
    Intent intent;
    private TextView topic_form;

    int state = 0;

    /**
     * Rebuilt by every likeface and unlikeface call before it is handed to like().
     */
    private RequestParams params;
    /**
     * Read by the avatar click listener in init to open that user's profile.
     */
    private int uid;

    /**
     * Views for the first shown resource. The names ending in 1 take entry 0 of the message's
     * resources, and the unsuffixed set below takes entry 1.
     */
    private LinearLayout ll_circle_rescource_content;
    private RelativeLayout rl_rescource_root1;
    private ImageView iv_rescource_big1;
    private ImageView iv_rescource_avatar1;
    private ImageView iv_rescource_video1;
    private TextView tv_rescource_username1;
    private TextView tv_rescource_time1;
    private TextView tv_rescource_content1;
    private ImageView iv_rescource_collect1;
    private ImageView iv_rescource_like1;
    private TextView tv_rescource_collect_num1;
    private TextView tv_rescource_like_num1;

    private RelativeLayout rl_rescource_root;
    private ImageView iv_rescource_big;
    private ImageView iv_rescource_avatar;
    private ImageView iv_rescource_video;
    private TextView tv_rescource_username;
    private TextView tv_rescource_time;
    private TextView tv_rescource_content;
    private ImageView iv_rescource_collect;
    private ImageView iv_rescource_like;
    private TextView tv_rescource_collect_num;
    private TextView tv_rescource_like_num;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views. init itself runs only after the fetch
        // in getMessage succeeds, so until then the screen shows the layout's defaults.
        setContentView(R.layout.activity_circle_detail);
        recieveIntent();
        getMessage();
    }

    /**
     * Copies the passed message into the field; getMessage then relies on it holding at least the
     * id.
     */
    private void recieveIntent()
    {
        Intent intent = getIntent();
        // Needs extras holding a serializable CircleMessage under "message". With no extras,
        // getExtras returns null and this call throws.
        message = (CircleMessage) intent.getExtras().getSerializable("message");
        // uid is set again from the fetched message: one passed from a notification holds only the id.
        uid = message.getUid();
    }

    /**
     * Fetches the full message by id and, on success, builds the whole screen from the response.
     */
    private void getMessage() {
        // Only the id of the passed message goes into the query; everything else is replaced by
        // the response.
        String url = "Community?type=" + "8" + "&mesid=" + message.getId();
        // By default loopj delivers these callbacks on the thread that created the handler, here
        // the main thread, so init may touch views directly.
        JsonReader.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Replaces the whole message, including its comments, images and likeface list,
                // with the parsed response before any view is filled.
                message = JsonFormater.getMessage(new String(responseBody));
                uid = message.getUid();
                init();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed fetch leaves init uncalled: no view is bound, no listener is set and no
                // toast is shown.
                return;
            }
        });
    }

    /**
     * The face grid and its adapter are fields because the like() callback updates them after init
     * has run.
     */
    private NoScrollGridView gv_likeface;
    private LikeFaceAdapter likeFaceAdapter;
    /**
     * Binds every view and sets the listeners, fills the common header, then shows one panel set
     * chosen by mestype and finally rebuilds the comments. It runs once per successful fetch, and
     * the onClick branches assume the fields it assigns are already set.
     */
    private void init()
    {
        txtName = (TextView) findViewById(R.id.txt_username);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtContext = (TextView) findViewById(R.id.txt_content);
        gv_likeface = (NoScrollGridView)findViewById(R.id.gv_likeface);
        ibtn_comment = (ImageButton) findViewById(R.id.ibtn_circle_comment);
        ibtn_circle_like = (ImageButton)findViewById(R.id.ibtn_circle_like);
        layout_circle_like = (RelativeLayout) findViewById(R.id.layout_circle_like);
        gridView = (NoScrollGridView)findViewById(R.id.gridView_imgs);
        iv = (ImageView)findViewById(R.id.iv);

        ll_circle_mytoplist_content=(LinearLayout)findViewById(R.id.ll_circle_mytoplist_content);
        tv_circle_mytoplist_title=(TextView)findViewById(R.id.tv_circle_mytoplist_title);
        iv_circle_mytoplist_cover_1=(ImageView)findViewById(R.id.iv_circle_mytoplist_cover_1);
        tv_circle_mytoplist_name_1=(TextView)findViewById(R.id.tv_circle_mytoplist_name_1);
        tv_circle_mytoplist_state_1 =(TextView)findViewById(R.id.tv_circle_mytoplist_state_1);

        iv_circle_mytoplist_cover_2=(ImageView)findViewById(R.id.iv_circle_mytoplist_cover_2);
        tv_circle_mytoplist_name_2=(TextView)findViewById(R.id.tv_circle_mytoplist_name_2);
        tv_circle_mytoplist_state_2 =(TextView)findViewById(R.id.tv_circle_mytoplist_state_2);

        iv_circle_mytoplist_cover_3=(ImageView)findViewById(R.id.iv_circle_mytoplist_cover_3);
        tv_circle_mytoplist_name_3=(TextView)findViewById(R.id.tv_circle_mytoplist_name_3);
        tv_circle_mytoplist_state_3 =(TextView)findViewById(R.id.tv_circle_mytoplist_state_3);


        layout_repost = (RelativeLayout)findViewById(R.id.layout_repost);
        layout_rate = (RelativeLayout)findViewById(R.id.layout_rate);
        layout_post = (RelativeLayout)findViewById(R.id.layout_post);
        txt_rate_title = (TextView)findViewById(R.id.txt_rate_title);
        txtRepost = (TextView)findViewById(R.id.txt_repost);
        txtPostContent = (TextView)findViewById(R.id.txt_post_content);
        imgAvatar = (ImageView)findViewById(R.id.img_avatar);
        imgRateTag = (ImageView)findViewById(R.id.img_rate_tag);
        tv_newrate_tag = (TextView) findViewById(R.id.tv_newrate_tag);
        imgNewRateTag = (ImageView)findViewById(R.id.img_newrate_tag);
        imgCover = (ImageView)findViewById(R.id.img_cover);
        imgPost = (ImageView)findViewById(R.id.img_post);

        topic_form= (TextView)findViewById(R.id.topic_form);


        ll_circle_rescource_content=(LinearLayout)findViewById(R.id.ll_circle_rescource_content);

        rl_rescource_root1=(RelativeLayout)findViewById(R.id.rl_rescource_root1);
        iv_rescource_big1=(ImageView)findViewById(R.id.iv_rescource_big1);
        iv_rescource_avatar1=(ImageView)findViewById(R.id.iv_rescource_avatar1);
        iv_rescource_video1=(ImageView)findViewById(R.id.iv_rescource_video1);
        tv_rescource_username1=(TextView)findViewById(R.id.tv_rescource_username1);
        tv_rescource_time1=(TextView)findViewById(R.id.tv_rescource_time1);
        tv_rescource_content1=(TextView)findViewById(R.id.tv_rescource_content1);
        iv_rescource_collect1=(ImageView)findViewById(R.id.iv_rescource_collect1);
        iv_rescource_like1=(ImageView)findViewById(R.id.iv_rescource_like1);
        tv_rescource_collect_num1=(TextView)findViewById(R.id.tv_rescource_collect_num1);
        tv_rescource_like_num1=(TextView)findViewById(R.id.tv_rescource_like_num1);

        rl_rescource_root=(RelativeLayout)findViewById(R.id.rl_rescource_root);
        iv_rescource_big=(ImageView)findViewById(R.id.iv_rescource_big);
        iv_rescource_avatar=(ImageView)findViewById(R.id.iv_rescource_avatar);
        iv_rescource_video=(ImageView)findViewById(R.id.iv_rescource_video);
        tv_rescource_username=(TextView)findViewById(R.id.tv_rescource_username);
        tv_rescource_time=(TextView)findViewById(R.id.tv_rescource_time);
        tv_rescource_content=(TextView)findViewById(R.id.tv_rescource_content);
        iv_rescource_collect=(ImageView)findViewById(R.id.iv_rescource_collect);
        iv_rescource_like=(ImageView)findViewById(R.id.iv_rescource_like);
        tv_rescource_collect_num=(TextView)findViewById(R.id.tv_rescource_collect_num);
        tv_rescource_like_num=(TextView)findViewById(R.id.tv_rescource_like_num);

        // These five go to onClick(View), which dispatches on view id. In the mestype "1" case,
        // the listener on layout_post is replaced by an inner one that opens the same
        // ContentActivity.
        ibtn_circle_like.setOnClickListener(this);
        ibtn_comment.setOnClickListener(this);
        layout_repost.setOnClickListener(this);
        layout_post.setOnClickListener(this);
        ll_circle_mytoplist_content.setOnClickListener(this);

        txt_rate_title.setText(message.getTitle());
        txtName.setText(message.getUsername());
        txtTime.setText(message.getTime());
        txtContext.setText(message.getText());


            // Opens the image viewer on the first picture with the full list of image names, all
            // wrapped in a bundle under "result". The listener is set even when iv ends up hidden.
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(CircleDetailActivity.this, ViewImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", message.getImgs());
                    bundle.putInt("position",0);
                    intent.putExtra("result", bundle);
                    startActivity(intent);
                }
            });
        // Picks the image layout by count: a null or empty list hides both views, exactly one name
        // shows iv alone, and two or more show the grid. For example, three names give the grid
        // with a CircleGridAdapter over all three.
        if(message.getImgs()!= null && message.getImgs().size()>0) {
            if (message.getImgs().size()==1){
                gridView.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                // The stored name is appended to the two base paths from AppUntil. The picture is
                // scaled to fit within 223dp on each side, and the default image is shown if
                // loading fails.
                Picasso.with(this).load(AppUntil.IMG_BASE_URL + AppUntil.IMG_CIRCLE_FULL_URL + message.getImgs().get(0)).error(R.mipmap.defualt_img).resizeDimen(R.dimen.dp_223, R.dimen.dp_223).centerInside().into(iv);

            }else {
                gridView.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                gridView.setAdapter(new CircleGridAdapter(message.getImgs(), this));
            }
        }else {
            gridView.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
        }




        // The adapter gets the message's own likeface list, the same list that like() later adds
        // to and removes from.
        likeFaceAdapter=new LikeFaceAdapter(message.getLikeface(),this);
        gv_likeface.setAdapter(likeFaceAdapter);
            gv_likeface.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intentDetail = new Intent(CircleDetailActivity.this,UserDetailActivity.class);
                    // Each likeface entry is a list whose index 2 holds the user id, in the same
                    // [image, face, uid] order that like() builds. The value is turned into text
                    // and parsed back to an Integer.
                    intentDetail.putExtra("uid", Integer.valueOf(message.getLikeface().get(position).get(2).toString()));
                    startActivity(intentDetail);
                }
            });
        // The like strip and face grid show only while at least one face is listed; like() repeats
        // this check after each change.
        if(message.getLikeface()!= null && message.getLikeface().size()>0){
            layout_circle_like.setVisibility(View.VISIBLE);
            gv_likeface.setVisibility(View.VISIBLE);
        }else{
            layout_circle_like.setVisibility(View.GONE);
            gv_likeface.setVisibility(View.GONE);
        }

        // The icon reflects the isLiked flag. onClick uses the same flag to choose between opening
        // the face popup and unliking.
        if (message.isLiked()){
            ibtn_circle_like.setImageResource(R.mipmap.choose_face_after);
        }else {
            ibtn_circle_like.setImageResource(R.mipmap.choose_face_before);
        }

        // Each case sets which of the resource, toplist, repost and topic panels appear. A mestype
        // with no case here, for example "3", changes none of them, so they keep their layout
        // visibility. getMestype must not return null, since a switch on a null string throws.
        switch (message.getMestype())
        {
            // Plain message: only the text and images set above remain.
            case "0":
                ll_circle_rescource_content.setVisibility(View.GONE);
                ll_circle_mytoplist_content.setVisibility(View.GONE);
                layout_repost.setVisibility(View.GONE);
                topic_form.setVisibility(View.GONE);
                break;
            // Shows the post panel inside layout_repost with the reposted text and cover. The
            // image grid is hidden even when the message has several images, while iv keeps the
            // state set above.
            case "1":
                ll_circle_rescource_content.setVisibility(View.GONE);
                ll_circle_mytoplist_content.setVisibility(View.GONE);
                layout_repost.setVisibility(View.VISIBLE);
                topic_form.setVisibility(View.GONE);
                layout_post.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                layout_rate.setVisibility(View.GONE);
                txtPostContent.setText(message.getRepostString());
                // getRepostCover must not be null here. A blank value hides imgPost instead of
                // loading anything into it.
                if(message.getRepostCover().trim().length() != 0)
                    Picasso.with(this).load(message.getRepostCover()).error(R.mipmap.defualt_img).into(imgPost);
                else
                    imgPost.setVisibility(View.GONE);
                //帖子评论详情
                layout_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(CircleDetailActivity.this,ContentActivity.class);
                        MainContent content = new MainContent(message.getConid());
                        intent.putExtra("content",content);
                        startActivity(intent);

                    }
                });
                break;
            // Shows the rating panel. Unlike case "1", a blank cover leaves imgCover visible with
            // its layout default instead of hiding it.
            case "2":
                //评论番剧、表态番剧
                ll_circle_rescource_content.setVisibility(View.GONE);
                ll_circle_mytoplist_content.setVisibility(View.GONE);
                layout_repost.setVisibility(View.VISIBLE);
                topic_form.setVisibility(View.GONE);
                layout_rate.setVisibility(View.VISIBLE);
                layout_post.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                txt_rate_title.setText(message.getTitle());
                if(message.getRepostCover().trim().length() !=0) {


                    Picasso.with(this).load(message.getRepostCover()).error(R.mipmap.defualt_img).into(imgCover);
                }

                // The anime field selects the tag style: "0" shows the tag as text beside the new
                // tag icon, and "99" maps the tag to one fixed icon. Any other value takes neither
                // branch, so the tag views and txtRepost keep what the layout holds.
                if("0".equals(message.getAnime())){
                    imgRateTag.setVisibility(View.GONE);
                    imgNewRateTag.setVisibility(View.VISIBLE);
                    tv_newrate_tag.setVisibility(View.VISIBLE);
                    //新添加的表态标签
                    tv_newrate_tag.setText(message.getTag());
                    txt_rate_title.setText(message.getTitle());
                    // Built by concatenating the username, a fixed fragment, the episode value and
                    // another fixed fragment, and it replaces whatever txtRepost held.
                    txtRepost.setText(message.getUsername()+"对第"+message.getEpisode()+"集的状态为");
                }else if("99".equals(message.getAnime())){
                    imgRateTag.setVisibility(View.VISIBLE);
                    imgNewRateTag.setVisibility(View.GONE);
                    tv_newrate_tag.setVisibility(View.GONE);
                    //旧的表态标签
                    switch (message.getTag())
                    {
                        case "黑": imgRateTag.setBackgroundResource(R.mipmap.black);
                            break;
                        case "无聊": imgRateTag.setBackgroundResource(R.mipmap.bored);
                            break;
                        case "良心": imgRateTag.setBackgroundResource(R.mipmap.conscience);
                            break;
                        case "厌恶": imgRateTag.setBackgroundResource(R.mipmap.hate);
                            break;
                        case "厨": imgRateTag.setBackgroundResource(R.mipmap.kitchen);
                            break;
                        case "本命": imgRateTag.setBackgroundResource(R.mipmap.life);
                            break;
                        case "神作": imgRateTag.setBackgroundResource(R.mipmap.opus);
                            break;
                        case "一般": imgRateTag.setBackgroundResource(R.mipmap.ordinary);
                            break;
                        case "烂番": imgRateTag.setBackgroundResource(R.mipmap.rot);
                            break;
                        case "路人": imgRateTag.setBackgroundResource(R.mipmap.stranger);
                            break;
                        case "死忠": imgRateTag.setBackgroundResource(R.mipmap.diehard_icon);
                            break;
                        case "一类": imgRateTag.setBackgroundResource(R.mipmap.among_icon);
                            break;
                        default:
                            imgRateTag.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // In the old tag style, the caption is the server's repost string rather than
                    // the built sentence.
                    txtRepost.setText(message.getRepostString());

                }

                // Opens the product page with a new Interest that carries only the message's
                // interest id and type. onClick uses the same target for layout_repost.
                layout_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击番剧时候跳转到番剧详情页面，带上interestId和interestType
                        Intent intent = new Intent(CircleDetailActivity.this, ProductActivity.class);
                        Interest interest = new Interest();
                        interest.setId(message.getInterestId());
                        interest.setInterestType(message.getInterestType());
                        intent.putExtra("result", interest);
                        startActivity(intent);
                    }
                });

                break;

            // Shows the toplist card in place of the message text, which is hidden.
            case "5"://榜单
                ll_circle_rescource_content.setVisibility(View.GONE);
                ll_circle_mytoplist_content.setVisibility(View.VISIBLE);
                layout_repost.setVisibility(View.GONE);
                topic_form.setVisibility(View.GONE);
                layout_rate.setVisibility(View.GONE);
                layout_post.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                txtContext.setVisibility(View.GONE);

                // The title puts the toplist name in quotes after a fixed prefix, so getMyTopList
                // must not be null for this type.
                tv_circle_mytoplist_title.setText("创建了榜单"+" \""+message.getMyTopList().getTitle()+"\"");
                ArrayList<TopList> topLists=message.getMyTopList().getTopLists();
                // Reads entries 0, 1 and 2 with no size check, so the toplist must hold at least
                // three items. The labels Top1 to Top3 are fixed strings, not taken from the data.
                Picasso.with(this).load(topLists.get(0).getUrl()).error(R.mipmap.defualt_img).into(iv_circle_mytoplist_cover_1);
                tv_circle_mytoplist_name_1.setText(topLists.get(0).getEnjoyname());
                tv_circle_mytoplist_state_1.setText("Top1");

                Picasso.with(this).load(topLists.get(1).getUrl()).error(R.mipmap.defualt_img).into(iv_circle_mytoplist_cover_2);
                tv_circle_mytoplist_name_2.setText(topLists.get(1).getEnjoyname());
                tv_circle_mytoplist_state_2.setText("Top2");

                Picasso.with(this).load(topLists.get(2).getUrl()).error(R.mipmap.defualt_img).into(iv_circle_mytoplist_cover_3);
                tv_circle_mytoplist_name_3.setText(topLists.get(2).getEnjoyname());
                tv_circle_mytoplist_state_3.setText("Top3");

                break;
            // Shows a topic line built from the topic name. Tapping it hands the whole message to
            // TopicActivity under "message".
            case "6":
                ll_circle_rescource_content.setVisibility(View.GONE);
                ll_circle_mytoplist_content.setVisibility(View.GONE);
                layout_repost.setVisibility(View.GONE);
                topic_form.setVisibility(View.VISIBLE);
                //来自"话题"的评论
                topic_form.setText("来自\""+message.getTopicname()+"\"的话题");
                topic_form.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到话题页面
                        Intent intent = new Intent(CircleDetailActivity.this,TopicActivity.class);
                        intent.putExtra("message",message);
                        startActivity(intent);
                    }
                });
                break;
            // Shows two resource cards: entry 0 fills the views ending in 1, and entry 1 fills the
            // unsuffixed ones. The resource list must therefore hold at least two items.
            case "7":
                ll_circle_rescource_content.setVisibility(View.VISIBLE);
                ll_circle_mytoplist_content.setVisibility(View.GONE);
                layout_repost.setVisibility(View.GONE);
                topic_form.setVisibility(View.GONE);
                // Both resources are final locals so the click handlers below can capture them,
                // and each card keeps its own resource.
                final Resource resource_top= message.getResources().get(0);
                final Resource resource_butt= message.getResources().get(1);
                Picasso.with(CircleDetailActivity.this).load(resource_top.getCoverimg()).error(R.mipmap.defualt_img).into(iv_rescource_big1);
                Picasso.with(CircleDetailActivity.this).load(resource_top.getUserimg()).error(R.mipmap.defualt_img).into(iv_rescource_avatar1);
                tv_rescource_username1.setText(resource_top.getNicheng());
                tv_rescource_time1.setText(resource_top.getTime());
                tv_rescource_content1.setText(resource_top.getTitle());
                // Concatenating with an empty string turns the count into text. The like and
                // collect handlers later parse this text back into a number.
                tv_rescource_like_num1.setText(""+resource_top.getLikenum());
                tv_rescource_collect_num1.setText(""+resource_top.getCollnum());
                rl_rescource_root1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A restype of 0 opens the image detail page. Every other value, including
                        // the type 2 that shows the video marker below, opens the general resource
                        // page.
                        if(resource_top.getRestype()==0){
                            Intent intent1=new Intent(CircleDetailActivity.this,ResourceImageDetailActivity.class);
                            intent1.putExtra("resource",resource_top);
                            startActivity(intent1);
                        }else{
                            Intent intent2=new Intent(CircleDetailActivity.this,ResourceDetailActivity.class);
                            intent2.putExtra("resource",resource_top);
                            startActivity(intent2);
                        }
                    }
                });
                // An already liked resource shows the red heart with the view disabled, so taps no
                // longer reach its click listener. The collect icon below follows the same rule.
                if(resource_top.getLiked()==false){
                    iv_rescource_like1.setImageResource(R.mipmap.heart);
                    iv_rescource_like1.setEnabled(true);
                }else{
                    iv_rescource_like1.setImageResource(R.mipmap.heart_red);
                    iv_rescource_like1.setEnabled(false);
                }
                if(resource_top.getColled()==false){
                    iv_rescource_collect1.setImageResource(R.mipmap.toplist_collection_before);
                    iv_rescource_collect1.setEnabled(true);
                }else{
                    iv_rescource_collect1.setImageResource(R.mipmap.toplist_collection_after);
                    iv_rescource_collect1.setEnabled(false);
                }
                // Only restype 2 shows the video marker over the cover.
                if(resource_top.getRestype()==2){
                    iv_rescource_video1.setVisibility(View.VISIBLE);
                }else{
                    iv_rescource_video1.setVisibility(View.GONE);
                }
                // Posts the resource id with type "2" to Resource. On success, the heart turns red
                // and the shown count goes up by one.
                iv_rescource_like1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RequestParams params = new RequestParams();
                        params.add("type", "2");
                        params.add("resid",""+resource_top.getResourceid());
                        JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Toast.makeText(CircleDetailActivity.this,"点赞成功",Toast.LENGTH_SHORT).show();
                                iv_rescource_like1.setImageResource(R.mipmap.heart_red);
                                // The new count comes from the text on screen, not from the
                                // resource object, so resource_top keeps its old likenum. For
                                // example, a text of " 7 " is trimmed, parsed as 7 and shown as 8.
                                // The text must be a plain integer or parsing throws.
                                int num=Integer.valueOf(tv_rescource_like_num1.getText().toString().trim());
                                num+=1;
                                tv_rescource_like_num1.setText(""+num);
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                            {
                                Toast.makeText(CircleDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
                // Same flow as the like handler, but with type "3" and the collect icon and count.
                iv_rescource_collect1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RequestParams params = new RequestParams();
                        params.add("type", "3");
                        params.add("resid",""+resource_top.getResourceid());
                        JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Toast.makeText(CircleDetailActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                                iv_rescource_collect1.setImageResource(R.mipmap.toplist_collection_after);
                                int num=Integer.valueOf(tv_rescource_collect_num1.getText().toString().trim());
                                num+=1;
                                tv_rescource_collect_num1.setText(""+num);
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                            {
                                Toast.makeText(CircleDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
                // The second resource is bound the same way into the unsuffixed views.
                Picasso.with(CircleDetailActivity.this).load(resource_butt.getCoverimg()).error(R.mipmap.defualt_img).into(iv_rescource_big);
                Picasso.with(CircleDetailActivity.this).load(resource_butt.getUserimg()).error(R.mipmap.defualt_img).into(iv_rescource_avatar);
                tv_rescource_username.setText(resource_butt.getNicheng());
                tv_rescource_time.setText(resource_butt.getTime());
                tv_rescource_content.setText(resource_butt.getTitle());
                tv_rescource_like_num.setText(""+resource_butt.getLikenum());
                tv_rescource_collect_num.setText(""+resource_butt.getCollnum());
                rl_rescource_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(resource_butt.getRestype()==0){
                            Intent intent1=new Intent(CircleDetailActivity.this,ResourceImageDetailActivity.class);
                            intent1.putExtra("resource",resource_butt);
                            startActivity(intent1);
                        }else{
                            Intent intent2=new Intent(CircleDetailActivity.this,ResourceDetailActivity.class);
                            intent2.putExtra("resource",resource_butt);
                            startActivity(intent2);
                        }
                    }
                });
                if(resource_butt.getLiked()==false){
                    iv_rescource_like.setImageResource(R.mipmap.heart);
                    iv_rescource_like.setEnabled(true);
                }else{
                    iv_rescource_like.setImageResource(R.mipmap.heart_red);
                    iv_rescource_like.setEnabled(false);
                }
                if(resource_butt.getColled()==false){
                    iv_rescource_collect.setImageResource(R.mipmap.toplist_collection_before);
                    iv_rescource_collect.setEnabled(true);
                }else{
                    iv_rescource_collect.setImageResource(R.mipmap.toplist_collection_after);
                    iv_rescource_collect.setEnabled(false);
                }
                if(resource_butt.getRestype()==2){
                    iv_rescource_video.setVisibility(View.VISIBLE);
                }else{
                    iv_rescource_video.setVisibility(View.GONE);
                }
                // The like and collect handlers for the second card mirror those of the first.
                // They post resource_butt's id and update only the unsuffixed views.
                iv_rescource_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RequestParams params = new RequestParams();
                        params.add("type", "2");
                        params.add("resid",""+resource_butt.getResourceid());
                        JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Toast.makeText(CircleDetailActivity.this,"点赞成功",Toast.LENGTH_SHORT).show();
                                iv_rescource_like.setImageResource(R.mipmap.heart_red);
                                int num=Integer.valueOf(tv_rescource_like_num.getText().toString().trim());
                                num+=1;
                                tv_rescource_like_num.setText(""+num);
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                            {
                                Toast.makeText(CircleDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
                iv_rescource_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RequestParams params = new RequestParams();
                        params.add("type", "3");
                        params.add("resid",""+resource_butt.getResourceid());
                        JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Toast.makeText(CircleDetailActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                                iv_rescource_collect.setImageResource(R.mipmap.toplist_collection_after);
                                int num=Integer.valueOf(tv_rescource_collect_num.getText().toString().trim());
                                num+=1;
                                tv_rescource_collect_num.setText(""+num);
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                            {
                                Toast.makeText(CircleDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
                break;

        }
        // The avatar has no error placeholder, unlike the other images. Tapping it opens the
        // profile for the uid taken from the fetched message.
        Picasso.with(this).load(message.getAvatar()).into(imgAvatar);
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentDetail = new Intent(CircleDetailActivity.this,UserDetailActivity.class);
                intentDetail.putExtra("uid", uid);
                startActivity(intentDetail);

            }
        });
        // Comments are built last, from the fetched message's comment list.
        addComment();
    }
    /**
     * 返回键
     * @param view
     */
    public void back(View view){
        Intent intent = new Intent();
        intent.putExtra("message",message);
        setResult(2, intent);
        finish();
    }

    /**
     * Does not call the superclass; it is the finish() call here that closes the screen, after the
     * result is set.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("message",message);
        setResult(2, intent);
        finish();
    }

    /**
     * The toplist, repost and post branches open other screens, the like and comment branches open
     * popups, and the send branch submits typed text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // getMyTopList must be non-null here. The chart id and title go to
            // TopListDetailActivity under "chartid" and "title".
            case R.id.ll_circle_mytoplist_content:
                int chartid=message.getMyTopList().getChartsid();
                String title=message.getMyTopList().getTitle();
                intent =new Intent(CircleDetailActivity.this,TopListDetailActivity.class);
                intent.putExtra("chartid",chartid);
                intent.putExtra("title",title);
                startActivity(intent);
                break;
            case R.id.layout_repost:
                intent = new Intent(CircleDetailActivity.this, ProductActivity.class);
                Interest interest = new Interest();
                interest.setId(message.getInterestId());
                interest.setInterestType(message.getInterestType());
                intent.putExtra("result", interest);
                startActivity(intent);
                break;
            case R.id.layout_post:
                //帖子评论详情
                intent = new Intent(CircleDetailActivity.this,ContentActivity.class);
                MainContent content = new MainContent(message.getConid());
                intent.putExtra("content",content);
                startActivity(intent);
                break;
            case R.id.ibtn_circle_like:
                //点赞的表态

                final View contentView = View.inflate(CircleDetailActivity.this, R.layout.activity_face_popwindow, null);
                ImageView face_support = (ImageView) contentView.findViewById(R.id.face_support);
                ImageView face_adore = (ImageView) contentView.findViewById(R.id.face_adore);
                ImageView face_happy = (ImageView) contentView.findViewById(R.id.face_happy);
                ImageView face_scare = (ImageView) contentView.findViewById(R.id.face_scare);
                ImageView face_noword = (ImageView) contentView.findViewById(R.id.face_noword);

                // If not yet liked, the five-face popup is shown; if liked, the face is removed
                // straight away without a popup.
                if (!message.isLiked()) {
                    //实现点赞的表态功能
                    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setTouchable(true);


                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            Log.i("facepop", "onTouch--> : ");
                            // 这里如果返回true的话，touch事件将被拦截
                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                            return false;
                        }
                    });

                    // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selsectorpop));
                    // 设置好参数之后再show

                    popupWindow.showAsDropDown(view);

                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    //设置控件事件监听器
                    face_support.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //点击则点赞有效
                            likeface(1);
                            // setLiked takes an int. The face branches pass 0 and the unlike
                            // branch passes 1, and isLiked reads the result on the next tap.
                            message.setLiked(0);
                            ((ImageButton)view).setImageResource(R.mipmap.choose_face_after);
                            popupWindow.dismiss();
                        }
                    });

                    face_adore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //点击则点赞有效
                            likeface(2);
                            message.setLiked(0);
                            ((ImageButton)view).setImageResource(R.mipmap.choose_face_after);
                            popupWindow.dismiss();
                        }
                    });

                    face_happy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //点击则点赞有效
                            likeface(3);
                            message.setLiked(0);
                            ((ImageButton)view).setImageResource(R.mipmap.choose_face_after);
                            popupWindow.dismiss();
                        }
                    });

                    face_scare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //点击则点赞有效
                            likeface(4);
                            message.setLiked(0);
                            ((ImageButton)view).setImageResource(R.mipmap.choose_face_after);
                            popupWindow.dismiss();
                        }
                    });


                    face_noword.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //点击则点赞有效
                            likeface(5);
                            message.setLiked(0);

                            ((ImageButton)view).setImageResource(R.mipmap.choose_face_after);

                            popupWindow.dismiss();

                        }
                    });

                } else {
                    //此时点击表态变为点赞，是点赞的取消

                    unlikeface();
                    // The flag and the before icon change at once, while unlikeface removes the
                    // user's face from the grid only after the server answers.
                    message.setLiked(1);
                    ((ImageButton)view).setImageResource(R.mipmap.choose_face_before);
                }
                break;

            case R.id.ibtn_circle_comment:

                // Opens the comment input, then asks for the keyboard. Clearing toPerson makes the
                // send branch post a comment on the message rather than a reply.
                showPopup(view);
                popupInputMethodWindow();
                toPerson = false;
                break;

            // Reached from the send icon of the comment popup. toPerson, set by whichever branch
            // opened the input, chooses between replyComment with the stored recieverId and
            // updateComment.
            case R.id.ibtn_write_comment:
                //点击后读取多行文本的内容
                //判断是对帖子评论还是对人评论
                if(toPerson)
                    replyComment(recieverId);
                else

                    updateComment();
                break;

            // Any other view routed here is treated as a reply target. Its tag must be an Integer
            // holding the receiver's id, like the sender ids that addComment sets as tags, or the
            // unboxing cast throws.
            default:
                showPopup(view);
                popupInputMethodWindow();
                recieverId = (int)view.getTag();
                toPerson = true;

        }
    }
    //点赞功能
    private void likeface(int facenum)
    {
        // Uses type "2" with the face number as "emjoy" plus the message id. The shared params
        // field is rebuilt on each call.
        params = new RequestParams();
        params.add("type","2");
        params.add("emjoy", ""+facenum);
        params.add("messageid",""+message.getId());
        like("Community?",params,message,facenum);
    }

    private void unlikeface()
    {
        params = new RequestParams();
        params.add("type","3");
        params.add("messageid",""+message.getId());
        // 99 is not a number the face popup sends, so like() treats it as the signal to remove the
        // user's face instead of adding one.
        like("Community?",params,message,99);
    }

    /**
     * The message parameter is the same object as the field. On success, a face other than 99 adds
     * [user image, face number, uid] at index 0, so the newest shows first. A face of 99 removes the
     * entries whose index 0 matches the user image by string. On failure, the response body is
     * shown if there is one, otherwise "网络错误".
     */
    private void like(String url, RequestParams params, final CircleMessage message, final int facenum)
    {
        JsonReader.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // A fresh three-item entry in the order init reads: user image at 0, face number
                // at 1, user id at 2.
                ArrayList<Object> likeface = new ArrayList<Object>();
                //点赞
                if (facenum != 99) {
                    likeface.add(Login.getUserimg(CircleDetailActivity.this));
                    likeface.add(facenum);
                    likeface.add(Login.getId(CircleDetailActivity.this));
                    message.getLikeface().add(0,likeface);
                } else {
                    // Matches on the current user's stored image string at index 0, not on the uid
                    // at index 2.
                    for (int i = 0; i < message.getLikeface().size(); i++) {
                        if (Login.getUserimg(CircleDetailActivity.this).toString().equals(message.getLikeface().get(i).get(0).toString()))
                            message.getLikeface().remove(i);
                    }
                }
                // The adapter gets the same list back and is refreshed, so the face grid matches
                // the change; the strip shows while it holds a face.
                likeFaceAdapter.setList(message.getLikeface());
                likeFaceAdapter.notifyDataSetChanged();
                int strip = message.getLikeface().size() > 0 ? View.VISIBLE : View.GONE;
                layout_circle_like.setVisibility(strip);
                gv_likeface.setVisibility(strip);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Toast.makeText(CircleDetailActivity.this, responseBody != null ? new String(responseBody) : "网络错误", Toast.LENGTH_SHORT).show();

            }

        });


    }


    private LayoutInflater inflater;

    /**
     * Kept as fields so the send paths can read their EditText and dismiss them, and the keyboard
     * helpers can check isShowing. Each show call replaces the stored window.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupReplyWindow;


    private View viewContext;
    private EditText txtPopup;
    private EditText txtPopupReply;
    /**
     * Set in onClick before a send: recieverId comes from the tapped view's tag, and toPerson is
     * true for replies and false for plain comments.
     */
    private int recieverId;
    private boolean toPerson;

    /**
     * Bound in init and shown or hidden together with gv_likeface whenever the face list becomes
     * empty or non-empty.
     */
    private RelativeLayout layout_circle_like;

    /**
     * Builds a new comment input window on each call, focuses its text field and shows it at the
     * bottom of parent's window. Its send icon goes to onClick(View) by the ibtn_write_comment id,
     * where updateComment reads txtPopup.
     */
    private void showPopup(View parent)
    {
        View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_box, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        txtPopup = (EditText) view.findViewById(R.id.editTxt_comment);

        ImageView iv_enter = (ImageView)view.findViewById(R.id.ibtn_write_comment);

        iv_enter.setOnClickListener(this);

        //一进去就弹出输入面板,所以这里要给弹出窗口所有焦点。每一次点击输入框都要弹出输入面板

        txtPopup.setFocusable(true);
        txtPopup.setFocusableInTouchMode(true);
        txtPopup.requestFocus();

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //输入法弹出时调整窗口大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown before the dismiss and touch listeners are attached. The dismiss listener is empty
        // and the interceptor passes every touch on, so neither changes the window's behaviour.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // popupWindow消失的监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
    }

    /**
     * Builds a reply window like showPopup, but with its own layout and field. front becomes the
     * hint, and tid, the sender id of the tapped comment, is what the send icon passes to
     * replyComment.
     */
    private void showReplyPopup(View parent,String front,int tid)
    {
        View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_reply, null);
        popupReplyWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        txtPopupReply = (EditText) view.findViewById(R.id.editTxt_comment_reply);
        ImageView iv_send = (ImageView)view.findViewById(R.id.ibtn_write_reply);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replyComment dismisses the window first, so the keyboard helper that follows
                // finds it no longer showing and skips the toggle.
                replyComment(tid);
                popupReplyMethodWindow();
            }
        });
        txtPopupReply.setHint(" 回复 "+front+": ");
        txtPopupReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("aaa", " ----> 22222222 ");
            }
        });
        //一进去就弹出输入面板,所以这里要给弹出窗口所有焦点。每一次点击输入框都要弹出输入面板

        txtPopupReply.setFocusable(true);
        txtPopupReply.setFocusableInTouchMode(true);
        txtPopupReply.requestFocus();

        popupReplyWindow.setFocusable(true);
        //触屏外边是否消失
        popupReplyWindow.setOutsideTouchable(false);
        popupReplyWindow.setBackgroundDrawable(new BitmapDrawable());

        //输入法弹出时调整窗口大小
        popupReplyWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupReplyWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // popupWindow消失的监听方法
        popupReplyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupReplyWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
    //发送回复
    private void replyComment(int recieverId)
    {
        // Reads the reply text and closes the window before checking it, so an empty reply also
        // closes the input and only shows a toast.
        String comment=txtPopupReply.getText().toString();
        popupReplyWindow.dismiss();
        if (comment.length()>0) {
            RequestParams parm = new RequestParams();
            parm.add("type", "4");
            parm.add("messageid", "" + message.getId());
            parm.add("tid", ""+recieverId);
            // The text is encoded by AppUntil.toUnicode before sending. tid, carrying the receiver
            // id, is the one field that differs from the request updateComment builds.
            parm.add("cotext", AppUntil.toUnicode(comment));
            parm.add("callback","123456");
            JsonReader.post("Community?", parm, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The response is parsed into the new comment, appended to the message's list,
                    // and the rows are rebuilt. A failed request is dropped without any message to
                    // the user.
                    CircleComment com = JsonFormater.getCircleComment(new String(responseBody));
                    message.getComments().add(com);

                    addComment();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    return;
                }
            });
        }else
        {
            Toast.makeText(CircleDetailActivity.this,"回复不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the whole comment area from message.getComments(): it removes the old rows, adds a
     * grey divider, then adds one tappable TextView per comment. With no comments, the area is
     * hidden. getComments must not be null.
     */
    private void addComment()
    {
        LinearLayout layout_comments = (LinearLayout)findViewById(R.id.layout_comments);
        // Clearing first keeps rows from repeating, since this runs after every new comment as
        // well as from init.
        layout_comments.removeAllViews();
        if (!message.getComments().isEmpty()){
            layout_comments.setVisibility(View.VISIBLE);
            ImageView line = new ImageView(this);
            line.setBackgroundResource(R.mipmap.grey_line);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.bottomMargin=15;
            line.setLayoutParams(layout);
            // The divider is added once, above all rows, with a 15 pixel bottom margin, because
            // LayoutParams margins are in pixels.
            layout_comments.addView(line);
            for (int i = 0;i<message.getComments().size();i++) {
                final CircleComment comment = message.getComments().get(i);
                TextView text = new TextView(this);
                final String front = comment.getSender();
                final int tid = comment.getSenderId();
                String back = comment.getReciever();
                String commentText = comment.getCommentTxt();
                // A plain comment reads sender, colon, text, with the sender name coloured. A
                // reply reads sender, the five-character fixed separator, receiver, colon, text.
                if (!comment.isToPerson()) {
                    SpannableString sp =new SpannableString(front+":"+commentText);
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_blue)),0,front.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    text.setText(sp);

                } else {
                    SpannableString sp =new SpannableString(front+" 回复了 "+back+":"+commentText);
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_blue)),0,front.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    // Colours the receiver name and the colon after it. For sender Ann and
                    // receiver Bo, Bo starts at 3 + 5 = 8 and the span ends before 3 + 6 + 2 = 11,
                    // so it covers Bo and the colon at index 10.
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_blue)),front.length()+5,front.length()+6+back.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    text.setText(sp);

                }

                LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayout.bottomMargin=10;
                text.setLayoutParams(textLayout);
                text.setTextColor(Color.BLACK);
                // Adds 1.3 pixels of extra line spacing and also scales each line's height by 1.3.
                text.setLineSpacing(1.3f,1.3f);
                //设置标签，点击前去找到具体的回复对象
                text.setTag(message.getComments().get(i).getSenderId());

                // Tapping a row opens the reply window addressed to that comment's sender, then
                // asks for the keyboard.
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showReplyPopup(view,front,tid);
                        popupReplyMethodWindow();
                    }
                });
                layout_comments.addView(text);
            }
        }else {
            layout_comments.setVisibility(View.GONE);
        }

    }

    public void updateComment()
    {
        // As in replyComment, the text is read and the window closed before the empty check. The
        // request has the same fields minus tid.
        String comment=txtPopup.getText().toString();
        popupWindow.dismiss();
        CircleComment circlecomment = new CircleComment();
        circlecomment.setCommentTxt(comment);
        if (comment.length()>0) {
            RequestParams parm = new RequestParams();
            parm.add("type", "4");
            parm.add("messageid", "" + message.getId());
            parm.add("cotext", AppUntil.toUnicode(comment));
            parm.add("callback", "123456");
            JsonReader.post("Community?", parm, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // On success, the parsed comment is appended and the rows are rebuilt; a
                    // failure does nothing.
                    CircleComment com = JsonFormater.getCircleComment(new String(responseBody));
                    message.getComments().add(com);

                    addComment();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    return;
                }
            });
        }else
        {
            Toast.makeText(CircleDetailActivity.this,"评论不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts with zero delay, so the check runs after the current click finishes and the popup has
     * been shown. toggleSoftInput then flips the keyboard, showing it if it was hidden. The
     * Handler binds to the calling thread's looper, which here is the main one.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        },0);

    }
    /**
     * Same as popupInputMethodWindow, but checks the reply window instead of the comment window.
     */
    private void popupReplyMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupReplyWindow.isShowing()){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        },0);

    }

}
