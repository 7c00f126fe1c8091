/*
 * Shows a ranking being built as ten fixed slots labeled Top1 to Top10. Each slot reads topLists
 * at its own index. A null entry, or one not marked added, shows the placeholder background.
 * Otherwise the slot shows the cover, a truncated name, the content, the reason and a value line
 * chosen by the entry's enjoy type. Rows are recycled through a ViewHolder kept in the view's tag,
 * so each call must set every visibility the row depends on. topLists must hold at least ten
 * entries, and nulls are allowed.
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
 * 榜单创建
 */
public class TopListCreateAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<TopList> topLists;
    /**
     * Reassigned on every getView call to the holder of the row being bound; it carries nothing
     * from one call to the next.
     */
    protected ViewHolder holder;

    public TopListCreateAdapter(Context context, ArrayList<TopList> topLists)
    {
        this.context = context;
        this.topLists = topLists;
    }

    @Override
    public int getCount()
    {
        // The slot count is fixed whatever the list size, so positions 0 to 9 are always requested
        // and a shorter list throws.
        return 10;
    }

    @Override
    public Object getItem(int position)
    {
        // No item object or id is exposed; slots are addressed only by position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The child views are looked up once per inflated row and kept in its tag, so recycled
        // rows skip the lookups.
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
        holder.tv_toplist_topnum.setText("Top" + (position + 1));
        // Slot position 0 reads the first entry and is labeled Top1.
        TopList topList = topLists.get(position);
        if ((topList != null) && topList.isAdded())
        {
            //数据不为空
            holder.ll_toplist_content.setVisibility(View.VISIBLE);
            holder.iv_toplist_top_bg.setVisibility(View.GONE);

            //喜爱对象信息
            String url = topList.getImgurl();
            // If the cover URL fails to load, the default image resource is shown instead.
            Picasso.with(context).load(url).error(R.mipmap.defualt_img).into(holder.riv_toplist_cover);
            // Names longer than ten characters are cut; a twelve-character name shows its first
            // ten characters followed by "...".
            if (topList.getEnjoyname().length() > 10)
            {
                holder.tv_toplist_name.setText(topList.getEnjoyname().substring(0, 10).toString() + "...");
            }
            else
            {
                holder.tv_toplist_name.setText(topList.getEnjoyname());
            }
            holder.tv_toplist_content.setText(topList.getEnjoycontent());
            holder.tv_toplist_reason.setText(topList.getReason());

            //喜爱值信息
            switch (topList.getEnjoytype())
            {
                // Types 0 and 4 hide both the item-state row and the value row.
                case 0:
                    holder.ll_toplist_item_state.setVisibility(View.GONE);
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
                        if (topList.getAvg() == 0)
                        {
                            holder.tv_toplist_interest_value.setText("评分\n暂无");
                        }
                        else if (topList.getAvg() == 10)
                        {
                            // A score of 10 is printed as a bare "10" instead of going through the
                            // one-decimal format.
                            holder.tv_toplist_interest_value.setText("评分\n" + "10");
                        }
                        else
                        {
                            // Any other score gets exactly one decimal plus the pattern's trailing
                            // space, so 7 becomes "7.0 ".
                            DecimalFormat df = new DecimalFormat("0.0 ");//格式化小数，不足的补0
                            holder.tv_toplist_interest_value.setText("评分\n" + df.format(topList.getAvg()));
                        }
                    }
                    else
                    {
                        //未填评分
                        holder.tv_toplist_interest_value.setText("评分\n暂无");
                    }

                    break;
                // Type 2 shows the heart icon beside the sum, and type 3 shows the same layout
                // without the icon.
                case 2:
                    holder.ll_toplist_item_state.setVisibility(View.VISIBLE);
                    holder.ll_toplist_interest_state.setVisibility(View.VISIBLE);
                    holder.iv_toplist_interest_loveicon.setVisibility(View.VISIBLE);
                    holder.tv_toplist_interest_value.setVisibility(View.VISIBLE);
                    //已添加，但是没人真爱
                    if (topList.getSum() == 0)
                    {
                        holder.tv_toplist_interest_value.setText("真爱度\n暂无");
                    }
                    else
                    {
                        // The pattern has no decimal places, so the sum prints as a whole number.
                        DecimalFormat df = new DecimalFormat("0");
                        holder.tv_toplist_interest_value.setText("真爱度\n" + df.format(topList.getSum()));
                    }
                    break;
                case 3:
                    holder.ll_toplist_item_state.setVisibility(View.VISIBLE);
                    holder.ll_toplist_interest_state.setVisibility(View.VISIBLE);
                    holder.tv_toplist_interest_value.setVisibility(View.VISIBLE);
                    holder.iv_toplist_interest_loveicon.setVisibility(View.GONE);
                    if (topList.getSum() == 0)
                    {
                        holder.tv_toplist_interest_value.setText("关注度\n暂无");
                    }
                    else
                    {
                        DecimalFormat df = new DecimalFormat("0");
                        holder.tv_toplist_interest_value.setText("关注度\n" + df.format(topList.getSum()));
                    }
                    break;
                case 4:
                    holder.ll_toplist_item_state.setVisibility(View.GONE);
                    holder.ll_toplist_interest_state.setVisibility(View.GONE);
                    break;
                default:
                    // Unknown types hide only the value row; the item-state row keeps whatever
                    // visibility the recycled view last had.
                    holder.ll_toplist_interest_state.setVisibility(View.GONE);
                    break;
            }
        }
        else
        {
            //数据为空
            holder.iv_toplist_top_bg.setVisibility(View.VISIBLE);
            // Empty or not-yet-added slots show the placeholder in place of the content.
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
    }

}
