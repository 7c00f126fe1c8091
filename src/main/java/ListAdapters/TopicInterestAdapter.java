/*
 * Shows Interest entries as search-style rows with cover, shortened name, intro, a follower line
 * worded by type, a tag icon and two buttons. The follow button posts a follow request through
 * JsonReader. On success it marks the interest followed and refreshes the list, though the button
 * is set GONE when a row is inflated. The comment button opens NewRatingActivity or RatingActivity
 * depending on getAnime. Its enabled state is set first from getIsscore, then overridden for
 * getAnime 0 by the notes in getNewRates. Rows are recycled, so each bind resets button looks,
 * visibility and listeners.
 */
package ListAdapters;

import DataBase.JsonReader;

import Model.Interest;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.NewRatingActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.RatingActivity;

import org.apache.http.Header;

public class TopicInterestAdapter extends BaseAdapter{

    private ArrayList<Interest> interests = new ArrayList<Interest>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared by all rows; it refers to whichever row getView bound last, including when a network
     * callback later reads it.
     */
    protected ViewHolder holder;
    public TopicInterestAdapter(Context context,ArrayList<Interest> interests){
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.interests = interests;
    }

    @Override
    public int getCount() {
        return interests.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Interest interest = interests.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_search_item, parent, false);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holder.imgView_tag = (ImageView) convertView.findViewById(R.id.imgView_tag);
            holder.imageView_cover = (ImageView) convertView.findViewById(R.id.imageView_cover);
            holder.tv_newrate_follow = (TextView) convertView.findViewById(R.id.tv_newrate_follow);
            holder.bt_Interest_love = (Button) convertView.findViewById(R.id.bt_Interest_love);
            // Hidden only when the row is inflated. Its background and enabled state are still set
            // on every bind.
            holder.bt_Interest_love.setVisibility(View.GONE);
            holder.bt_Interest_comment=(Button)convertView.findViewById(R.id.bt_Interest_comment);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        String imgUrl=interests.get(position).getImageURL();
        Picasso.with(mContext).load(imgUrl).error(R.mipmap.defualt_img).into(holder.imageView_cover);
        // Names longer than five characters are cut to the first five plus "...". A
        // seven-character name shows five characters and the dots, and a five-character name shows
        // in full. Counting is in UTF-16 units.
        if(interest.getName().length()>5){
            holder.txt_name.setText(interest.getName().substring(0,5).toString()+"...");
        }else{
            holder.txt_name.setText(interest.getName());
        }
        holder.txt_intro.setText(interest.getIntro());
        // Types 0, 4 and any other value use the follow wording. Types 2 and 3 use the interested
        // wording. Type 1 uses the watching wording when getAnime is 0 and the interested wording
        // otherwise.
        switch (interest.getInterestType()) {
            case 0:
                holder.tv_newrate_follow.setText(interest.getNumber() + " 人关注");
                break;
            case 1:
                if (interest.getAnime() == 0) {
                    holder.tv_newrate_follow.setText(interest.getNumber() + " 人正在追");
                } else {
                    holder.tv_newrate_follow.setText(interest.getNumber() + " 人感兴趣");
                }
                break;
            case 2:
                holder.tv_newrate_follow.setText(interest.getNumber() + " 人感兴趣");
                break;
            case 3:
                holder.tv_newrate_follow.setText(interest.getNumber() + " 人感兴趣");
                break;
            case 4:
                holder.tv_newrate_follow.setText(interest.getNumber() + " 人关注");
                break;
            default:
                holder.tv_newrate_follow.setText(interest.getNumber() + " 人关注");
        }

        holder.bt_Interest_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans newRates from the last entry back and stops at the first whose note is ""
                // or "弃番", taking its episode number. skipped counts the entries skipped. For
                // example, notes ["a","","b"] skip index 2, match index 1, and give skipped 1 of
                // 3, so the rating screen opens. A null note never matches. If nothing matches,
                // skipped equals size and the list is only refreshed. An anime value of 99
                // opens RatingActivity, and any other value does nothing.
                String episode = "";
                if (interest.getAnime() == 0) {
                    int size = interest.getNewRates().size();
                    int skipped = 0;
                    // With an empty getNewRates the loop does not run, so episode stays empty and
                    // skipped equals size, both 0.
                    for (int i = (interest.getNewRates().size() - 1); i >= 0; i--) {
                        String note = interest.getNewRates().get(i).getNote();
                        if ("".equals(note) || "弃番".equals(note)) {
                            episode = interest.getNewRates().get(i).getNewRatenum();
                            break;
                        }
                        skipped++;
                    }
                    if (skipped != size) {
                        // The matched episode is stored on the Interest before it goes into the
                        // intent, so the rating screen receives it with the object.
                        interest.setEpisode(episode);
                        Intent intent = new Intent(mContext, NewRatingActivity.class);
                        intent.putExtra("interest", interest);
                        mContext.startActivity(intent);
                    }
                    if (skipped >= size) {
                        notifyDataSetChanged();
                    }
                } else {
                    if (interest.getAnime() == 99) {
                        Intent intent = new Intent(mContext, RatingActivity.class);
                        intent.putExtra("interest", interest);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Reset to visible on each bind, because type 0 rows hide it below and a recycled row
        // would keep that.
        holder.bt_Interest_comment.setVisibility(View.VISIBLE);

        // Types 0 to 3 all take their icon from getTagResourceId. Only type 0 also hides the
        // comment button.
        if (interest.getInterestType() == 1) {
            holder.imgView_tag.setImageResource(interest.getTagResourceId());
        } else if (interest.getInterestType() == 2) {
            holder.imgView_tag.setImageResource(interest.getTagResourceId());
        } else if (interest.getInterestType() == 3) {
            holder.imgView_tag.setImageResource(interest.getTagResourceId());
        } else if (interest.getInterestType() == 0) {
            holder.imgView_tag.setImageResource(interest.getTagResourceId());
            holder.bt_Interest_comment.setVisibility(View.GONE);
        }
        // Concatenating with "" stores the tag id on the icon view as a String.
        holder.imgView_tag.setTag(interest.getTagId() + "");
        if (interest.isInterest()) {
            holder.bt_Interest_love.setBackground(mContext.getResources().getDrawable(R.mipmap.search_interest_after));
            holder.bt_Interest_love.setEnabled(false);
        } else {
            holder.bt_Interest_love.setBackground(mContext.getResources().getDrawable(R.mipmap.search_interest_before));
            holder.bt_Interest_love.setEnabled(true);
        }
        // This sets the button from getIsscore. For getAnime 0 the block further down runs later
        // and overrides it.
        if (interest.getIsscore() !=0) {
            holder.bt_Interest_comment.setBackgroundResource(R.mipmap.search_comment_after);
            holder.bt_Interest_comment.setEnabled(false);
        } else {
            holder.bt_Interest_comment.setBackgroundResource(R.mipmap.search_comment_before);
            holder.bt_Interest_comment.setEnabled(true);
        }
        holder.bt_Interest_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送请求关注
                JsonReader.post("Enjoy?type=7&&enid=" + interest.getId() + "&enjoytype=" + interest.getTagId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        holder.bt_Interest_love.setBackground(mContext.getResources().getDrawable(R.mipmap.search_interest_after));
                        holder.bt_Interest_love.setEnabled(false);
                        interest.setIsInterest(true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        holder.bt_Interest_love.setBackground(mContext.getResources().getDrawable(R.mipmap.search_interest_before));
                        holder.bt_Interest_love.setEnabled(true);
                    }
                });
            }
        });
        //判断是否能点击评价
        if (interest.getAnime() == 0) {
            // Counts notes that are neither empty nor the drop note. The button is disabled when
            // every entry has such a note, or when the list is empty (0 >= 0). Notes ["a","","b"]
            // give 2 of 3, so it stays enabled. TextUtils.isEmpty treats null as empty, so a null
            // note counts as un-noted here even though the click scan never matches it.
            int size = interest.getNewRates().size();
            int noted = 0;
            for (int i = (interest.getNewRates().size() - 1); i >= 0; i--) {
                String note = interest.getNewRates().get(i).getNote();
                if (!TextUtils.isEmpty(note) && !"弃番".equals(note)) {
                    noted++;
                }
            }
            if (noted >= size) {
                holder.bt_Interest_comment.setBackgroundResource(R.mipmap.search_comment_after);
                holder.bt_Interest_comment.setEnabled(false);
            } else {
                holder.bt_Interest_comment.setBackgroundResource(R.mipmap.search_comment_before);
                holder.bt_Interest_comment.setEnabled(true);
            }
        }
        return convertView;
    }
    /**
     * Swaps the list only; call notifyDataSetChanged for the rows to redraw.
     */
    public void setList(ArrayList<Interest> interests){
        this.interests = interests;
    }
    /**
     * Caches each row's views so rebinding skips findViewById. It is not static, so each holder
     * keeps a reference to the adapter.
     */
    private class ViewHolder {
        Button bt_Interest_love;
        Button bt_Interest_comment;
        TextView txt_name;
        TextView txt_intro;
        TextView tv_newrate_follow;
        ImageView imgView_tag;
        ImageView imageView_cover;
    }
}
