/*
 * Shows one row per MyTopList, with the list's title and, when the list holds at least three
 * entries, the cover, name and rank label of its first three. Rows are recycled through a
 * ViewHolder kept as the row view's tag, so each bind overwrites every slot, title, cover, name
 * and label, and the bottom strip's visibility. setList only swaps the backing list, so a caller
 * must also call notifyDataSetChanged before the change shows. The bottom strip is hidden on the
 * last row and shown on all others.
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

public class TopListListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list and keeps only the reference, so later
     * changes to that list appear at the next bind.
     */
    private ArrayList<MyTopList> mMyTopLists = new ArrayList<MyTopList>();
    private LayoutInflater minflater;
    private Context mcontext;
    /**
     * This one field is shared by all rows, and it points at the holder of whichever row getView
     * bound last.
     */
    private ViewHolder holder;
    public TopListListAdapter(Context context, ArrayList<MyTopList> myTopLists) {
        mMyTopLists = myTopLists;
        this.minflater = LayoutInflater.from(context);
        mcontext = context;
    }
    public void setList(ArrayList<MyTopList> myTopLists){
        mMyTopLists = myTopLists;
    }
    @Override
    public int getCount() {
        // The list is read with no null check, so a null list passed in throws here.
        return mMyTopLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyTopLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyTopList myTopList = mMyTopLists.get(position);

        // A null convertView means no view is free for reuse, so a row is inflated and its child
        // lookups are cached in a new holder. Otherwise the cached holder is read back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.list_toplist_list_item, parent, false);
            holder.tv_mytoplist_title = (TextView) convertView.findViewById(R.id.tv_mytoplist_title);
            holder.imageView_cover_1 = (ImageView) convertView.findViewById(R.id.imageView_cover_1);
            holder.txt_name_1 = (TextView) convertView.findViewById(R.id.txt_name_1);
            holder.txt_state_1 = (TextView) convertView.findViewById(R.id.txt_state_1);
            holder.imageView_cover_2 = (ImageView) convertView.findViewById(R.id.imageView_cover_2);
            holder.txt_name_2 = (TextView) convertView.findViewById(R.id.txt_name_2);
            holder.txt_state_2 = (TextView) convertView.findViewById(R.id.txt_state_2);
            holder.imageView_cover_3 = (ImageView) convertView.findViewById(R.id.imageView_cover_3);
            holder.txt_name_3 = (TextView) convertView.findViewById(R.id.txt_name_3);
            holder.txt_state_3 = (TextView) convertView.findViewById(R.id.txt_state_3);
            holder.toplist_bottom = (LinearLayout) convertView.findViewById(R.id.toplist_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_mytoplist_title.setText(myTopList.getTitle());
        // The test size() > 2 needs three or more entries, which keeps get(0), get(1) and get(2)
        // in range. A list of exactly two entries takes the else branch and shows none of them.
        if(myTopList.getTopLists().size()>2) {
            Picasso.with(convertView.getContext()).load(myTopList.getTopLists().get(0).getUrl()).error(R.mipmap.defualt_img).into(holder.imageView_cover_1);
            holder.txt_name_1.setText(myTopList.getTopLists().get(0).getEnjoyname());
            holder.txt_state_1.setText("Top1");

            Picasso.with(convertView.getContext()).load(myTopList.getTopLists().get(1).getUrl()).error(R.mipmap.defualt_img).into(holder.imageView_cover_2);
            holder.txt_name_2.setText(myTopList.getTopLists().get(1).getEnjoyname());
            holder.txt_state_2.setText("Top2");

            Picasso.with(convertView.getContext()).load(myTopList.getTopLists().get(2).getUrl()).error(R.mipmap.defualt_img).into(holder.imageView_cover_3);
            holder.txt_name_3.setText(myTopList.getTopLists().get(2).getEnjoyname());
            holder.txt_state_3.setText("Top3");
        } else {
            // With fewer, the slots go back to their empty look, so a recycled row keeps nothing of
            // the list it showed before.
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.imageView_cover_1);
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.imageView_cover_2);
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.imageView_cover_3);
            holder.txt_name_1.setText("");
            holder.txt_name_2.setText("");
            holder.txt_name_3.setText("");
            holder.txt_state_1.setText("");
            holder.txt_state_2.setText("");
            holder.txt_state_3.setText("");
        }

        // This picks the last row. With 4 lists, only position 3 hides the strip. INVISIBLE keeps
        // the strip's space. The else branch has to set VISIBLE again, or a recycled view that was
        // last would stay hidden.
        if((position + 1) == getCount()){
            holder.toplist_bottom.setVisibility(View.INVISIBLE);
        }else {
            holder.toplist_bottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Caches the views found once per inflated row, so rebinding a row skips findViewById.
     */
    private static class ViewHolder{
        LinearLayout toplist_bottom;
        TextView tv_mytoplist_title;
        ImageView imageView_cover_1;
        TextView txt_name_1;
        TextView txt_state_1;
        TextView txt_name_2;
        ImageView imageView_cover_2;
        TextView txt_state_2;
        ImageView imageView_cover_3;
        TextView txt_name_3;
        TextView txt_state_3;
    }
}
