/*
 * Lists Interest items as rows with a cover, a name, an intro and a status block that depends on
 * the item's interest type. getView fetches the item, reuses or builds the row's ViewHolder, and
 * loads the cover with Picasso. A switch on the type then decides which parts of the status block
 * show and what the count and value texts say. Types 0 and 4 and any unknown value hide the block,
 * while types 1 to 3 show it with a score or sum. setList swaps the backing list, and the caller
 * triggers the redraw.
 */
package ListAdapters;

import Model.Interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class ListInterestAdapter extends BaseAdapter {


    /**
     * The constructor replaces this empty list with its argument, so getCount depends on that
     * argument not being null.
     */
    protected ArrayList<Interest> listInterest = new ArrayList<Interest>();
    /**
     * Reassigned on each getView call to the holder of the row currently being bound.
     */
    protected ViewHolder holder;
    private LayoutInflater inflater;
    private Context context;


    public ListInterestAdapter(Context context, ArrayList<Interest> listInterest) {
        this.listInterest = listInterest;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return listInterest.size();
    }

    public void setList(ArrayList<Interest> listInterest) {
        this.listInterest = listInterest;
    }

    public Interest getItem(int position) {
        return listInterest.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Interest interest = listInterest.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_interest_item, parent, false);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holder.imageView_cover = (RoundedImageView) convertView.findViewById(R.id.imageView_cover);
            holder.tv_newrate_follow = (TextView) convertView.findViewById(R.id.tv_newrate_follow);
            holder.tv_interest_value = (TextView) convertView.findViewById(R.id.tv_interest_value);
            holder.iv_interest_loveicon = (ImageView) convertView.findViewById(R.id.iv_interest_loveicon);
            holder.tv_newrate_time = (TextView) convertView.findViewById(R.id.tv_newrate_time);
            holder.iv_newrate_state = (ImageView) convertView.findViewById(R.id.iv_newrate_state);
            holder.layout_interest_state = (LinearLayout) convertView.findViewById(R.id.layout_interest_state);
            holder.layout_NewRate_state = (LinearLayout) convertView.findViewById(R.id.layout_NewRate_state);
            holder.layout_item_state = (LinearLayout) convertView.findViewById(R.id.layout_item_state);
            holder.bt_newrate_comment = (Button) convertView.findViewById(R.id.bt_newrate_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置封面
        String imgUrl = listInterest.get(position).getImageURL();
        // The cover loads in the background, and a failed load falls back to the default image.
        Picasso.with(context).load(imgUrl).error(R.mipmap.defualt_img).into(holder.imageView_cover);

        //作品名和介绍
        if (interest.getName().length()>10){
            // Names over 10 characters are cut to their first 10 characters plus "...". A
            // 12-character name therefore shows as 13 characters.
            holder.txt_name.setText(interest.getName().substring(0,10).toString()+"...");
        }else {
            holder.txt_name.setText(interest.getName());
        }

        holder.txt_intro.setText(interest.getIntro());
        //状态

        switch (interest.getInterestType()) {
            case 0:
                // Type 0 hides the whole status block and shows only the count.
                holder.layout_item_state.setVisibility(View.GONE);
                holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
                break;
            case 1:
                holder.layout_item_state.setVisibility(View.VISIBLE);
                holder.layout_interest_state.setVisibility(View.VISIBLE);
                holder.layout_NewRate_state.setVisibility(View.GONE);
                holder.tv_interest_value.setVisibility(View.VISIBLE);
                holder.iv_interest_loveicon.setVisibility(View.GONE);
                // Only an anime value of 99 shows the average score. Any other value shows the
                // placeholder score and the other count wording.
                if (interest.getAnime() == 99) {
                    holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
                    // An average of exactly 0.0 shows the placeholder, and exactly 10.0 shows as
                    // "10" with no decimal place.
                    if (interest.getAvg()==0.0){
                        holder.tv_interest_value.setText("评分\n暂无");
                    }else if (interest.getAvg()==10.0){
                        holder.tv_interest_value.setText("评分\n" +"10");
                    }else {
                        // One decimal place followed by a space, so an average of 7.36 becomes
                        // "7.4 ". DecimalFormat rounds half-even by default.
                        DecimalFormat df = new DecimalFormat("0.0 ");
                        holder.tv_interest_value.setText("评分\n"+df.format(interest.getAvg()));
                    }
                    
                } else {
                    holder.tv_interest_value.setText("评分\n暂无");
                    holder.tv_newrate_follow.setText(interest.getNumber()+" 人正在追");
                }
                break;
            case 2:
                holder.layout_item_state.setVisibility(View.VISIBLE);
                holder.layout_interest_state.setVisibility(View.VISIBLE);
                // Type 2 shows the love icon, while types 1 and 3 hide it.
                holder.iv_interest_loveicon.setVisibility(View.VISIBLE);
                holder.tv_interest_value.setVisibility(View.VISIBLE);
                // A sum of zero shows the placeholder. Otherwise the sum is printed with no
                // fraction and no grouping, so 12345 shows as 12345 and a sum of 12.6 would show
                // as 13.
                if (interest.getSum() == 0) {
                    holder.tv_interest_value.setText("真爱度\n暂无");
                } else {
                    DecimalFormat df = new DecimalFormat("0");
                    holder.tv_interest_value.setText("真爱度\n" + df.format(interest.getSum()));
                }
                holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
                break;
            case 3:
                holder.layout_item_state.setVisibility(View.VISIBLE);
                holder.layout_interest_state.setVisibility(View.VISIBLE);
                holder.tv_interest_value.setVisibility(View.VISIBLE);
                holder.iv_interest_loveicon.setVisibility(View.GONE);
                // Same zero rule as type 2, but with a different label and no icon.
                if (interest.getSum() == 0) {
                    holder.tv_interest_value.setText("关注度\n暂无");
                } else {
                    DecimalFormat df = new DecimalFormat("0");
                    holder.tv_interest_value.setText("关注度\n" + df.format(interest.getSum()));
                }
                holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
                break;
            case 4:
                // Type 4 is handled exactly like type 0 and the default branch.
                holder.layout_item_state.setVisibility(View.GONE);
                holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
                break;
            default:
                //隐藏状态
                holder.layout_item_state.setVisibility(View.GONE);
                holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
                break;
        }

        return convertView;
    }

    /**
     * The private fields still work here because an outer class can read its inner class's private
     * members.
     */
    private class ViewHolder {
        public TextView txt_name, txt_intro;
        public ImageView imageView_cover;
        private TextView tv_interest_value, tv_newrate_follow,tv_newrate_time;
        private ImageView iv_interest_loveicon, iv_newrate_state;
        private LinearLayout layout_interest_state, layout_NewRate_state,layout_item_state;
        private Button bt_newrate_comment;


    }

}
