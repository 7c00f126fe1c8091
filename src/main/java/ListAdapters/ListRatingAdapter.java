/*
 * Lists Interest items in the same row layout as the interest list. For type 1, the status block
 * shows a release date, a state icon or a rating button instead of a score. getView binds the
 * cover, name and intro, then switches on the interest type, and every other type hides the rating
 * part. The rating button opens NewRatingActivity with the item attached, after setting the item's
 * episode to "1". setList swaps the backing list without redrawing.
 */
package ListAdapters;

import Model.Interest;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.NewRatingActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

public class ListRatingAdapter extends BaseAdapter {


    /**
     * The constructor replaces this empty list with its argument, and getCount calls size on it.
     */
    protected ArrayList<Interest> listInterest = new ArrayList<>();
    protected ViewHolder holder;
    private LayoutInflater inflater;
    private Context context;


    public ListRatingAdapter(Context context, ArrayList<Interest> listInterest) {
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

    /**
     * position is final so the click listener can capture it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Interest interest = listInterest.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_interest_item, parent, false);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holder.imageView_cover = (RoundedImageView) convertView.findViewById(R.id.imageView_cover);
            holder.tv_newrate_follow = (TextView) convertView.findViewById(R.id.tv_newrate_follow);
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


        //open the rating page for this item
        holder.bt_newrate_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list when the button is tapped, not taken from the
                // interest captured above, so a list swapped in by setList is used. Setting the
                // episode changes the stored item itself before it is sent.
                listInterest.get(position).setEpisode("1");
                Intent intent = new Intent(context, NewRatingActivity.class);
                // putExtra only takes the Interest because it is Serializable or Parcelable. The
                // activity reads it under the key interest.
                intent.putExtra("interest", listInterest.get(position));
                context.startActivity(intent);
            }
        });


        //设置封面
        String imgUrl = listInterest.get(position).getImageURL();
        Picasso.with(context).load(imgUrl).error(R.mipmap.defualt_img).into(holder.imageView_cover);

        //作品名和介绍
        holder.txt_name.setText(interest.getName());
        holder.txt_intro.setText(interest.getIntro());

        //添加状态
        switch (interest.getInterestType()) {
            case 1:
                holder.layout_item_state.setVisibility(View.VISIBLE);
                holder.layout_NewRate_state.setVisibility(View.VISIBLE);
                holder.layout_interest_state.setVisibility(View.GONE);
                holder.tv_newrate_time.setVisibility(View.VISIBLE);
                // Within type 1, a myanimetype of 2 comes before newanime: the date and state icon
                // hide and only the rating button shows. Otherwise, newanime 0 shows the state
                // icon, hides the button and shows the date, and any other value hides the icon
                // and shows the date.
                if (interest.getMyanimetype() == 2) {
                    holder.iv_newrate_state.setVisibility(View.GONE);
                    holder.tv_newrate_time.setVisibility(View.GONE);
                    holder.bt_newrate_comment.setVisibility(View.VISIBLE);

                } else if (interest.getNewanime() == 0) {
                    holder.iv_newrate_state.setVisibility(View.VISIBLE);
                    holder.bt_newrate_comment.setVisibility(View.GONE);
                    holder.tv_newrate_time.setText(interest.getDate());

                } else {
                    holder.iv_newrate_state.setVisibility(View.GONE);
                    holder.tv_newrate_time.setText(interest.getDate());
                }
                // Type 1 rows use a different count wording from the default branch.
                holder.tv_newrate_follow.setText(interest.getNumber() + " 人正在追");
                break;
            default:
                // A recycled type 1 row may still show its status block and rating button.
                holder.layout_NewRate_state.setVisibility(View.GONE);
                holder.bt_newrate_comment.setVisibility(View.GONE);
                holder.tv_newrate_follow.setText(interest.getNumber() + " 人关注");
                break;
        }

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row. It has no score value or love icon, unlike
     * the interest list's holder.
     */
    private class ViewHolder {
        public TextView txt_name, txt_intro;
        public ImageView imageView_cover;
        private TextView tv_newrate_follow, tv_newrate_time;
        private ImageView iv_newrate_state;
        private LinearLayout layout_interest_state, layout_NewRate_state, layout_item_state;
        private Button bt_newrate_comment;


    }

}
