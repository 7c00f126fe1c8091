/*
 * Lists newly rated interests, each with a cover, a name cut to five characters and a follower
 * count. getView reuses rows through a ViewHolder kept in each view's tag and reads the
 * InterestMain at that position. setList replaces the list that getCount, getItem and getView
 * read.
 */
package ListAdapters;

import Model.InterestMain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class InterestNewRateAdapter extends BaseAdapter {
    protected ArrayList<InterestMain> newrates=new ArrayList<InterestMain>();
    private LayoutInflater inflater;
    private Context context;
    protected ViewHolder holder;//缓冲ViewHold

    public InterestNewRateAdapter(Context context,ArrayList<InterestMain> newrates){
        this.newrates=newrates;
        inflater= LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        return this.newrates.size();
    }
    public void setList(ArrayList<InterestMain> list) {
        this.newrates = list;
    }

    /**
     * Returns InterestMain rather than Object, so callers need no cast.
     */
    @Override
    public InterestMain getItem(int position) {
        return this.newrates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterestMain newrate=newrates.get(position);
        if(convertView==null){
            holder=new ViewHolder();
            // Uses the same row layout as InterestMyAdapter and inflates against parent without
            // attaching, so the row takes its layout params from the list.
            convertView=inflater.inflate(R.layout.list_interest_main_item,parent,false);
            holder.imageView_cover=(RoundedImageView)convertView.findViewById(R.id.imageView_cover);
            holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
            holder.txt_state=(TextView)convertView.findViewById(R.id.txt_state);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }
        String imgUrl=newrates.get(position).getImgurl();
        Picasso.with(context).load(imgUrl).error(R.mipmap.defualt_img).into(holder.imageView_cover);
        // Names longer than five UTF-16 chars are cut to the first five plus "...", so a
        // seven-character name shows five characters and an ellipsis, while names of five or fewer
        // show whole. getEnjoyname must not return null here.
        if(newrate.getEnjoyname().length()>5){
            holder.txt_name.setText(newrate.getEnjoyname().substring(0, 5).toString() + "...");
        }
        else{
            holder.txt_name.setText(newrate.getEnjoyname());
        }
        // Unlike InterestMyAdapter, every row shows the follower count whatever the interest type.
        holder.txt_state.setText(newrate.getLikenum()+"人正在追");
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView imageView_cover;
        TextView txt_name,txt_state;
    }
}
