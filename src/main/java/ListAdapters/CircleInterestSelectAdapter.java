/*
 * Adapter that fills a grid with Interest items. Each row view is inflated once, and its cover and
 * name views are kept in a holder set as the view's tag. Every bind loads the cover through
 * Picasso, falling back to the default image on error, and marks the name when the interest is
 * selected. setInterests swaps the backing list.
 */
package ListAdapters;

import Model.Interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * Grid of recommended interests to pick for the circle: cover, name, and the name marked while
 * the interest is selected.
 */
public class CircleInterestSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Interest> interests;
    /**
     * Reassigned on every getView call, so it holds the views of whichever row was bound last.
     */
    protected ViewHolder holder;

    public CircleInterestSelectAdapter(Context context, ArrayList<Interest> interests) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.interests = interests;
    }

    /**
     * Only replaces the list; the grid shows the new data after notifyDataSetChanged on this
     * adapter.
     */
    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no rows.
        return (interests == null) ? 0 : interests.size();
    }

    public Object getItem(int position) {
        return interests.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the interest.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_circle_insterest_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_nicheng);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no child lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        Interest interest = interests.get(position);
        Picasso.with(context).load(interest.getImageURL()).error(R.mipmap.defualt_img).into(holder.cover);
        holder.name.setText(interest.getName());
        // A selected interest has its name on the pink mark.
        holder.name.setBackgroundResource(interest.isSelected() ? R.drawable.round_button_pink : 0);
        return convertView;
    }

    private class ViewHolder {
        ImageView cover;
        TextView name;
    }
}
