/*
 * Shows a list of MyComment entries, each row with the commented content's title and the comment
 * text. Rows are reused through a ViewHolder kept in the view's tag.
 */
package ListAdapters;

import Model.MyComment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * 我的评论
 */
public class MyCommentAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount and getView read whichever list is current.
     */
    protected List<MyComment> listComment;
    protected ViewHolder holder;
    LayoutInflater inflater;
    Context context;

    private class ViewHolder {
        TextView txtTitle;
        TextView txtComment;
    }

    public MyCommentAdapter(Context context , List<MyComment> listComment ) {
        this.listComment = listComment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return listComment.size();
    }

    @Override
    public MyComment getItem(int position) {
        return listComment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes only an ArrayList, though the field is a List. It does not notify the list view, so
     * the caller calls notifyDataSetChanged after the swap.
     */
    public void setListComment(ArrayList<MyComment> comments){
        this.listComment = comments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyComment myComment = listComment.get( position);

        // New rows inflate list_mycomment_item against parent without being attached, and reused
        // rows get their holder from the tag. Both text views are set on every bind, so nothing
        // from an earlier item stays.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_mycomment_item, parent, false);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_content_title);
            holder.txtComment = (TextView) convertView.findViewById(R.id.txt_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtTitle.setText(myComment.getContentTitle());
        holder.txtComment.setText(myComment.getComment());

        return convertView;
    }
}
