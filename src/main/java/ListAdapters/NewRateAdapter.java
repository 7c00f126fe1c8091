/*
 * Binds a list of NewRate items to cells that each show the item's number text, styled from the
 * item's note and waive values, with the one position last passed to setSeclection highlighted.
 * getView reuses recycled cells through a ViewHolder kept as the view's tag. It resets the text
 * colour on every bind, so a cell's background, tag icon and colour follow only the current item
 * and the selection.
 */
package ListAdapters;

import Model.Interest;
import Model.NewRate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.R;

public class NewRateAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    protected ViewHolder holder;
    private List<NewRate> newRateArrayList = new ArrayList<NewRate>();
    /**
     * Selected position; -1 matches no cell because positions start at 0.
     */
    private int clickTemp = -1;
    private Interest product = new Interest();

    public NewRateAdapter(Context context, List<NewRate> newRateArrayList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.newRateArrayList = newRateArrayList;
    }

    /**
     * Only stores the position; cells change only when getView runs again, so the caller must
     * refresh the list afterwards.
     */
    public void setSeclection(int position) {
        clickTemp = position;
        Log.i("TagAdapter", "setSeclection: " + position);
    }

    @Override
    public int getCount() {
        return newRateArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return newRateArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NewRate newRate = newRateArrayList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_new_rate_num, parent, false);
            holder.rate_num = (TextView) convertView.findViewById(R.id.rate_num);
            holder.rate_tag = (ImageView) convertView.findViewById(R.id.rate_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.rate_num.setText(newRate.getNewRatenum());
        // Back to the layout's colour, so a cell that was gray before doesn't stay gray.
        holder.rate_num.setTextColor(0xff333333);
        // Three cases. An empty note with waive 0 is blue and can take the selected look. An empty
        // note with waive 2 stays a plain blue frame even when selected. Anything else is gray,
        // including a null note, since "".equals(null) is false.
        if ("".equals(newRate.getNote()) && newRate.getWaive() == 0) {
            holder.rate_tag.setVisibility(View.INVISIBLE);
            holder.rate_num.setBackgroundResource(R.mipmap.btn_newrate_blue_frame);
            if (clickTemp == position) {
                holder.rate_num.setBackgroundResource(R.mipmap.btn_newrate_allblue_bg);
            } else {
                holder.rate_num.setBackgroundResource(R.mipmap.btn_newrate_blue_frame);
            }
        } else if ("".equals(newRate.getNote()) && newRate.getWaive() == 2) {
            holder.rate_tag.setVisibility(View.INVISIBLE);
            holder.rate_num.setBackgroundResource(R.mipmap.btn_newrate_blue_frame);

        } else {
            holder.rate_num.setBackgroundResource(R.mipmap.btn_newrate_gray_frame);
            // Within the gray case, only the note 弃番 shows the tag icon and can take the selected
            // background; other notes hide the icon and make the number view not clickable.
            if("弃番".equals(newRate.getNote())){
                holder.rate_tag.setVisibility(View.VISIBLE);
                if (clickTemp == position) {
                    holder.rate_num.setBackgroundResource(R.mipmap.btn_newrate_allblue_bg);
                } else {
                    holder.rate_num.setBackgroundResource(R.mipmap.btn_newrate_gray_frame);
                }
            }else{
                holder.rate_tag.setVisibility(View.INVISIBLE);
                holder.rate_num.setClickable(false);
            }
            holder.rate_num.setTextColor(0xffb5b5b5);
        }
        return convertView;
    }

    /**
     * Swaps the backing list without notifying the view; call notifyDataSetChanged after it.
     */
    public void setList(List<NewRate> newRatesList) {
        this.newRateArrayList = newRatesList;
    }

    private class ViewHolder {
        TextView rate_num;
        ImageView rate_tag;
    }

}
