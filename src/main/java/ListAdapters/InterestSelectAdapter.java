/*
 * Shows the selected interest names as plain text rows, reusing each row's TextView through a
 * ViewHolder kept in the view's tag.
 */
package ListAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class InterestSelectAdapter extends BaseAdapter {

    private ArrayList<String> selectedInterest=new ArrayList<String>();
    private Context context;
    private LayoutInflater inflater;
    protected ViewHolder holder;

    public InterestSelectAdapter(Context context,ArrayList<String> selectedInterest){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.selectedInterest=selectedInterest;
    }

    @Override
    public int getCount() {
        return selectedInterest.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedInterest.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id -1, so ids do not identify rows.
        return -1;
    }
    /**
     * Only swaps the reference, so notifyDataSetChanged has to follow for the list to redraw.
     */
    public void setSelectedInterest(ArrayList<String> list) {
        this.selectedInterest = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.list_interest_select,parent,false);
            holder.name= (TextView) convertView.findViewById(R.id.txt_interest_name);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The string at this position is the row's whole content, set on every bind so a recycled
        // row drops its old name.
        holder.name.setText(selectedInterest.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView name;

    }
}
