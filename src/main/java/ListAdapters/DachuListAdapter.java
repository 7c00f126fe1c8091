/*
 * Shows one row per Chu with name, title, avatar and description, and colours the start of the
 * description red. getView reuses rows through a ViewHolder and loads the avatar from the item's
 * image URL. setList swaps the data without notifying, so the caller must call
 * notifyDataSetChanged.
 */
package ListAdapters;

import Model.Chu;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class DachuListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so the caller and the adapter share one list.
     */
    private ArrayList<Chu> chuArrayList = new ArrayList<>();
    private Context context;
    protected ViewHolder holder;
    private LayoutInflater inflater;


    public DachuListAdapter(Context context,ArrayList<Chu> list){

        this.context = context;
        inflater = LayoutInflater.from(context);
        chuArrayList = list;
    }

    @Override
    public int getCount() {
        return chuArrayList.size();
    }

    @Override
    public Chu getItem(int position) {
        return chuArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder{
        TextView txtTitle;
        TextView txtIntro;
        TextView txtDetail;
        ImageView imgAvatar;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Chu chu = chuArrayList.get(position);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_dachu_item,parent,false);

            holder.txtTitle = (TextView)convertView.findViewById(R.id.txt_name);
            holder.txtIntro = (TextView)convertView.findViewById(R.id.txt_intro);
            holder.txtDetail = (TextView)convertView.findViewById(R.id.txt_detail);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.ibtn_avatar);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.txtTitle.setText(chu.getName());
        holder.txtIntro.setText(chu.getTitle());
        SpannableString sp = new SpannableString(chu.getDescription());
        // The span covers as many characters as the link count has digits, e.g. 12 gives "12" and
        // colours characters 0–1. The description must begin with that number and be at least that
        // long, or setSpan throws IndexOutOfBoundsException.
        String s = chu.getLinkenum()+"";
        sp.setSpan(new ForegroundColorSpan(Color.RED),0,s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//highlight the leading link count
        holder.txtDetail.setText(sp);//different colors for texts
        // Recycled rows may show the previous avatar until the new load finishes.
        Picasso.with(context).load(chu.getImgUrl()).into(holder.imgAvatar);

        return convertView;
    }

    public void setList(ArrayList<Chu> list){
        chuArrayList = list;
    }
}
