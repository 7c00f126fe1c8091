/*
 * Binds the user's own MyTopList entries to rows that show the list title and up to three top
 * entries, each with a cover, a name and a rank label. getView reuses rows through a ViewHolder
 * stored in the view's tag and resets every slot on each bind. The divider layout below each row
 * is removed from the last row. The adapter holds the caller's list by reference, and setList
 * replaces it without notifying the list view.
 */
package ListAdapters;

import Model.MyTopList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * 我的榜单列表适配器
 */
public class MyTopListAdapter extends BaseAdapter {
    private LayoutInflater minflater;
    /**
     * The empty list set here is replaced by the constructor's argument.
     */
    private ArrayList<MyTopList> mMyTopLists = new ArrayList<>();
    /**
     * Shared across getView calls and overwritten on each one.
     */
    private ViewHolder holder;
    private Context mcontext;

    public MyTopListAdapter(Context context, ArrayList<MyTopList> myTopLists) {
        mMyTopLists = myTopLists;
        this.minflater = LayoutInflater.from(context);
        mcontext = context;
    }
    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
     * redraw.
     */
    public void setList(ArrayList<MyTopList> myTopLists) {
        this.mMyTopLists = myTopLists;
    }
    @Override
    public int getCount() {
        return  mMyTopLists.size();
    }

    @Override
    public Object getItem(int position) {
        return  mMyTopLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyTopList myTopList = mMyTopLists.get(position);

        // A new row is inflated against parent without being attached, and its views are looked up
        // once. Otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.list_mytoplist_item, parent, false);
            holder.tv_mytoplist_title = (TextView) convertView.findViewById(R.id.tv_mytoplist_title);
            holder.iv_mytoplist_cover_1 = (ImageView) convertView.findViewById(R.id.iv_mytoplist_cover_1);
            holder.tv_mytoplist_name_1 = (TextView) convertView.findViewById(R.id.tv_mytoplist_name_1);
            holder.tv_mytoplist_state_1 = (TextView) convertView.findViewById(R.id.tv_mytoplist_state_1);
            holder.iv_mytoplist_cover_2 = (ImageView) convertView.findViewById(R.id.iv_mytoplist_cover_2);
            holder.tv_mytoplist_name_2 = (TextView) convertView.findViewById(R.id.tv_mytoplist_name_2);
            holder.tv_mytoplist_state_2 = (TextView) convertView.findViewById(R.id.tv_mytoplist_state_2);
            holder.iv_mytoplist_cover_3 = (ImageView) convertView.findViewById(R.id.iv_mytoplist_cover_3);
            holder.tv_mytoplist_name_3 = (TextView) convertView.findViewById(R.id.tv_mytoplist_name_3);
            holder.tv_mytoplist_state_3 = (TextView) convertView.findViewById(R.id.tv_mytoplist_state_3);
            holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Only the list's own title is shown, with no creator name.
        holder.tv_mytoplist_title.setText(myTopList.getTitle());

        // The three slots are filled only when the list has at least three entries.
        if (myTopList.getTopLists().size() > 2) {
            // Each failed cover load falls back to defualt_img.
            Picasso.with(convertView.getContext()).load(myTopList.getTopLists().get(  0).getUrl()).error(R.mipmap.defualt_img).into( holder.iv_mytoplist_cover_1);
            // Entries 0, 1 and 2 go to slots 1, 2 and 3 with the fixed labels Top1 to Top3.
            // Entries after the third are not shown.
            holder.tv_mytoplist_name_1.setText( myTopList.getTopLists().get(0).getEnjoyname());
            holder.tv_mytoplist_state_1.setText("Top1");
            Picasso.with(convertView.getContext()).load( myTopList.getTopLists().get(1).getUrl()).error(R.mipmap.defualt_img).into(holder.iv_mytoplist_cover_2);
            holder.tv_mytoplist_name_2.setText( myTopList.getTopLists().get(1).getEnjoyname());
            holder.tv_mytoplist_state_2.setText("Top2");
            Picasso.with(convertView.getContext()).load( myTopList.getTopLists().get(2).getUrl()).error(R.mipmap.defualt_img).into( holder.iv_mytoplist_cover_3);
            holder.tv_mytoplist_name_3.setText(myTopList.getTopLists().get(2).getEnjoyname());
            holder.tv_mytoplist_state_3.setText("Top3");
        } else {
            // With fewer, the slots go back to their empty look, so a recycled row keeps nothing of
            // the list it showed before.
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.iv_mytoplist_cover_1);
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.iv_mytoplist_cover_2);
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.iv_mytoplist_cover_3);
            holder.tv_mytoplist_name_1.setText("");
            holder.tv_mytoplist_name_2.setText("");
            holder.tv_mytoplist_name_3.setText("");
            holder.tv_mytoplist_state_1.setText("");
            holder.tv_mytoplist_state_2.setText("");
            holder.tv_mytoplist_state_3.setText("");
        }

        // With 3 rows, position 2 gives 2 + 1 == 3, so ll_bottom becomes GONE and takes no space,
        // which makes the last row shorter than the rest. Every other row sets it VISIBLE again,
        // which undoes this on a reused row.
        if ((position + 1) == getCount()) {
            holder.ll_bottom.setVisibility(View.GONE);
        } else {
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView iv_mytoplist_cover_1;
        ImageView iv_mytoplist_cover_2;
        ImageView iv_mytoplist_cover_3;

        TextView tv_mytoplist_title;
        TextView tv_mytoplist_name_1;
        TextView tv_mytoplist_state_1;
        TextView tv_mytoplist_name_2;
        TextView tv_mytoplist_state_2;
        TextView tv_mytoplist_name_3;
        TextView tv_mytoplist_state_3;
        LinearLayout ll_bottom;
    }
}
