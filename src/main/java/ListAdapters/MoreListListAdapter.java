/*
 * Binds a list of MyTopList entries to rows, each titled with the creator's name and the list
 * title. Each row shows up to three top entries, each with a cover, a name and a rank label.
 * getView reuses rows through a ViewHolder kept in the view's tag and resets every slot on each
 * bind, so a reused row never keeps data from the list it showed before. The separator below each
 * row is hidden on the last row.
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

public class MoreListListAdapter extends BaseAdapter {
    private LayoutInflater minflater;
    /**
     * The empty list set here is replaced by the constructor's argument, so the field ends up
     * holding the caller's list by reference.
     */
    private ArrayList<MyTopList> mMyTopLists = new ArrayList<>();
    /**
     * Shared across getView calls and overwritten on each one.
     */
    private ViewHolder holder;
    private Context mcontext;

    public MoreListListAdapter(Context context, ArrayList<MyTopList> myTopLists) {
        mMyTopLists = myTopLists;
        this.minflater = LayoutInflater.from(context);
        mcontext = context;
    }
    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must call it
     * for the list view to redraw.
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
        } else
            holder = (ViewHolder) convertView.getTag();
        // The title joins the nickname, fixed text and the list title in quotes. Through Java
        // string concatenation, a null nickname or title shows as "null".
        holder.tv_mytoplist_title.setText(myTopList.getNicheng() + "创建了相关榜单 \"" +  myTopList.getTitle() + "\"");

        // The three slots are filled only when the list has at least three entries.
        if (myTopList.getTopLists().size() > 2) {
            // Each failed cover load falls back to defualt_img.
            Picasso.with(convertView.getContext()).load(myTopList.getTopLists().get(  0).getUrl()).error(R.mipmap.defualt_img).into( holder.imageView_cover_1);
            // Entries 0, 1 and 2 go to slots 1, 2 and 3 with the fixed labels Top1 to Top3.
            // Entries after the third are not shown.
            holder.txt_name_1.setText( myTopList.getTopLists().get(0).getEnjoyname());
            holder.txt_state_1.setText("Top1");
            Picasso.with(convertView.getContext()).load( myTopList.getTopLists().get(1).getUrl()).error(R.mipmap.defualt_img).into(holder.imageView_cover_2);
            holder.txt_name_2.setText( myTopList.getTopLists().get(1).getEnjoyname());
            holder.txt_state_2.setText("Top2");
            Picasso.with(convertView.getContext()).load( myTopList.getTopLists().get(2).getUrl()).error(R.mipmap.defualt_img).into( holder.imageView_cover_3);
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

        // With 5 rows, position 4 gives 4 + 1 == 5, so only that row hides the separator.
        // INVISIBLE keeps the separator's space, so the last row stays as tall as the others. The
        // else branch makes a reused row show the separator again.
        if ((position + 1) == getCount()) {
            holder.toplist_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.toplist_bottom.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView imageView_cover_1;
        ImageView imageView_cover_2;
        ImageView imageView_cover_3;

        TextView tv_mytoplist_title;
        TextView txt_name_1;
        TextView txt_state_1;
        TextView txt_name_2;
        TextView txt_state_2;
        TextView txt_name_3;
        TextView txt_state_3;
        LinearLayout toplist_bottom;
    }
}
