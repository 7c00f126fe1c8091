/*
 * Renders a list of Comment objects as rows showing author, text, level, time and a like button.
 * getView takes the Comment for the position, gets or creates the row's ViewHolder, then writes
 * each field into its view. setListComment swaps the backing list but does not redraw.
 */
package ListAdapters;

import Model.Comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.R;

public class ListCommentAdapter extends BaseAdapter {

    /**
     * getCount and getView call methods on this list on every call, so it must not be null.
     */
    protected List<Comment> listComment;
    protected ViewHolder holder;
    private LayoutInflater inflater;
    private Context context;

    public ListCommentAdapter(Context context, List<Comment> listComment) {
        this.listComment = listComment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return listComment.size();
    }

    public Comment getItem(int position) {
        return listComment.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public void setListComment(ArrayList<Comment> comments) {
        // Nothing here notifies the view. Call notifyDataSetChanged afterwards so the new comments
        // appear.
        this.listComment = comments;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Comment comment = listComment.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_comment_item, parent, false);
            holder.txtAuthor = (TextView) convertView.findViewById(R.id.txt_username);
            holder.txtComment = (TextView) convertView.findViewById(R.id.txt_comment);
            holder.ibtnLike = (ImageButton) convertView.findViewById(R.id.ibtn_like);
            holder.txtLevel = (TextView) convertView.findViewById(R.id.txt_level);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtAuthor.setText(comment.getAuthor());
        holder.txtComment.setText(comment.getComment());
        holder.txtLevel.setText(comment.getLevel());
        holder.txtTime.setText(comment.getDistime());
        // A recycled row starts unliked, whatever the comment it showed before.
        holder.ibtnLike.setImageResource(R.mipmap.heart);
        // A fresh listener replaces the one a reused row carried. A tap only swaps the button's
        // image and nothing is written to the Comment, so the liked look is lost when the row is
        // bound again.
        holder.ibtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageButton) v).setImageDrawable(context.getResources().getDrawable(R.mipmap.dz_on));

            }
        });
        return convertView;
    }

    private class ViewHolder {
        /**
         * Filled once when a row is inflated, then reused on every later bind of that row.
         */
        public TextView txtComment, txtAuthor, txtLevel, txtTime;
        public ImageButton ibtnLike;
    }

}
