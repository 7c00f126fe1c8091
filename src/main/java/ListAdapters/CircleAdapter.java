/*
 * Feeds a list of circle messages into list rows and handles each action a row offers: commenting,
 * replying, face reactions, expanding long text, opening images, profiles, rankings, topics and
 * resources, and deleting, blocking or reporting. getView chooses each row's sub-layout from the
 * message's mestype string and stores positions in view tags, which the one shared click listener
 * reads back. Comment sends depend on shared fields (currentPosition, recieverId, toPerson and the
 * popup fields) that the step opening the popup must set first. Network calls go through
 * JsonReader.post, and success handlers change the shared message objects and then call
 * notifyDataSetChanged so getView redraws.
 */
package ListAdapters;

import CustomView.NoScrollGridView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Local_IO.AppUntil;
import Local_IO.Login;

import Model.CircleComment;
import Model.CircleMessage;
import Model.Interest;
import Model.MainContent;
import Model.Resource;
import Model.TopList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.ReportActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceImageDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.TopListDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.TopicActivity;
import fenvenor.ciyuanbi.com.mengxun.UserDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.ViewImageActivity;

import org.apache.http.Header;

/**
 * 圈子数据适配器
 */

public class CircleAdapter extends BaseAdapter {
    /**
     * Live list that every adapter method reads. The constructor and setList replace it with the
     * caller's own list object, so edits made here, such as added comments or removed messages,
     * also appear in the caller's list, and the reverse holds too.
     */
    private ArrayList<CircleMessage> messages = new ArrayList<>();
    /**
     * One click listener shared by every row and by the comment popup's send button. It tells
     * views apart by id and finds the message through the position stored in the view's tag.
     */
    private View.OnClickListener listener;
    private LayoutInflater inflater;
    private Context mContext;
    private CircleMessage currentMessage;
    /**
     * Text box of the comment popup most recently built by showPopup. updateComment reads it when
     * the send button is pressed.
     */
    private EditText txtPopup;
    /**
     * Index of the message that the open comment popup targets. It is set when the popup opens and
     * read later by the send branch of listener, so it must be set before send is tapped.
     */
    private int currentPosition;
    /**
     * popupWindow holds the comment box from showPopup. popupReplyWindow holds the reply box from
     * showReplyPopup, or the comment box itself when the listener's default case reuses that box
     * for a reply.
     */
    private PopupWindow popupWindow, popupReplyWindow;
    private EditText txtPopupReply;
    private Intent intent;
    /**
     * Passed as tid by replyComment when the comment popup's send button fires with toPerson true.
     * It is filled from the second element of the tag in the listener's default case.
     */
    private int recieverId;//评论的人的id
    /**
     * Rebuilt by likeface and unlikeface on every call and then handed to like.
     */
    private RequestParams params;
    private CircleMessage message;
    /**
     * Chooses which request the comment popup's send button makes. False sends a plain comment
     * through updateComment, and true sends a reply to recieverId through replyComment. The
     * comment button sets it to false and the default case sets it to true.
     */
    private boolean toPerson = false;
    private boolean isRate = false;//只是否是评分
    /**
     * Holder of the row that getView bound most recently, not of any particular row. The
     * input-method helpers use it only to reach a Context, so getView must have run at least once
     * before they do.
     */
    protected CircleAdapter.ViewHolder holder;

    /**
     * Keeps the given list object itself and builds the shared listener once. Rows inflated later
     * attach this listener to their clickable views.
     */
    public CircleAdapter(Context context, ArrayList<CircleMessage> messageslist) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.messages = messageslist;
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each case that casts the tag to int relies on getView having stored the row
                // position on that view during its latest bind, because rows are recycled and the
                // tag must follow the message currently shown.
                switch (v.getId()) {
                    case R.id.ibtn_circle_comment://弹出评论框
                        int position = (int) v.getTag();
                        showPopup(v);
                        // Runs after showPopup, so the posted check finds popupWindow showing and
                        // toggles the soft keyboard for the new text box.
                        popupInputMethodWindow();
                        currentPosition = position;
                        // Marks this as a plain comment on the message, so the later send goes
                        // through updateComment rather than replyComment.
                        toPerson = false;
                        break;
                    case R.id.ibtn_option://选项
                        int position1 = (int) v.getTag();
                        shopRemoveOption(v, position1);
                        break;
                    case R.id.ibtn_write_comment://发送评论

                        // This branch is the send button inside the comment popup. Which request
                        // it makes depends on the view that opened the popup, as recorded in
                        // toPerson.
                        if (toPerson)
                            replyComment(currentPosition, recieverId);
                        else
                            updateComment(currentPosition);

                        break;
                    case R.id.txt_show_full_intro:
                        int position2 = (int) v.getTag();
                        // A tvstate of 0 caps the text at five lines in getView, and 1 lets it
                        // show fully. Flipping the state and calling notifyDataSetChanged makes
                        // getView reapply setMaxLines for this row. The label text changes here at
                        // once, before the rebind.
                        if (messages.get(position2).getTvstate() == 0) {
                            ((TextView) v).setText("收起");
                            messages.get(position2).setTvstate(1);
                            notifyDataSetChanged();
                        } else {
                            ((TextView) v).setText("展开");
                            messages.get(position2).setTvstate(0);
                            notifyDataSetChanged();
                        }
                        break;
                    case R.id.iv://朋友圈单张图片
                        int position3 = (int) v.getTag();
                        // Opens the viewer at index 0 with all of the message's image names. Only
                        // the single-image layout uses this view, so the list holds exactly one
                        // entry at that point.
                        intent = new Intent(mContext, ViewImageActivity.class);
                        // The viewer receives a Bundle under "result" that holds the list under
                        // "urls" and the start index under "position".
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("urls", messages.get(position3).getImgs());
                        bundle.putInt("position", 0);
                        intent.putExtra("result", bundle);
                        mContext.startActivity(intent);
                        break;
                    case R.id.ibtn_circle_like://表情点赞
                        // Declared final because the face listeners below capture it. The five
                        // faces send codes 1 to 5 through likeface.
                        final int vposition = (int) v.getTag();
                        View contentView = inflater.inflate(R.layout.activity_face_popwindow, null);
                        ImageView face_support = (ImageView) contentView.findViewById(R.id.face_support);
                        ImageView face_adore = (ImageView) contentView.findViewById(R.id.face_adore);
                        ImageView face_happy = (ImageView) contentView.findViewById(R.id.face_happy);
                        ImageView face_scare = (ImageView) contentView.findViewById(R.id.face_scare);
                        ImageView face_noword = (ImageView) contentView.findViewById(R.id.face_noword);
                        // If the message is not liked yet, a picker popup offers five faces. If it
                        // is already liked, a tap withdraws the reaction at once through
                        // unlikeface without showing a popup.
                        if (!messages.get(vposition).isLiked()) {
                            // This local popup shadows the popupWindow field, so opening the face
                            // picker leaves the comment box field untouched.
                            final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            popupWindow.setTouchable(true);
                            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    return false;
                                }
                            });
                            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selsectorpop));
                            popupWindow.showAsDropDown(v);
                            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                            // Each face sends its code, updates the message's like flag through
                            // setLiked and swaps the button icon right away, before the server
                            // replies. like adds the user's entry to the like strip later, and
                            // only if the request succeeds.
                            face_support.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    likeface(1, vposition);
                                    messages.get(vposition).setLiked(0);
                                    ((ImageButton) v).setImageResource(R.mipmap.choose_face_after);
                                    popupWindow.dismiss();
                                }
                            });
                            face_adore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    likeface(2, vposition);
                                    messages.get(vposition).setLiked(0);
                                    ((ImageButton) v).setImageResource(R.mipmap.choose_face_after);
                                    popupWindow.dismiss();
                                }
                            });
                            face_happy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    likeface(3, vposition);
                                    messages.get(vposition).setLiked(0);
                                    ((ImageButton) v).setImageResource(R.mipmap.choose_face_after);
                                    popupWindow.dismiss();
                                }
                            });
                            face_scare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    likeface(4, vposition);
                                    messages.get(vposition).setLiked(0);
                                    ((ImageButton) v).setImageResource(R.mipmap.choose_face_after);
                                    popupWindow.dismiss();
                                }
                            });
                            face_noword.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    likeface(5, vposition);
                                    messages.get(vposition).setLiked(0);
                                    ((ImageButton) v).setImageResource(R.mipmap.choose_face_after);
                                    popupWindow.dismiss();
                                }
                            });
                        } else {
                            // Sends the withdraw request, which is face code 99 inside like. The
                            // local flag and the icon change immediately, without waiting for the
                            // response.
                            unlikeface(vposition);
                            messages.get(vposition).setLiked(1);
                            ((ImageButton) v).setImageResource(R.mipmap.choose_face_before);
                        }
                        break;
                    case R.id.img_avatar://点击头像
                        // Opens the author's profile, passing the message uid under "uid".
                        int position4 = (int) v.getTag();
                        intent=new Intent(mContext, UserDetailActivity.class);
                        intent.putExtra("uid",messages.get(position4).getUid());
                        mContext.startActivity(intent);
                        break;

                    case R.id.ll_circle_toplist_content:
                        // Among the mestype cases that getView handles, this block is visible only
                        // for mestype 5. The tap passes the ranking's chart id and title to the
                        // detail screen.
                        int position5 = (int) v.getTag();
                        int chartid = messages.get(position5).getMyTopList().getChartsid();
                        String title = messages.get(position5).getMyTopList().getTitle();
                        intent = new Intent(mContext, TopListDetailActivity.class);
                        intent.putExtra("chartid", chartid);
                        intent.putExtra("title", title);
                        mContext.startActivity(intent);
                        break;
                    // Reached by views without their own case, such as layout_comments, whose tag
                    // getView sets to {position, message author id}, so its send replies to the
                    // author. With a null tag, currentPosition and recieverId keep their previous
                    // values while toPerson still becomes true.
                    default://其他
                        int position0[] = (int[]) v.getTag();
                        showPopup(v);
                        // replyComment reads and closes the reply popup's fields, so they point
                        // at the comment popup just opened.
                        txtPopupReply = txtPopup;
                        popupReplyWindow = popupWindow;
                        popupInputMethodWindow();
                        if (position0 != null) {
                            currentPosition = position0[0];
                            recieverId = position0[1];
                        }
                        toPerson = true;
                        break;
                }
            }
        };
    }
    /**
     * Swaps in a new list object without notifying observers. The caller must call
     * notifyDataSetChanged afterwards for the rows to change.
     */
    public void setList(ArrayList<CircleMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the message id as the row id, so a row id follows its message rather than its
        // position.
        return messages.get(i).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Declared final so that listeners created below, such as the like-face grid and the topic
        // link, capture the message from this bind.
        final CircleMessage message = messages.get(position);
        // A new row looks up each child view once, stores the views in a ViewHolder and attaches
        // the shared listener once. Recycled rows reuse both, which is why tags and content are
        // rewritten on every bind below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_circle_item, viewGroup, false);
            // Writes the shared holder field, which the input-method helpers later read to reach a
            // Context.
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_username);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txtContext = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_show_full_intro = (TextView) convertView.findViewById(R.id.txt_show_full_intro);
            holder.txtRepost = (TextView) convertView.findViewById(R.id.txt_repost);
            holder.txt_rate_title = (TextView) convertView.findViewById(R.id.txt_rate_title);
            holder.txtPostContent = (TextView) convertView.findViewById(R.id.txt_post_content);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.ibtn_comment = (ImageButton) convertView.findViewById(R.id.ibtn_circle_comment);
            holder.ibtn_circle_like = (ImageButton) convertView.findViewById(R.id.ibtn_circle_like);
            holder.face_support = (ImageView) convertView.findViewById(R.id.face_support);
            holder.face_adore = (ImageView) convertView.findViewById(R.id.face_adore);
            holder.face_happy = (ImageView) convertView.findViewById(R.id.face_happy);
            holder.face_scare = (ImageView) convertView.findViewById(R.id.face_scare);
            holder.face_noword = (ImageView) convertView.findViewById(R.id.face_noword);
            holder.layout_comments = (LinearLayout) convertView.findViewById(R.id.layout_comments);
            holder.layout_circle = (RelativeLayout) convertView.findViewById(R.id.layout_circle);
            holder.layout_like = (RelativeLayout) convertView.findViewById(R.id.layout_circle_like);
            holder.gv_likeface = (NoScrollGridView) convertView.findViewById(R.id.gv_likeface);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView_imgs);
            holder.layout_repost = (RelativeLayout) convertView.findViewById(R.id.layout_repost);
            holder.layout_rate = (RelativeLayout) convertView.findViewById(R.id.layout_rate);
            holder.layout_post = (RelativeLayout) convertView.findViewById(R.id.layout_post);
            holder.imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.imgPost = (ImageView) convertView.findViewById(R.id.img_post);
            //评分
            holder.imgRateTag = (ImageView) convertView.findViewById(R.id.img_rate_tag);
            holder.tv_newrate_tag = (TextView) convertView.findViewById(R.id.tv_newrate_tag);
            holder.imgNewRateTag=(ImageView)convertView.findViewById(R.id.img_newrate_tag);
            holder.ibtn_option = (ImageButton) convertView.findViewById(R.id.ibtn_option);
            holder.ibtn_write_reply = (ImageView) convertView.findViewById(R.id.ibtn_write_reply);
            holder.editTxt_comment = (EditText) convertView.findViewById(R.id.editTxt_comment);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);

            holder.ll_circle_message = (LinearLayout) convertView.findViewById(R.id.ll_circle_message);

            //话题
            holder.rl_circle_toptic = (RelativeLayout) convertView.findViewById(R.id.rl_circle_toptic);
            holder.tv_topic_clickbtn = (TextView) convertView.findViewById(R.id.tv_topic_clickbtn);
            holder.tv_topic_content = (TextView) convertView.findViewById(R.id.tv_topic_content);
            holder.iv_topic_img = (ImageView) convertView.findViewById(R.id.iv_topic_img);

            //我的榜单
            holder.ll_circle_toplist_content = (LinearLayout) convertView.findViewById(R.id.ll_circle_toplist_content);
            holder.tv_circle_mytoplist_title = (TextView) convertView.findViewById(R.id.tv_circle_mytoplist_title);
            holder.iv_circle_mytoplist_cover_1 = (ImageView) convertView.findViewById(R.id.iv_circle_mytoplist_cover_1);
            holder.tv_circle_mytoplist_name_1 = (TextView) convertView.findViewById(R.id.tv_circle_mytoplist_name_1);
            holder.tv_circle_mytoplist_state_1 = (TextView) convertView.findViewById(R.id.tv_circle_mytoplist_state_1);

            holder.iv_circle_mytoplist_cover_2 = (ImageView) convertView.findViewById(R.id.iv_circle_mytoplist_cover_2);
            holder.tv_circle_mytoplist_name_2 = (TextView) convertView.findViewById(R.id.tv_circle_mytoplist_name_2);
            holder.tv_circle_mytoplist_state_2 = (TextView) convertView.findViewById(R.id.tv_circle_mytoplist_state_2);

            holder.iv_circle_mytoplist_cover_3 = (ImageView) convertView.findViewById(R.id.iv_circle_mytoplist_cover_3);
            holder.tv_circle_mytoplist_name_3 = (TextView) convertView.findViewById(R.id.tv_circle_mytoplist_name_3);
            holder.tv_circle_mytoplist_state_3 = (TextView) convertView.findViewById(R.id.tv_circle_mytoplist_state_3);

            //来自话题
            holder.topic_form = (TextView) convertView.findViewById(R.id.topic_form);
            //加载MyResource数据
            holder.ll_circle_rescource_content = (LinearLayout) convertView.findViewById(R.id.ll_circle_rescource_content);
            holder.rl_rescource_root1 = (RelativeLayout) convertView.findViewById(R.id.rl_rescource_root1);
            holder.iv_rescource_big1 = (ImageView) convertView.findViewById(R.id.iv_rescource_big1);
            holder.iv_rescource_avatar1 = (ImageView) convertView.findViewById(R.id.iv_rescource_avatar1);
            holder.iv_rescource_video1 = (ImageView) convertView.findViewById(R.id.iv_rescource_video1);
            holder.tv_rescource_username1 = (TextView) convertView.findViewById(R.id.tv_rescource_username1);
            holder.tv_rescource_time1 = (TextView) convertView.findViewById(R.id.tv_rescource_time1);
            holder.tv_rescource_content1 = (TextView) convertView.findViewById(R.id.tv_rescource_content1);
            holder.iv_rescource_collect1 = (ImageView) convertView.findViewById(R.id.iv_rescource_collect1);
            holder.iv_rescource_like1 = (ImageView) convertView.findViewById(R.id.iv_rescource_like1);
            holder.tv_rescource_collect_num1 = (TextView) convertView.findViewById(R.id.tv_rescource_collect_num1);
            holder.tv_rescource_like_num1 = (TextView) convertView.findViewById(R.id.tv_rescource_like_num1);

            holder.rl_rescource_root = (RelativeLayout) convertView.findViewById(R.id.rl_rescource_root);
            holder.iv_rescource_big = (ImageView) convertView.findViewById(R.id.iv_rescource_big);
            holder.iv_rescource_avatar = (ImageView) convertView.findViewById(R.id.iv_rescource_avatar);
            holder.iv_rescource_video = (ImageView) convertView.findViewById(R.id.iv_rescource_video);
            holder.tv_rescource_username = (TextView) convertView.findViewById(R.id.tv_rescource_username);
            holder.tv_rescource_time = (TextView) convertView.findViewById(R.id.tv_rescource_time);
            holder.tv_rescource_content = (TextView) convertView.findViewById(R.id.tv_rescource_content);
            holder.iv_rescource_collect = (ImageView) convertView.findViewById(R.id.iv_rescource_collect);
            holder.iv_rescource_like = (ImageView) convertView.findViewById(R.id.iv_rescource_like);
            holder.tv_rescource_collect_num = (TextView) convertView.findViewById(R.id.tv_rescource_collect_num);
            holder.tv_rescource_like_num = (TextView) convertView.findViewById(R.id.tv_rescource_like_num);
            // Taps on the comments area fall through to the listener's default case, so tapping
            // outside a single comment opens a reply to the message author.
            holder.layout_comments.setOnClickListener(listener);
            holder.ibtn_comment.setOnClickListener(listener);
            holder.ibtn_option.setOnClickListener(listener);
            holder.ibtn_circle_like.setOnClickListener(listener);
            holder.txt_show_full_intro.setOnClickListener(listener);
            holder.iv.setOnClickListener(listener);
            holder.imgAvatar.setOnClickListener(listener);
            holder.ll_circle_toplist_content.setOnClickListener(listener);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Hidden first on every bind because a recycled row may have shown it. Only case 6 below
        // shows it again.
        holder.topic_form.setVisibility(View.GONE);
        // mestype 4 is a topic entry. It shows only the topic block, with the first image and the
        // topic name, and skips all tags, comments and the switch below. getImgs must hold at
        // least one image name.
        if ("4".equals(message.getMestype())) {
            holder.layout_circle.setVisibility(View.VISIBLE);
            holder.rl_circle_toptic.setVisibility(View.VISIBLE);
            holder.ll_circle_message.setVisibility(View.GONE);
            Picasso.with(mContext).load(AppUntil.IMG_BASE_URL + AppUntil.IMG_CIRCLE_FULL_URL + message.getImgs().get(0))
                    .error(R.mipmap.defualt_img).into(holder.iv_topic_img);
            holder.tv_topic_content.setText(message.getTopicname());
        } else {
            holder.layout_circle.setVisibility(View.VISIBLE);
            holder.rl_circle_toptic.setVisibility(View.GONE);
            holder.ll_circle_message.setVisibility(View.VISIBLE);
            // Tags are rewritten on every bind because a recycled view may still carry another
            // position. The shared listener reads them back to find the message.
            holder.iv.setTag(position);
            holder.ibtn_circle_like.setTag(position);
            holder.ibtn_comment.setTag(position);
            holder.ibtn_option.setTag(position);
            holder.layout_rate.setTag(position);
            holder.layout_post.setTag(position);
            holder.txt_show_full_intro.setTag(position);
            holder.ll_circle_toplist_content.setTag(position);
            holder.imgAvatar.setTag(position);
            // Two-element tag holding {position, author uid}. The listener's default case turns it
            // into currentPosition and recieverId.
            holder.layout_comments.setTag(new int[]{position, message.getUid()});
            holder.txtName.setText(message.getUsername());
            holder.txtTime.setText(message.getTime());
            holder.txt_rate_title.setText(message.getTitle());
            // Removes the comment views left by the message previously bound to this recycled row,
            // before this message's comments are added.
            holder.layout_comments.removeAllViews();

            if (!message.getComments().isEmpty()) {
                holder.layout_comments.setVisibility(View.VISIBLE);
                // A grey divider goes first, followed by one TextView per comment.
                ImageView line = new ImageView(mContext);
                line.setBackgroundResource(R.mipmap.grey_line);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.bottomMargin = 15;
                line.setLayoutParams(layout);
                holder.layout_comments.addView(line);
                for (int i = 0; i < message.getComments().size(); i++) {
                    final CircleComment comment = message.getComments().get(i);
                    TextView text = new TextView(mContext);
                    // front and tid are final so the click listener below can open a reply
                    // addressed to this comment's sender.
                    final String front = comment.getSender();
                    final int tid = comment.getSenderId();

                    String back = comment.getReciever();
                    String commentText = comment.getCommentTxt();
                    // For a plain comment the span runs from 0 to front.length() + 1, which covers
                    // the name and its colon. With sender "abc" the text is "abc: hi", and indices
                    // 0 to 4 colour "abc:".
                    if (!comment.isToPerson()) {
                        SpannableString str = new SpannableString(front + ": " + commentText);
                        //换颜色
                        str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.circle_blue)), 0, front.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setText(str);
                    } else {
                        // In a reply the connector " 回复了 " is five characters long, so the
                        // receiver's name starts at front.length() + 5. With sender "ab" and
                        // receiver "xyz", the first span colours 0 to 2 ("ab") and the second
                        // colours 7 to 11 ("xyz:"). The colon is included because the end adds 6
                        // rather than 5.
                        SpannableString str = new SpannableString(front + " 回复了 " + back + ": " + commentText);
                        //换颜色
                        str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.circle_blue)), 0, front.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.circle_blue)), front.length() + 5, front.length() + 6 + back.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setText(str);
                    }
                    LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textLayout.bottomMargin = 10;
                    text.setLayoutParams(textLayout);
                    text.setTextColor(Color.DKGRAY);
                    // This tag follows the same layout as the comments area's tag. This view's own
                    // listener does not read it and uses the captured front, tid and position
                    // instead.
                    int[] tags = {position, message.getComments().get(i).getSenderId()};
                    text.setTag(tags);
                    // A tap on one comment opens the reply box addressed to that comment's sender.
                    // It goes around the shared listener and does not touch toPerson.
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showReplyPopup(view, front, tid, position);
                            popupReplyMethodWindow();
                        }
                    });
                    holder.layout_comments.addView(text);
                }
            } else
                holder.layout_comments.setVisibility(View.GONE);
            // A single image uses the lone ImageView, resized to the dp_223 square with
            // centerInside, and a tap on it opens the viewer. Two or more images use a
            // three-column grid. With no images, both views are hidden.
            if (message.getImgs().size() > 0) {
                if (message.getImgs().size() == 1) {
                    holder.gridView.setVisibility(View.GONE);
                    holder.iv.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(AppUntil.IMG_BASE_URL + AppUntil.IMG_CIRCLE_FULL_URL + message.getImgs().get(0)).error(R.mipmap.defualt_img).resizeDimen(R.dimen.dp_223, R.dimen.dp_223).centerInside().into(holder.iv);
                } else {
                    holder.gridView.setVisibility(View.VISIBLE);
                    holder.iv.setVisibility(View.GONE);
                    holder.gridView.setNumColumns(3);
                    holder.gridView.setAdapter(new CircleGridAdapter(message.getImgs(), mContext));
                }
            } else {
                holder.gridView.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            }

            // Each like-face entry is a list whose index 2 holds the user id, the same [image,
            // face, uid] layout that like builds on success. Tapping a face opens that user's
            // profile.
            if (message.getLikeface() != null && message.getLikeface().size() > 0) {
                holder.layout_like.setVisibility(View.VISIBLE);
                holder.gv_likeface.setVisibility(View.VISIBLE);
                holder.gv_likeface.setAdapter(new LikeFaceAdapter(message.getLikeface(), mContext));
                holder.gv_likeface.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intentDetail = new Intent(mContext, UserDetailActivity.class);
                        intentDetail.putExtra("uid", Integer.valueOf(message.getLikeface().get(i).get(2).toString()));
                        mContext.startActivity(intentDetail);
                    }
                });
            } else {
                holder.layout_like.setVisibility(View.GONE);
                holder.gv_likeface.setVisibility(View.GONE);
            }
            // Resets the button icon from the message flag because a recycled button may still
            // show another message's state.
            if (message.isLiked())
                holder.ibtn_circle_like.setImageResource(R.mipmap.choose_face_after);
            else
                holder.ibtn_circle_like.setImageResource(R.mipmap.choose_face_before);
            // Second dispatch on mestype, choosing which extra block the row shows. A value not
            // listed here leaves those blocks as the recycled row last had them.
            switch (message.getMestype()) {
                // Plain text post, where only the text block is shown.
                case "0":
                    holder.ll_circle_rescource_content.setVisibility(View.GONE);
                    holder.ll_circle_toplist_content.setVisibility(View.GONE);
                    holder.layout_repost.setVisibility(View.GONE);
                    holder.txtContext.setVisibility(View.VISIBLE);
                    holder.topic_form.setVisibility(View.GONE);
                    break;
                // Repost of a content item. The preview shows the repost text and cover, and a tap
                // opens ContentActivity with a MainContent built from conid. If the cover string
                // is empty or blank, the preview image is hidden.
                case "1":
                    holder.ll_circle_rescource_content.setVisibility(View.GONE);
                    holder.ll_circle_toplist_content.setVisibility(View.GONE);
                    holder.layout_repost.setVisibility(View.VISIBLE);
                    holder.layout_post.setVisibility(View.VISIBLE);
                    holder.gridView.setVisibility(View.GONE);
                    holder.layout_rate.setVisibility(View.GONE);
                    holder.txtContext.setVisibility(View.VISIBLE);
                    holder.topic_form.setVisibility(View.GONE);

                    holder.txtPostContent.setText(message.getRepostString());
                    if (message.getRepostCover().trim().length() != 0)
                        Picasso.with(mContext).load(message.getRepostCover()).error(R.mipmap.defualt_img).into(holder.imgPost);
                    else
                        holder.imgPost.setVisibility(View.GONE);
                    // The listener reads the position from layout_post's tag, set earlier in this
                    // bind, instead of capturing it.
                    holder.layout_post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            Intent intent = new Intent(mContext, ContentActivity.class);
                            MainContent content = new MainContent(messages.get(position).getConid());
                            intent.putExtra("content", content);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                // Rating post. It shows the rated item's cover and title, then one of two tag
                // styles chosen by getAnime.
                case "2":
                    holder.ll_circle_rescource_content.setVisibility(View.GONE);
                    holder.ll_circle_toplist_content.setVisibility(View.GONE);
                    holder.layout_repost.setVisibility(View.VISIBLE);
                    holder.topic_form.setVisibility(View.GONE);
                    holder.layout_rate.setVisibility(View.VISIBLE);
                    holder.txtContext.setVisibility(View.VISIBLE);
                    holder.layout_post.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.GONE);

                    holder.txt_rate_title.setText(message.getTitle());
                    if (message.getRepostCover().trim().length() != 0)
                        Picasso.with(mContext).load(message.getRepostCover()).error(R.mipmap.defualt_img).into(holder.imgCover);

                    // When anime is "0", the row shows a text tag and a sentence built as username
                    // + 对第 + episode + 集的状态为. For episode 3 that gives "name对第3集的状态为".
                    if ("0".equals(message.getAnime())) {
                        holder.imgRateTag.setVisibility(View.GONE);
                        holder.imgNewRateTag.setVisibility(View.VISIBLE);
                        holder.tv_newrate_tag.setVisibility(View.VISIBLE);
                        holder.tv_newrate_tag.setText(message.getTag());
                        holder.txt_rate_title.setText(message.getTitle());
                        holder.txtRepost.setText(message.getUsername() + "对第" + message.getEpisode() + "集的状态为");

                    } else if ("99".equals(message.getAnime())) {
                        holder.imgRateTag.setVisibility(View.VISIBLE);
                        holder.imgNewRateTag.setVisibility(View.GONE);
                        holder.tv_newrate_tag.setVisibility(View.GONE);
                        switch (message.getTag()) {
                            case "黑":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.black);
                                break;
                            case "无聊":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.bored);
                                break;
                            case "良心":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.conscience);
                                break;
                            case "厌恶":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.hate);
                                break;
                            case "厨":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.kitchen);
                                break;
                            case "本命":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.life);
                                break;
                            case "神作":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.opus);
                                break;
                            case "一般":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.ordinary);
                                break;
                            case "烂番":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.rot);
                                break;
                            case "路人":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.stranger);
                                break;
                            case "死忠":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.diehard_icon);
                                break;
                            case "一类":
                                holder.imgRateTag.setBackgroundResource(R.mipmap.among_icon);
                                break;
                            default:
                                holder.imgRateTag.setVisibility(View.INVISIBLE);
                                break;
                        }
                        holder.txtRepost.setText(message.getRepostString());
                    }

                    // Opens ProductActivity with an Interest built from the message's interest id
                    // and type. The message is found through layout_rate's tag.
                    holder.layout_rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            Intent intent = new Intent(mContext, ProductActivity.class);
                            Interest interest = new Interest();
                            interest.setId(messages.get(position).getInterestId());
                            interest.setInterestType(messages.get(position).getInterestType());
                            intent.putExtra("result", interest);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                // Ranking post. It shows the ranking title in quotes and the first three entries,
                // so getMyTopList must be non-null and getTopLists must hold at least three
                // entries.
                case "5":
                    holder.ll_circle_rescource_content.setVisibility(View.GONE);
                    holder.ll_circle_toplist_content.setVisibility(View.VISIBLE);
                    holder.layout_repost.setVisibility(View.GONE);
                    holder.topic_form.setVisibility(View.GONE);
                    holder.layout_rate.setVisibility(View.GONE);
                    holder.layout_post.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.GONE);
                    holder.txtContext.setVisibility(View.GONE);
                    holder.tv_circle_mytoplist_title.setText("创建了榜单 \"" + messages.get(position).getMyTopList().getTitle() + "\"");
                    ArrayList<TopList> topLists = messages.get(position).getMyTopList().getTopLists();
                    Picasso.with(convertView.getContext()).load(topLists.get(0).getUrl()).error(R.mipmap.defualt_img).into(holder.iv_circle_mytoplist_cover_1);
                    holder.tv_circle_mytoplist_name_1.setText(topLists.get(0).getEnjoyname());
                    holder.tv_circle_mytoplist_state_1.setText("Top1");

                    Picasso.with(convertView.getContext()).load(topLists.get(1).getUrl()).error(R.mipmap.defualt_img).into(holder.iv_circle_mytoplist_cover_2);
                    holder.tv_circle_mytoplist_name_2.setText(topLists.get(1).getEnjoyname());
                    holder.tv_circle_mytoplist_state_2.setText("Top2");

                    Picasso.with(convertView.getContext()).load(topLists.get(2).getUrl()).error(R.mipmap.defualt_img).into(holder.iv_circle_mytoplist_cover_3);
                    holder.tv_circle_mytoplist_name_3.setText(topLists.get(2).getEnjoyname());
                    holder.tv_circle_mytoplist_state_3.setText("Top3");
                    break;
                //来自话题
                case "6":
                    holder.ll_circle_rescource_content.setVisibility(View.GONE);
                    holder.ll_circle_toplist_content.setVisibility(View.GONE);
                    holder.layout_repost.setVisibility(View.GONE);
                    holder.txtContext.setVisibility(View.VISIBLE);
                    holder.topic_form.setVisibility(View.VISIBLE);
                    holder.topic_form.setText("来自话题\"" + message.getTopicname() + "\"");
                    holder.topic_form.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, TopicActivity.class);
                            intent.putExtra("message", message);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                // Resource post. It fills two resource cards from entries 0 and 1 of
                // getResources(), so that list must hold at least two entries.
                case "7":
                    holder.ll_circle_rescource_content.setVisibility(View.VISIBLE);
                    holder.ll_circle_toplist_content.setVisibility(View.GONE);
                    holder.layout_repost.setVisibility(View.GONE);
                    holder.txtContext.setVisibility(View.VISIBLE);
                    holder.topic_form.setVisibility(View.GONE);
                    final Resource resource1 = message.getResources().get(0);
                    final Resource resource = message.getResources().get(1);
                    Picasso.with(mContext).load(resource1.getCoverimg()).error(R.mipmap.defualt_img).into(holder.iv_rescource_big1);
                    Picasso.with(mContext).load(resource1.getUserimg()).error(R.mipmap.defualt_img).into(holder.iv_rescource_avatar1);
                    holder.tv_rescource_username1.setText(resource1.getNicheng());
                    holder.tv_rescource_time1.setText(resource1.getTime());
                    holder.tv_rescource_content1.setText(resource1.getTitle());
                    holder.tv_rescource_like_num1.setText(resource1.getLikenum() + "");
                    holder.tv_rescource_collect_num1.setText(resource1.getCollnum() + "");
                    // A restype of 0 opens the image detail screen, and any other restype opens
                    // the general detail screen.
                    holder.rl_rescource_root1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (resource1.getRestype() == 0) {
                                Intent intent = new Intent(mContext, ResourceImageDetailActivity.class);
                                intent.putExtra("resource", resource1);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, ResourceDetailActivity.class);
                                intent.putExtra("resource", resource1);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    // A liked or collected resource shows the filled icon and disables its button,
                    // so each action can be sent only once per resource from this row.
                    if (!resource1.getLiked()) {
                        holder.iv_rescource_like1.setImageResource(R.mipmap.heart);
                        holder.iv_rescource_like1.setEnabled(true);
                    } else {
                        holder.iv_rescource_like1.setImageResource(R.mipmap.heart_red);
                        holder.iv_rescource_like1.setEnabled(false);
                    }
                    if (!resource1.getColled()) {
                        holder.iv_rescource_collect1.setImageResource(R.mipmap.toplist_collection_before);
                        holder.iv_rescource_collect1.setEnabled(true);
                    } else {
                        holder.iv_rescource_collect1.setImageResource(R.mipmap.toplist_collection_after);
                        holder.iv_rescource_collect1.setEnabled(false);
                    }
                    // A restype of 2 shows a video marker over the cover.
                    if (resource1.getRestype() == 2)
                        holder.iv_rescource_video1.setVisibility(View.VISIBLE);
                    else
                        holder.iv_rescource_video1.setVisibility(View.GONE);
                    //点赞
                    holder.iv_rescource_like1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request type 2 likes the resource. On success the flag and count
                            // change on the shared Resource object, and the rebind shows the red
                            // heart and disables the button. A failure only shows a toast and
                            // leaves the state as it was.
                            RequestParams params = new RequestParams();
                            params.add("type", "2");
                            params.add("resid", "" + resource1.getResourceid());
                            JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                                    resource1.setLiked(1);
                                    resource1.setLikenum(resource1.getLikenum() + 1);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                    //收藏
                    holder.iv_rescource_collect1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request type 3 collects the resource. It follows the same flow as
                            // the like, using the collect flag and count.
                            RequestParams params = new RequestParams();
                            params.add("type", "3");
                            params.add("resid", "" + resource1.getResourceid());
                            JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                                    resource1.setColled(1);
                                    resource1.setCollnum(resource1.getCollnum() + 1);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    // The second card repeats the first card's bindings for resource entry 1.
                    Picasso.with(mContext).load(resource.getCoverimg()).error(R.mipmap.defualt_img).into(holder.iv_rescource_big);
                    Picasso.with(mContext).load(resource.getUserimg()).error(R.mipmap.defualt_img).into(holder.iv_rescource_avatar);
                    holder.tv_rescource_username.setText(resource.getNicheng());
                    holder.tv_rescource_time.setText(resource.getTime());
                    holder.tv_rescource_content.setText(resource.getTitle());
                    holder.tv_rescource_like_num.setText(resource.getLikenum() + "");
                    holder.tv_rescource_collect_num.setText(resource.getCollnum() + "");
                    holder.rl_rescource_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (resource.getRestype() == 0) {
                                Intent intent = new Intent(mContext, ResourceImageDetailActivity.class);
                                intent.putExtra("resource", resource);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, ResourceDetailActivity.class);
                                intent.putExtra("resource", resource);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    if (!resource.getLiked()) {
                        holder.iv_rescource_like.setImageResource(R.mipmap.heart);
                        holder.iv_rescource_like.setEnabled(true);
                    } else {
                        holder.iv_rescource_like.setImageResource(R.mipmap.heart_red);
                        holder.iv_rescource_like.setEnabled(false);
                    }
                    if (!resource.getColled()) {
                        holder.iv_rescource_collect.setImageResource(R.mipmap.toplist_collection_before);
                        holder.iv_rescource_collect.setEnabled(true);
                    } else {
                        holder.iv_rescource_collect.setImageResource(R.mipmap.toplist_collection_after);
                        holder.iv_rescource_collect.setEnabled(false);
                    }
                    if (resource.getRestype() == 2)
                        holder.iv_rescource_video.setVisibility(View.VISIBLE);
                    else
                        holder.iv_rescource_video.setVisibility(View.GONE);
                    //点赞
                    holder.iv_rescource_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RequestParams params = new RequestParams();
                            params.add("type", "2");
                            params.add("resid", "" + resource.getResourceid());
                            JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                                    resource.setLiked(1);
                                    resource.setLikenum(resource.getLikenum() + 1);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                    //收藏
                    holder.iv_rescource_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RequestParams params = new RequestParams();
                            params.add("type", "3");
                            params.add("resid", "" + resource.getResourceid());
                            JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                                    resource.setColled(1);
                                    resource.setCollnum(resource.getCollnum() + 1);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    break;
            }
            // The avatar loads on every non-topic bind and falls back to the default image on
            // error.
            Picasso.with(mContext).load(message.getAvatar()).error(R.mipmap.defualt_img).into(holder.imgAvatar);

            // An empty text hides the body. Otherwise the text is set and the code decides whether
            // to show the expand toggle.
            if (message.getText().length() > 0) {
                holder.txtContext.setText(message.getText());

                // The stored line count only ever grows, so a reading of 0, taken before the
                // TextView has laid out its lines, cannot lower a count seen on an earlier bind.
                // For example, a first reading of 0 keeps 0, a later reading of 8 stores 8, and a
                // still later 0 keeps 8.
                int line = holder.txtContext.getLineCount();
                if (line > message.getShowVisable()) {
                    message.setShowVisable(line);
                }
                // More than five stored lines shows the toggle. A tvstate of 0 caps the text at
                // five lines with a trailing ellipsis, and 1 allows the full stored count. Five
                // lines or fewer hides the toggle without changing maxLines.
                if(message.getShowVisable()>5){
                    holder.txt_show_full_intro.setVisibility(View.VISIBLE);
                    if (message.getTvstate() == 0) {
                        holder.txtContext.setMaxLines(5);
                        holder.txtContext.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        holder.txtContext.setMaxLines(message.getShowVisable());
                    }
                }else{
                    holder.txt_show_full_intro.setVisibility(View.GONE);
                }
            } else {
                holder.txtContext.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Builds a type 2 request with the face code, 1 to 5 from the picker, and the message id, then
     * lets like apply the result to the message.
     */
    private void likeface(int face, int position) {
        params = new RequestParams();
        params.add("type", "2");
        params.add("emjoy", "" + face);
        params.add("messageid", "" + messages.get(position).getId());
        like("Community?", params, messages.get(position), face);
    }

    /**
     * Request type 3 withdraws the current user's reaction. Code 99 tells like to remove entries
     * instead of adding one.
     */
    private void unlikeface(int position) {
        params = new RequestParams();
        params.add("type", "3");
        params.add("messageid", "" + messages.get(position).getId());
        like("Community?", params, messages.get(position), 99);
    }

    /**
     * On success, a facenum other than 99 inserts [current user image, face, uid] at the head of the
     * like strip. 99 removes entries whose index 0 matches the current user image. Failure shows
     * the response body as text, or "网络错误" when there is none.
     */
    private void like(String url, RequestParams params, final CircleMessage message, final int facenum) {
        // Both url and params come from likeface or unlikeface. The message is captured, so the
        // handler updates that same object even if the list changes while the request runs.
        JsonReader.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList likeface = new ArrayList();
                if (facenum != 99) {
                    likeface.add(Login.getUserimg(mContext));
                    likeface.add(facenum);
                    likeface.add(Login.getId(mContext));
                    message.getLikeface().add(0, likeface);
                } else {
                    // Entries are matched by comparing the toString of index 0 with the current
                    // user's image string, so the match works whatever object type sits at index
                    // 0.
                    for (int i1 = 0; i1 < message.getLikeface().size(); i1++)
                        if (Login.getUserimg(mContext).toString().equals(message.getLikeface().get(i1).get(0).toString())) {
                            message.getLikeface().remove(i1);
                        }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(mContext, bytes != null ? new String(bytes) : "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a full-screen bottom sheet. The message's author sees a delete option, and anyone else
     * sees block and report. A tap on layout_clear or on any view without its own case closes the
     * sheet.
     */
    private void shopRemoveOption(View view, final int position) {
        ViewGroup vPopupWindow = (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_upload_image, null, false);
        final PopupWindow pwSc = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button btn_cancel = (Button) pwSc.getContentView().findViewById(R.id.btn_cancel);
        Button btn_take_storage = (Button) pwSc.getContentView().findViewById(R.id.btn_take_storage);
        Button btn_repost = (Button) pwSc.getContentView().findViewById(R.id.btn_repost);
        LinearLayout layout = (LinearLayout) pwSc.getContentView().findViewById(R.id.layout_clear);
        // Compares the logged-in id with the author's uid. The same test runs again when the
        // button is tapped.
        if (Login.getId(mContext) == messages.get(position).getUid())
            btn_take_storage.setText("删除内容");
        else {
            btn_take_storage.setText("屏蔽用户");
            btn_repost.setVisibility(View.VISIBLE);
            btn_repost.setText("举报");
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        pwSc.dismiss();
                        break;
                    case R.id.btn_take_storage:
                        if (Login.getId(mContext) == messages.get(position).getUid()) {
                            final CircleMessage mine = messages.get(position);
                            // Request type 10 deletes the message. The object is captured, so
                            // remove finds it by identity even if positions shifted while the
                            // request was pending. On failure the sheet just closes.
                            String url = "Community?type=10&mesid=" + messages.get(position).getId();
                            JsonReader.post(url, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    messages.remove(mine);
                                    notifyDataSetChanged();
                                    pwSc.dismiss();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    pwSc.dismiss();
                                }
                            });
                        } else {
                            // For someone else's message, this button blocks the user after the
                            // confirmation in showDialog.
                            pwSc.dismiss();
                            showDialog(position);
                        }
                        break;
                    case R.id.btn_repost:
                        // Report passes the author's name and the message text to ReportActivity.
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", messages.get(position).getUsername());
                        bundle.putString("text", messages.get(position).getText());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        pwSc.dismiss();
                        break;
                    case R.id.layout_clear:
                        pwSc.dismiss();
                        break;
                    default:
                        pwSc.dismiss();
                        break;
                }
            }
        };
        btn_cancel.setOnClickListener(listener);
        btn_take_storage.setOnClickListener(listener);
        btn_repost.setOnClickListener(listener);
        layout.setOnClickListener(listener);
        pwSc.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Creates a new comment box on each call and replaces popupWindow and txtPopup. Its send
     * button uses the shared listener, which handles it in the ibtn_write_comment case. Focus is
     * requested so the keyboard that popupInputMethodWindow toggles types into this box.
     */
    private void showPopup(View parent) {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_box, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        txtPopup = (EditText) view.findViewById(R.id.editTxt_comment);
        ImageView iv_enter = (ImageView) view.findViewById(R.id.ibtn_write_comment);
        iv_enter.setOnClickListener(listener);
        txtPopup.setFocusable(true);
        txtPopup.setFocusableInTouchMode(true);
        txtPopup.requestFocus();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The interceptor returns false, so touches reach the popup as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Reply box for a single comment. It replaces popupReplyWindow and txtPopupReply, and its own
     * send button replies to tid at position without touching currentPosition or toPerson. front
     * only fills the hint.
     */
    private void showReplyPopup(View parent, String front, final int tid, final int position) {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_reply, null);
        popupReplyWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        txtPopupReply = (EditText) view.findViewById(R.id.editTxt_comment_reply);
        ImageView iv_send = (ImageView) view.findViewById(R.id.ibtn_write_reply);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replyComment dismisses the box only when text was entered. The keyboard toggle
                // posted next runs only if the box is still showing, which happens only when the
                // text was empty.
                replyComment(position, tid);
                popupReplyMethodWindow();
            }
        });
        txtPopupReply.setHint(" 回复 " + front + ": ");
        txtPopupReply.setFocusable(true);
        txtPopupReply.setFocusableInTouchMode(true);
        txtPopupReply.requestFocus();
        popupReplyWindow.setFocusable(true);
        popupReplyWindow.setOutsideTouchable(false);
        popupReplyWindow.setBackgroundDrawable(new BitmapDrawable());
        popupReplyWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupReplyWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupReplyWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 回复评论
     *
     * @param position 评论的位置信息
     */
    private void replyComment(final int position, final int recieverId) {
        // Trims before the empty check, so whitespace-only text counts as empty, keeps the box
        // open and shows a toast.
        String comment = txtPopupReply.getText().toString().trim();
        if (comment.length() > 0) {
            // The box closes before the request is sent. The result only becomes visible when a
            // success adds the comment, and onFailure does nothing.
            popupReplyWindow.dismiss();
            final RequestParams parm = new RequestParams();
            // Request type 4 with a tid makes a reply, while updateComment sends the same type
            // without tid. The text is converted with AppUntil.toUnicode before sending.
            parm.add("type", "4");
            parm.add("messageid", "" + messages.get(position).getId());
            parm.add("tid", "" + recieverId);
            parm.add("cotext", AppUntil.toUnicode(comment));
            parm.add("callback", "123456");
            JsonReader.post("Community?", parm, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The server's response body is parsed into the new comment. The comment is
                    // appended to the end of this message's comments and drawn on the next rebind.
                    CircleComment com = JsonFormater.getCircleComment(new String(bytes));
                    messages.get(position).getComments().add(com);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } else
            Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();

    }

    /**
     * 屏蔽用户
     *
     * @param position 用户的位置
     */
    private void showDialog(final int position) {
        // Confirmation step before blocking. The server call uses type 11 with the author's uid as
        // tid.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);

        builder.setMessage("一旦屏蔽该用户将无法复原，是否继续? （屏蔽将会在下次进入圈子时生效）");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String url = "Community?type=11&tid=" + messages.get(position).getUid();
                // The response is ignored, and the dialog closes without waiting for it. The list
                // itself is not changed here.
                JsonReader.post(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 更新评论
     *
     * @param position 评论的位置信息
     */
    public void updateComment(final int position) {
        // Unlike replyComment, this text is not trimmed, and the box is dismissed before the empty
        // check, so an empty send closes the box and shows the toast. Whitespace-only text counts
        // as non-empty and is sent.
        String comment = txtPopup.getText().toString();
        popupWindow.dismiss();
        CircleComment circlecomment = new CircleComment();

        circlecomment.setCommentTxt(comment);
        if (comment.length() > 0) {
            final RequestParams parm = new RequestParams();
            // Same type 4 request as in replyComment but without tid, which makes it a plain
            // comment on the message.
            parm.add("type", "4");
            parm.add("messageid", "" + messages.get(position).getId());
            parm.add("cotext", AppUntil.toUnicode(comment));
            parm.add("callback", "123456");
            JsonReader.post("Community?", parm, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Same append path as in replyComment: the parsed comment goes to the end of
                    // the list and is drawn on the rebind. A failure leaves everything as it was.
                    CircleComment com = JsonFormater.getCircleComment(new String(bytes));
                    messages.get(position).getComments().add(com);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } else
            Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();

    }

    /**
     * 评论框显示时弹出输入法
     */
    private void popupInputMethodWindow() {
        // A Handler built without arguments binds to the calling thread's looper, and click
        // callbacks run on the main thread. postDelayed with 0 queues the check behind work
        // already waiting there, so it runs after the popup has been shown. toggleSoftInput flips
        // the keyboard's state instead of forcing it open, and the check skips the toggle if the
        // popup has closed in the meantime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    // holder is used only to reach a Context for the input method service.
                    InputMethodManager imm = (InputMethodManager) holder.ibtn_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 0);
    }

    /**
     * 回复框显示时切换输入法
     */
    private void popupReplyMethodWindow() {
        // Same deferred toggle as in popupInputMethodWindow, but for the reply box. It reads
        // popupReplyWindow, so the reply box must have been created first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupReplyWindow.isShowing()) {
                    InputMethodManager imm = (InputMethodManager) holder.layout_comments.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 0);
    }

    /**
     * Returns the live list, not a copy. Changes made through it show in the rows after the next
     * notifyDataSetChanged.
     */
    public ArrayList<CircleMessage> getList() {
        return this.messages;
    }

    //数据控件
    private static class ViewHolder {

        TextView txtName;
        TextView txtTime;
        TextView txtContext;
        TextView txt_show_full_intro;
        TextView txtRepost;
        TextView txt_rate_title;
        TextView txtPostContent;
        ImageButton ibtn_comment;
        ImageButton ibtn_option;
        ImageButton ibtn_circle_like;
        ImageView face_support;
        ImageView face_adore;
        ImageView face_happy;
        ImageView face_scare;
        ImageView face_noword;
        RelativeLayout layout;
        RelativeLayout layout_face;
        RelativeLayout layout_circle;
        RelativeLayout layout_like;
        RelativeLayout layout_repost;
        RelativeLayout layout_rate;
        RelativeLayout layout_post;
        LinearLayout layout_comments;
        NoScrollGridView gridView;
        NoScrollGridView gv_likeface;
        ImageView imgCover;
        ImageView imgPost;
        ImageView imgAvatar;
        ImageView iv;//一张图片的时候
        ImageView imgRateTag;
        ImageView imgNewRateTag;
        TextView tv_newrate_tag;
        EditText editTxt_comment;
        ImageView ibtn_write_reply;
        //我的榜单
        LinearLayout ll_circle_toplist_content;
        /**
         * Cover, name and rank label for the three ranking entries that mestype 5 rows show,
         * numbered 1 to 3 by rank.
         */
        ImageView iv_circle_mytoplist_cover_1;
        ImageView iv_circle_mytoplist_cover_2;
        ImageView iv_circle_mytoplist_cover_3;
        TextView tv_circle_mytoplist_name_1;
        TextView tv_circle_mytoplist_name_2;
        TextView tv_circle_mytoplist_name_3;
        TextView tv_circle_mytoplist_state_1;
        TextView tv_circle_mytoplist_state_2;
        TextView tv_circle_mytoplist_state_3;

        /**
         * Container for the ordinary message layout, hidden for mestype 4 topic rows.
         */
        LinearLayout ll_circle_message;
        TextView tv_circle_mytoplist_title;

        //话题

        RelativeLayout rl_circle_toptic;
        TextView tv_topic_clickbtn;
        TextView tv_topic_content;
        ImageView iv_topic_img;

        //来自话题
        TextView topic_form;

        // 资源
        LinearLayout ll_circle_rescource_content;
        /**
         * Views whose names end in 1 belong to the card for resource entry 0. The set without the
         * suffix below belongs to entry 1.
         */
        RelativeLayout rl_rescource_root1;
        ImageView iv_rescource_big1;
        ImageView iv_rescource_avatar1;
        ImageView iv_rescource_video1;
        TextView tv_rescource_username1;
        TextView tv_rescource_time1;
        TextView tv_rescource_content1;
        ImageView iv_rescource_collect1;
        ImageView iv_rescource_like1;
        TextView tv_rescource_collect_num1;
        TextView tv_rescource_like_num1;

        RelativeLayout rl_rescource_root;
        ImageView iv_rescource_big;
        ImageView iv_rescource_avatar;
        ImageView iv_rescource_video;
        TextView tv_rescource_username;
        TextView tv_rescource_time;
        TextView tv_rescource_content;
        ImageView iv_rescource_collect;
        ImageView iv_rescource_like;
        TextView tv_rescource_collect_num;
        TextView tv_rescource_like_num;


    }
}
