/*
 * Shows one row per MyTopList: a heading built from the creator's nickname and the list title,
 * then the cover, name and a Top1 to Top3 label for each of the list's first three entries. A
 * bottom area is shown under every row except the last. Rows are recycled through a ViewHolder
 * kept as the view's tag. Every slot is rewritten on each bind, either with entry data or with the
 * default image and empty text.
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

public class ProductTopListAdapter extends BaseAdapter {
    private ArrayList<MyTopList> mMyTopLists = new ArrayList<MyTopList>();
    private LayoutInflater minflater;
    private Context mcontext;
    private ViewHolder holder;

    public ProductTopListAdapter(Context context, ArrayList<MyTopList> myTopLists) {
        mMyTopLists = myTopLists;
        minflater = LayoutInflater.from(context);
        mcontext = context;
    }
    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setList(ArrayList<MyTopList> myTopLists){
    	mMyTopLists = myTopLists;
    }

    @Override
    public int getCount() {
        return mMyTopLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyTopLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyTopList myTopList = mMyTopLists.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.list_toplist_product_item, parent, false);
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The heading is the nickname, a fixed phrase, then the list title in double quotes.
        holder.tv_mytoplist_title.setText(myTopList.getNicheng() + "创建了相关榜单 \"" + myTopList.getTitle() + "\"");
        // Entries are filled only when the list has at least three items.
        if(myTopList.getTopLists().size() > 2) {
            // A failed load shows the default image.
            Picasso.with(convertView.getContext())
                    .load(myTopList.getTopLists().get(0).getUrl())
                    .error(R.mipmap.defualt_img)
                    .into(holder.iv_mytoplist_cover_1);
            // Names come from getEnjoyname of entries 0, 1 and 2; entries past the third are not
            // shown.
            holder.tv_mytoplist_name_1.setText(myTopList.getTopLists().get(0).getEnjoyname());
            // Labels are fixed per slot and are not taken from the entry.
            holder.tv_mytoplist_state_1.setText("Top1");
            Picasso.with(convertView.getContext())
                    .load(myTopList.getTopLists().get(1).getUrl())
                    .error(R.mipmap.defualt_img)
                    .into(holder.iv_mytoplist_cover_2);
            // Slot 2 repeats slot 1's pattern with entry 1.
            holder.tv_mytoplist_name_2.setText(myTopList.getTopLists().get(1).getEnjoyname());
            holder.tv_mytoplist_state_2.setText("Top2");
            Picasso.with(convertView.getContext())
                    .load(myTopList.getTopLists().get(2).getUrl())
                    .error(R.mipmap.defualt_img)
                    .into(holder.iv_mytoplist_cover_3);
            // Slot 3 repeats the pattern with entry 2.
            holder.tv_mytoplist_name_3.setText(myTopList.getTopLists().get(2).getEnjoyname());
            holder.tv_mytoplist_state_3.setText("Top3");
        } else {
            // With fewer, the slots go back to their empty look, so a recycled row keeps nothing of
            // the list it showed before.
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.iv_mytoplist_cover_1);
            // Loading the default drawable through Picasso also replaces any URL request still
            // pending for these views from an earlier bind.
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.iv_mytoplist_cover_2);
            Picasso.with(convertView.getContext()).load(R.mipmap.defualt_img).into(holder.iv_mytoplist_cover_3);
            // Names and labels are cleared as well as images, so no text from the row's earlier
            // list remains.
            holder.tv_mytoplist_name_1.setText("");
            holder.tv_mytoplist_name_2.setText("");
            holder.tv_mytoplist_name_3.setText("");
            holder.tv_mytoplist_state_1.setText("");
            holder.tv_mytoplist_state_2.setText("");
            holder.tv_mytoplist_state_3.setText("");
        }
        // Only the last row hides ll_bottom: with 5 rows, position 4 gives 4+1 == 5 and hides it,
        // while positions 0 to 3 show it. VISIBLE is set explicitly because a recycled row may
        // have been the last row before.
        if(position+1 == getCount()){
            holder.ll_bottom.setVisibility(View.GONE);
        }else{
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Static holder for the eleven views of one row, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        TextView tv_mytoplist_title;
        ImageView iv_mytoplist_cover_1;
        TextView tv_mytoplist_name_1;
        TextView tv_mytoplist_state_1;
        ImageView iv_mytoplist_cover_2;
        TextView tv_mytoplist_name_2;
        TextView tv_mytoplist_state_2;
        ImageView iv_mytoplist_cover_3;
        TextView tv_mytoplist_name_3;
        TextView tv_mytoplist_state_3;
        LinearLayout ll_bottom;
    }

}
