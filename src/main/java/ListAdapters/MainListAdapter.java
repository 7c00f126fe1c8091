/*
 * Feeds a list view with MainContent rows and routes taps on a row into other screens. Each row
 * shows an avatar, a cover, a title, the text and a source line. getView reuses rows through a
 * ViewHolder kept in the view's tag. It also stamps each clickable child with its row position, so
 * one shared click listener can look the item up again when tapped. The avatar opens UserActivity,
 * the option button opens the bottom popup built by showCollect, and any other tapped part opens
 * ContentActivity.
 */
package ListAdapters;

import de.hdodenhof.circleimageview.CircleImageView;

import DataBase.JsonReader;

import Model.Interest;
import Model.MainContent;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleRepostActivity;
import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;

public class MainListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * This is the caller's list, stored by plain assignment, so changes made through the caller's
     * reference show up here. Every position given to getView or read back from a view tag indexes
     * into whichever list is held at that moment.
     */
    protected ArrayList<MainContent> listMainContents;
    /**
     * Holds the holder of the row bound most recently. It is overwritten on every getView call, so
     * it only means something inside that call.
     */
    protected ViewHolder holder;

    public MainListAdapter(Context context, ArrayList<MainContent> listMainContents) {
        this.listMainContents = listMainContents;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return listMainContents.size();
    }

    @Override
    public MainContent getItem(int position) {
        return listMainContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MainContent mainContent = listMainContents.get(position);

        // A null convertView means no row is free for reuse. A new row is then inflated against
        // parent without being attached, its child views are looked up once, and they are stored
        // in the tag. A reused row gets its holder back from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_main_item, parent, false);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
            holder.ibtnAvatar = (CircleImageView) convertView.findViewById(R.id.ibtn_avatar);
            holder.txtSourceUsername = (TextView) convertView.findViewById(R.id.txt_content_source1);
            holder.txtSourceInterest = (TextView) convertView.findViewById(R.id.txt_content_source2);
            holder.ibtnOption = (ImageButton) convertView.findViewById(R.id.ibtn_option);
            holder.imgCover = (ImageView) convertView.findViewById(R.id.ibtn_image1);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.base_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tags are rewritten on every bind because a reused row may have shown another
        // position. The click listener reads these tags, not the position captured here.
        holder.ibtnAvatar.setTag(position);
        holder.ibtnOption.setTag(position);
        holder.imgCover.setTag(position);
        holder.layout.setTag(position);


        Picasso.with(context).load(mainContent.getAuthorURL()).into(holder.ibtnAvatar);
        Picasso.with(context).load(mainContent.getCover()).into(holder.imgCover);
        holder.txtTitle.setText(mainContent.getTitle());
        holder.txtContent.setText(mainContent.getContext());

        // With no interest, only the user name shows and the interest line is hidden. Otherwise
        // the interest name is coloured blue over its whole length and placed between the fixed
        // prefix and suffix text; for a 5-character name the span runs from 0 to 5. Visibility is
        // set in both branches, so a reused row that hid the line shows it again.
        if (mainContent.getSourceInterest() == null) {
            holder.txtSourceUsername.setText(mainContent.getSourceUser());
            holder.txtSourceInterest.setVisibility(View.GONE);
        } else {
            SpannableString spanString = new SpannableString(mainContent.getSourceInterest());
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
            spanString.setSpan(span, 0, mainContent.getSourceInterest().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.txtSourceUsername.setText(mainContent.getSourceUser());

            holder.txtSourceInterest.setVisibility(View.VISIBLE);
            holder.txtSourceInterest.setText("来自'");
            holder.txtSourceInterest.append(spanString);
            holder.txtSourceInterest.append("'兴趣");
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag boxed the int position as an Integer, so this cast unboxes it. The view
                // id then picks the action.
                final MainContent currentContent = listMainContents.get((int) v.getTag());

                switch (v.getId()){
                    case R.id.ibtn_option:
                        showCollect(v, currentContent);
                        break;
                    // The user screen gets an Interest built only from the author's uid, under the
                    // "result" key.
                    case R.id.ibtn_avatar:
                        Intent intent = new Intent(context, UserActivity.class);
                        Interest interest = new Interest(currentContent.getUid());
                        intent.putExtra("result", interest);
                        context.startActivity(intent);
                        break;
                    // The cover image and the base layout both end up here and open the full
                    // content under the "content" key.
                    default:
                        Intent intent2 = new Intent(context, ContentActivity.class);
                        intent2.putExtra("content", currentContent);
                        context.startActivity(intent2);
                }
            }
        };

        holder.ibtnAvatar.setOnClickListener(onClickListener);
        holder.ibtnOption.setOnClickListener(onClickListener);
        holder.imgCover.setOnClickListener(onClickListener);
        holder.layout.setOnClickListener(onClickListener);

        return convertView;
    }
    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must call it
     * before the list view shows the new items.
     */
    public void setList(ArrayList<MainContent> listMainContents) {
        this.listMainContents = listMainContents;
    }


    private class ViewHolder {
        TextView txtTitle;
        TextView txtContent;
        TextView txtSourceUsername;
        TextView txtSourceInterest;
        CircleImageView ibtnAvatar;
        ImageView imgCover;
        ImageButton ibtnOption;
        LinearLayout layout;
    }

    /**
     * Builds a full-screen popup from pop_upload_image for one item, with the store button hidden
     * and the repost button shown. A tap on the background area, on cancel or on repost closes the
     * popup, and repost also opens CircleRepostActivity with the item under "content". The popup
     * is placed at the bottom of the window that holds the given view, which is why a view is
     * passed in along with the item.
     */
    public void showCollect(View view, final MainContent content)
    {
        // Inflated with no parent, so the size arguments given to the PopupWindow below decide its
        // size.
        ViewGroup vPopupWindow = (ViewGroup)((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_upload_image , null, false);

        //内容，宽度，高度
        final PopupWindow pwSc = new PopupWindow(vPopupWindow,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT , true);
        // The popup above matches its parent in width and height, so it fills the screen. The
        // true argument makes it focusable.
        Button btn_cancel = (Button)pwSc.getContentView().findViewById(R.id.btn_cancel);
        Button btn_take_storage = (Button)pwSc.getContentView().findViewById(R.id.btn_take_storage);
        Button btn_repost = (Button)pwSc.getContentView().findViewById(R.id.btn_repost);

        btn_take_storage.setVisibility(View.GONE);
        btn_repost.setVisibility(View.VISIBLE);

        LinearLayout layout = (LinearLayout)pwSc.getContentView().findViewById(R.id.layout_clear);
        btn_take_storage.setText("收藏");
        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                switch (v.getId()){
                    case R.id.btn_take_storage:
                        JsonReader.post("Content?type=4&conid=" + content.getId(), new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                content.setIscollect(1);
                                MainListAdapter.this.notifyDataSetChanged();
                                pwSc.dismiss();
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                            }
                        });

                        break;
                    // The layout_clear area takes clicks too, so a tap outside the buttons
                    // dismisses the popup.
                    case R.id.layout_clear:
                        pwSc.dismiss();
                        break;
                    case R.id.btn_cancel:
                        pwSc.dismiss();
                        break;
                    // Of the four views given this listener, only btn_repost has an id not handled
                    // above, so it is the one that reaches this branch.
                    default:
                        pwSc.dismiss();
                        Intent intent = new Intent(context, CircleRepostActivity.class);
                        intent.putExtra("content", content);
                        context.startActivity(intent);
                        break;
                }

            }
        };

        btn_repost.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
        btn_take_storage.setOnClickListener(listener);
        layout.setOnClickListener(listener);

        pwSc.showAtLocation(view, Gravity.BOTTOM , 0 ,0);
    }

}
