/*
 * Binds each Interest in a search result list to a row with a Picasso-loaded cover, a name cut to
 * five characters, an intro, a follower line, a type tag and two action buttons. getView reuses
 * rows through a ViewHolder kept on the row's tag. Each bind sets visibility, backgrounds and
 * enabled states again, so nothing carries over from a recycled row's previous item. The love
 * button posts to the server through JsonReader, and on success flags the Interest and calls
 * notifyDataSetChanged so rows are redrawn from isInterest. The comment button opens
 * NewRatingActivity or RatingActivity depending on getAnime.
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

public class ListSrachAdapter extends BaseAdapter {


    /**
     * Reassigned on every getView call to the holder of the row being bound, either a new one or
     * the one read from the recycled row's tag.
     */
    protected ViewHolder holder;
    /**
     * The constructor and setList store the caller's list itself rather than a copy, so later
     * changes the caller makes to that list show up here.
     */
    protected ArrayList<Interest> listInterest = new ArrayList<Interest>();
    private LayoutInflater inflater;
    private Context context;

    public ListSrachAdapter(Context context, ArrayList<Interest> listInterest) {
        this.listInterest = listInterest;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return listInterest.size();
    }

    /**
     * Swaps in the new list without calling notifyDataSetChanged, so the caller has to trigger the
     * redraw itself.
     */
    public void setList(ArrayList<Interest> listInterest) {
        this.listInterest = listInterest;
    }

    @Override
    public Interest getItem(int position) {
        return listInterest.get(position);
    }

    /**
     * The id is just the position, so an item's id changes when items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Interest interest = listInterest.get(position);
        // Child views are looked up only when a new row is inflated and are then cached on the
        // row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_search_item, parent, false);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holder.imgView_tag = (ImageView) convertView.findViewById(R.id.imgView_tag);
            holder.imageView_cover = (ImageView) convertView.findViewById(R.id.imageView_cover);
            holder.tv_newrate_follow = (TextView) convertView.findViewById(R.id.tv_newrate_follow);
            holder.bt_Interest_love = (Button) convertView.findViewById(R.id.bt_Interest_love);
            holder.bt_Interest_comment = (Button) convertView.findViewById(R.id.bt_Interest_comment);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imgUrl = listInterest.get(position).getImageURL();
        // If the URL fails to load, the error drawable is shown in place of the cover.
        Picasso.with(context).load(imgUrl)
                .error(R.mipmap.defualt_img).into(holder.imageView_cover);

        // Names longer than five characters keep their first five plus an ellipsis: "ABCDEFG"
        // shows as "ABCDE...", while a five-character name shows whole.
        if (interest.getName().length() > 5) {
            holder.txt_name.setText(interest.getName().substring(0, 5).toString() + "...");
        } else {
            holder.txt_name.setText(interest.getName());
        }

        holder.txt_intro.setText(interest.getIntro());
        // The suffix on the follower count depends on interest type. Types 0 and 4 and any
        // unlisted type share one wording, and types 2 and 3 share another. Type 1 picks between
        // two wordings by whether getAnime is 0.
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
                break;
        }
        // Set back to visible first because the row may be recycled from a type 0 item, and the
        // type 0 branch below hides this button.
        holder.bt_Interest_comment.setVisibility(View.VISIBLE);
        // Only types 0 to 3 set the tag image; for any other type the view keeps whatever image it
        // already had.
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
        holder.imgView_tag.setTag(interest.getTagId() + "");

        // A liked item shows the after drawable on a disabled button. The else branch is needed to
        // restore the before state when a recycled row shows an item that is not liked.
        if (interest.isInterest()) {
            holder.bt_Interest_love.setBackground(context.getResources().getDrawable(R.mipmap.search_interest_after));
            holder.bt_Interest_love.setEnabled(false);
        } else {
            holder.bt_Interest_love.setBackground(context.getResources().getDrawable(R.mipmap.search_interest_before));
            holder.bt_Interest_love.setEnabled(true);
        }

        // For getAnime 0 this test is always false, so the button starts enabled here and the note
        // count further down decides its final state.
        if (interest.isSelected() && interest.getAnime() != 0) {
            holder.bt_Interest_comment.setBackgroundResource(R.mipmap.search_comment_after);
            holder.bt_Interest_comment.setEnabled(false);
        } else {
            holder.bt_Interest_comment.setBackgroundResource(R.mipmap.search_comment_before);
            holder.bt_Interest_comment.setEnabled(true);
        }

        holder.bt_Interest_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The query carries the item id as enid and the tag id as enjoytype.
                JsonReader.post("Enjoy?type=7&&enid=" + interest.getId()
                        + "&enjoytype=" + interest.getTagId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        holder.bt_Interest_love.setBackground(context.getResources().getDrawable(R.mipmap.search_interest_after));
                        holder.bt_Interest_love.setEnabled(false);
                        // The flag is set on the Interest before notifyDataSetChanged rebinds the
                        // rows, so the liked state comes from the model on every later bind, not
                        // just from this button.
                        interest.setIsInterest(true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // On failure the button returns to its not-yet-liked look and is enabled
                        // again so the tap can be repeated; the Interest flag is left unchanged.
                        holder.bt_Interest_love.setBackground(context.getResources().getDrawable(R.mipmap.search_interest_before));
                        holder.bt_Interest_love.setEnabled(true);
                    }
                });

            }
        });

        holder.bt_Interest_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans newest to oldest and stops at the first rate whose note is exactly "" or
                // "弃番". skipped counts the noted rates passed before that. With notes
                // [x, "", y], index 2 counts (skipped = 1), index 1 stops the scan, and 1 != 3, so
                // its episode is opened. A null note counts as noted here.
                if (interest.getAnime() == 0) {
                    String episode = "";
                    int size = interest.getNewRates().size();
                    int skipped = 0;

                    // Find the latest episode that has no note yet (or was dropped)
                    for (int i = interest.getNewRates().size() - 1; i >= 0; i--) {
                        String note = interest.getNewRates().get(i).getNote();
                        if ("".equals(note) || "弃番".equals(note)) {
                            episode = interest.getNewRates().get(i).getNewRatenum();
                            break;
                        }
                        skipped++;
                    }

                    // skipped equals size only when no rate matched, and that includes an empty
                    // list, where 0 == 0. A match stores the chosen episode on the Interest, which
                    // is then passed as the extra.
                    if (skipped != size) {
                        interest.setEpisode(episode);
                        Intent intent = new Intent(context, NewRatingActivity.class);
                        intent.putExtra("interest", interest);
                        context.startActivity(intent);
                    }
                    // With no match, notifyDataSetChanged rebinds the rows, and the note count at
                    // the end of getView sets this button's state again.
                    if (skipped >= size) {
                        notifyDataSetChanged();
                    }
                } else if (interest.getAnime() == 99) {
                    Intent intent = new Intent(context, RatingActivity.class);
                    intent.putExtra("interest", interest);
                    context.startActivity(intent);
                }
            }
        });

        // For getAnime 0 items this recomputes the comment button and overrides the branch above.
        // noted counts rates that have a real note, and unlike the click scan, TextUtils.isEmpty
        // treats a null note as no note. With notes ["a", "b"], noted is 2 >= 2 and the button is
        // disabled; with ["a", ""], noted is 1 < 2 and it stays enabled. An empty rate list gives
        // 0 >= 0 and disables it.
        if (interest.getAnime() == 0) {
            int size = interest.getNewRates().size();
            int noted = 0;

            for (int i = interest.getNewRates().size() - 1; i >= 0; i--) {
                String note = interest.getNewRates().get(i).getNote();
                if (TextUtils.isEmpty(note) || "弃番".equals(note)) {
                } else {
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
     * Holds the child views looked up once per inflated row.
     */
    private class ViewHolder {
        TextView txt_name;
        TextView txt_intro;
        ImageView imgView_tag;
        ImageView imageView_cover;
        TextView tv_newrate_follow;
        Button bt_Interest_love;
        Button bt_Interest_comment;
    }

}
