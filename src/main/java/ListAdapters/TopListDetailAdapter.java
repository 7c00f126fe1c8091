/*
 * Shows a saved ranking's entries, one row per list element. Unlike the creation grid, the row
 * count follows the list, and the label comes from each entry's stored position. The cover and
 * text come from getUrl and getRemarks. A non-null entry fills the row and picks its value line by
 * enjoy type. A null entry hides both the content and the placeholder. Rows are recycled through a
 * ViewHolder kept in the view's tag, so visibilities set for one entry carry over unless a later
 * bind overwrites them.
 */
package ListAdapters;

import Model.TopList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * 榜单详情
 */
public class TopListDetailAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<TopList> topLists;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    protected ViewHolder holder;

    public TopListDetailAdapter(Context context, ArrayList<TopList> topLists)
    {
        this.context = context;
        this.topLists = topLists;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must do that
     * before the rows change.
     */
    public void setList(ArrayList<TopList> topLists)
    {
        this.topLists = topLists;
    }

    @Override
    public int getCount()
    {
        return topLists.size();
    }

    @Override
    public Object getItem(int position)
    {
        return topLists.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The entry is read before the row is bound, so getCount and this lookup must see the same
        // list.
        TopList topList = topLists.get(position);

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_toplist_item, null);
            holder.tv_toplist_topnum = (TextView) convertView.findViewById(R.id.tv_toplist_topnum);
            holder.ll_toplist_content = (LinearLayout) convertView.findViewById(R.id.ll_toplist_content);
            holder.tv_toplist_name = (TextView) convertView.findViewById(R.id.tv_toplist_name);
            holder.tv_toplist_content = (TextView) convertView.findViewById(R.id.tv_toplist_content);
            holder.riv_toplist_cover = (ImageView) convertView.findViewById(R.id.riv_toplist_cover);
            holder.tv_toplist_reason = (TextView) convertView.findViewById(R.id.tv_toplist_reason);
            holder.txt_show_full_intro = (TextView) convertView.findViewById(R.id.txt_show_full_intro);
            holder.ll_toplist_item_state = (LinearLayout) convertView.findViewById(R.id.ll_toplist_item_state);
            holder.ll_toplist_interest_state = (LinearLayout) convertView.findViewById(R.id.ll_toplist_interest_state);
            holder.iv_toplist_interest_loveicon = (ImageView) convertView.findViewById(R.id.iv_toplist_interest_loveicon);
            holder.tv_toplist_interest_value = (TextView) convertView.findViewById(R.id.tv_toplist_interest_value);
            holder.iv_toplist_top_bg = (ImageView) convertView.findViewById(R.id.iv_toplist_top_bg);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        //更新UI
        if (topList != null)
        {
            //数据不为空
            holder.tv_toplist_topnum.setText("Top" + topList.getPosition());
            holder.ll_toplist_content.setVisibility(View.VISIBLE);
            holder.iv_toplist_top_bg.setVisibility(View.GONE);

            //喜爱对象信息
            String url = topList.getUrl();
            // If the cover URL fails to load, the default image resource is shown instead.
            Picasso.with(context).load(url).error(R.mipmap.defualt_img).into(holder.riv_toplist_cover);
            // The name is shown in full here, with no ten-character cut.
            holder.tv_toplist_name.setText(topList.getEnjoyname());
            holder.tv_toplist_content.setText(topList.getRemarks());
            holder.tv_toplist_reason.setText(topList.getReason());

            //喜爱值信息
            switch (topList.getEnjoytype())
            {
                case 0:
                    // Type 0 hides only the value row; the item-state row keeps whatever
                    // visibility the recycled view last had.
                    holder.ll_toplist_interest_state.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.ll_toplist_item_state.setVisibility(View.VISIBLE);
                    holder.ll_toplist_interest_state.setVisibility(View.VISIBLE);
                    holder.tv_toplist_interest_value.setVisibility(View.VISIBLE);
                    holder.iv_toplist_interest_loveicon.setVisibility(View.GONE);
                    // A score is shown only when the anime value is 99; any other value prints the
                    // no-score text.
                    if (topList.getAnime() == 99)
                    {
                        // A score of 0 prints the no-score text and 10 prints a bare "10". Any
                        // other score gets one decimal plus a trailing space, e.g. 7 becomes "7.0
                        // ".
                        if (topList.getAvg(0, 0) == 0)
                        {
                            holder.tv_toplist_interest_value.setText("评分\n暂无");
                        }
                        else if (topList.getAvg(0, 0) == 10)
                        {
                            holder.tv_toplist_interest_value.setText("评分\n" + "10");
                        }
                        else
                        {
                            DecimalFormat df = new DecimalFormat("0.0 ");//格式化小数，不足的补0
                            holder.tv_toplist_interest_value.setText("评分\n" + df.format(topList.getAvg(0, 0)));
                        }
                    }
                    else
                    {
                        //未填评分
                        holder.tv_toplist_interest_value.setText("评分\n暂无");
                    }
                    break;
                case 2:
                    holder.ll_toplist_item_state.setVisibility(View.VISIBLE);
                    holder.ll_toplist_interest_state.setVisibility(View.VISIBLE);
                    holder.iv_toplist_interest_loveicon.setVisibility(View.VISIBLE);
                    holder.tv_toplist_interest_value.setVisibility(View.VISIBLE);
                    // A sum of 0 prints the no-value text; otherwise the "0" pattern prints it as
                    // a whole number.
                    if (topList.getSum(0) == 0)
                    {
                        holder.tv_toplist_interest_value.setText("真爱度\n暂无");
                    }
                    else
                    {
                        DecimalFormat df = new DecimalFormat("0");
                        holder.tv_toplist_interest_value.setText("真爱度\n" + df.format(topList.getSum(0)));
                    }
                    break;
                case 3:
                    holder.ll_toplist_item_state.setVisibility(View.VISIBLE);
                    holder.ll_toplist_interest_state.setVisibility(View.VISIBLE);
                    holder.tv_toplist_interest_value.setVisibility(View.VISIBLE);
                    holder.iv_toplist_interest_loveicon.setVisibility(View.GONE);
                    // Same as type 2 but without the heart icon, and under the attention label.
                    if (topList.getSum(0) == 0)
                    {
                        holder.tv_toplist_interest_value.setText("关注度\n暂无");
                    }
                    else
                    {
                        DecimalFormat df = new DecimalFormat("0");
                        holder.tv_toplist_interest_value.setText("关注度\n" + df.format(topList.getSum(0)));
                    }
                    break;
                case 4:
                    // Type 4 keeps the item-state row visible but hides the value row.
                    holder.ll_toplist_item_state.setVisibility(View.VISIBLE);
                    holder.ll_toplist_interest_state.setVisibility(View.GONE);
                    break;
                //未知
                default:
                    // Unknown types hide only the value row.
                    holder.ll_toplist_interest_state.setVisibility(View.GONE);
                    break;
            }

        }
        else
        {
            //数据为空
            holder.iv_toplist_top_bg.setVisibility(View.GONE);
            holder.ll_toplist_content.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder
    {
        TextView tv_toplist_topnum;
        ImageView riv_toplist_cover;
        TextView tv_toplist_name;
        TextView tv_toplist_content;
        TextView tv_toplist_reason;
        LinearLayout ll_toplist_item_state;
        LinearLayout ll_toplist_interest_state;
        TextView tv_toplist_interest_value;
        ImageView iv_toplist_interest_loveicon;
        LinearLayout ll_toplist_content;
        ImageView iv_toplist_top_bg;
        TextView txt_show_full_intro;
    }
}
