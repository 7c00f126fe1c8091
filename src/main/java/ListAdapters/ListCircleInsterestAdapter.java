/*
 * Shows a list of users as rows with an avatar and a nicheng text. Each entry is a raw list read
 * by index: element 0 is the image URL and element 1 is the nicheng, both turned into strings. Row
 * views are reused through a ViewHolder stored in the view tag.
 */
package ListAdapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class ListCircleInsterestAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArrayList> lists;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    protected ViewHolder holder;

    public ListCircleInsterestAdapter(final ArrayList<ArrayList> lists, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.lists = lists;
        this.context = context;
    }

    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_circle_insterest_item, parent, false);
            holder = new ViewHolder();
            holder.userimg = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.nicheng = (TextView) convertView.findViewById(R.id.tv_nicheng);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Logs every entry as it is bound, under the tag mytest.
        Log.i("mytest","----------------++" +lists.get(position));
        if (lists.size()>0) {
            // An empty entry skips binding, so a reused row keeps the image and text of its
            // earlier position.
            if (lists.get(position).size()>0) {
                String userimg = lists.get(position).get(0).toString();
                String nicheng = lists.get(position).get(1).toString();
                // The image loads in the background, and a failed load shows the default image.
                Picasso.with(context).load(userimg).error(R.mipmap.defualt_img).into(holder.userimg);
                holder.nicheng.setText(nicheng);
            }
        }
        return convertView;
    }


    private class ViewHolder {
        ImageView userimg;
        TextView nicheng;

    }

}
