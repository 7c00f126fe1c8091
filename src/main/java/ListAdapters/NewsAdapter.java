/*
 * Binds MainContent items to news rows showing avatar, cover, title and author name, with Picasso
 * loading both images from the item's URLs. Each bind stores the row position as the tag of its
 * views, and one listener created per bind reads that tag at click time to find the item. A
 * recycled row therefore always acts on the item it shows now. The option button opens a bottom
 * popup from showCollect that can collect the item on the server, open a repost screen or close;
 * avatar taps open the user screen and row taps open the content screen.
 */
package ListAdapters;

import de.hdodenhof.circleimageview.CircleImageView;

import DataBase.JsonReader;

import Model.Interest;
import Model.MainContent;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleRepostActivity;
import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;

public class NewsAdapter extends BaseAdapter {
    protected ArrayList<MainContent> listMainContents;
    private LayoutInflater inflater;
    protected ViewHolder holder;
    private Context context;

    public NewsAdapter(Context context, ArrayList<MainContent> listMainContents) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MainContent mainContent = listMainContents.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_news_item, parent, false);

            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtUsername = (TextView) convertView.findViewById(R.id.txt_username);
            holder.ibtnAvatar = (CircleImageView) convertView.findViewById(R.id.ibtn_avatar);
            holder.ibtnOption = (ImageView) convertView.findViewById(R.id.ibtn_option);
            holder.imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are rewritten on every bind, because a recycled view still carries the position of
        // the row it showed before.
        holder.ibtnAvatar.setTag(position);
        holder.imgCover.setTag(position);
        holder.layout.setTag(position);
        holder.ibtnOption.setTag(position);

        // Picasso ties each request to its target view, so loading into a recycled ImageView
        // replaces the request made for its previous row.
        Picasso.with(context).load(mainContent.getAuthorURL()).into(holder.ibtnAvatar);
        Picasso.with(context).load(mainContent.getCover()).into(holder.imgCover);
        holder.txtTitle.setText(mainContent.getTitle());
        holder.txtUsername.setText(mainContent.getSourceUser());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position stored during the last bind; the item is looked up from
                // the current list at the moment of the click.
                final int current = (int) v.getTag();
                final MainContent currentContent = listMainContents.get(current);
                // Branches by view id: the option button and the avatar have their own cases, and
                // every other view given this listener, which here is only the row layout, opens
                // the content screen.
                switch (v.getId()) {
                    case R.id.ibtn_option:
                        showCollect(v, currentContent);
                        break;
                    case R.id.ibtn_avatar:
                        Intent intent = new Intent(context, UserActivity.class);
                        // The user screen receives an Interest built from the content's uid, under
                        // the extra key result.
                        Interest interest = new Interest(currentContent.getUid());
                        intent.putExtra("result", interest);
                        context.startActivity(intent);
                        break;
                    default:
                        Intent intentContent = new Intent(context, ContentActivity.class);
                        intentContent.putExtra("content", currentContent);
                        context.startActivity(intentContent);
                        break;
                }
            }
        };
        holder.ibtnAvatar.setOnClickListener(onClickListener);
        holder.ibtnOption.setOnClickListener(onClickListener);
        holder.layout.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Replaces the list reference without notifying the view; call notifyDataSetChanged
     * afterwards.
     */
    public void setList(ArrayList<MainContent> listMainContents) {
        this.listMainContents = listMainContents;
    }

    private class ViewHolder {
        TextView txtTitle;
        TextView txtUsername;
        CircleImageView ibtnAvatar;
        ImageView imgCover;
        ImageView ibtnOption;
        RelativeLayout layout;
    }

    /**
     * Builds a focusable popup filling the window from pop_upload_image, makes the repost button
     * visible and relabels the storage button. The popup is shown at the bottom of the window that
     * holds view; view serves only to locate that window.
     */
    public void showCollect(View view, final MainContent content) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup vPopupWindow = (ViewGroup) mLayoutInflater.inflate(R.layout.pop_upload_image, null, false);
        final PopupWindow pwSc = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button btn_cancel = (Button) pwSc.getContentView().findViewById(R.id.btn_cancel),
                btn_take_storage = (Button) pwSc.getContentView().findViewById(R.id.btn_take_storage),
                btn_repost = (Button) pwSc.getContentView().findViewById(R.id.btn_repost);
        btn_repost.setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) pwSc.getContentView().findViewById(R.id.layout_clear);
        btn_take_storage.setText("收藏");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four views. Cancel and the layout_clear area close the
                // popup, the storage button posts a collect request, and the remaining view, the
                // repost button, closes the popup and opens the repost screen with the content.
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        pwSc.dismiss();
                        break;
                    case R.id.btn_take_storage:
                        // The request path carries type=4 and the content id. Only on success is
                        // the item marked collected with iscollect 1, the list refreshed and the
                        // popup closed; on failure nothing is done and the popup stays open.
                        JsonReader.post("Content?type=4&conid=" + content.getId(), new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                content.setIscollect(1);
                                notifyDataSetChanged();
                                pwSc.dismiss();
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            }
                        });
                        break;
                    case R.id.layout_clear:
                        pwSc.dismiss();
                        break;
                    default:
                        pwSc.dismiss();
                        Intent intent = new Intent(context, CircleRepostActivity.class);
                        intent.putExtra("content", content);
                        // The content object itself is passed as the extra under the key content,
                        // the same key the row click uses for the content screen.
                        context.startActivity(intent);
                        break;
                }
            }
        };
        btn_repost.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
        btn_take_storage.setOnClickListener(listener);
        layout.setOnClickListener(listener);
        pwSc.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
