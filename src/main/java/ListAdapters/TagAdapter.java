/*
 * Lists interest tags as toggleable chips and lets at most three be chosen. A chip's selection is
 * stored on the InterestTag itself and mirrored in selectedList. getView colors the chip pink or
 * grey from that flag and sets its view tag to "on" or "off". The click handler reads that view
 * tag to choose between selecting and deselecting. Each click changes the data first and then
 * calls notifyDataSetChanged so the chips are redrawn. clearTag resets both the flags and
 * selectedList, and getSelectedTag hands out the live list.
 */
package ListAdapters;

import Model.InterestTag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * 标签适配器
 */
public class TagAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<InterestTag> tagList = new ArrayList<InterestTag>();
    /**
     * Holds only the tags selected through clicks here, and the three-tag limit counts this list.
     * A tag that arrives already flagged is drawn pink but is not counted.
     */
    private ArrayList<InterestTag> selectedList = new ArrayList<InterestTag>();
    protected ViewHolder holder;

    public TagAdapter(Context context, ArrayList<InterestTag> tagList)
    {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tagList = tagList;
    }

    @Override
    public int getCount()
    {
        return tagList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the tag's own id rather than the row position.
        return tagList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        InterestTag tag = tagList.get(position);
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.list_tag_item, parent, false);

        holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);

        //接收这个位置传递过来的值
        final int tagIndex = position;

        holder.txtName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The view tag read here was set by the last getView for this row, so it matches
                // the color the chip is showing.
                if (v.getTag().equals("off"))
                {
                    //如果少于3个标签就可以保存状态
                    if (selectedList.size() < 3)
                    {
                        tagList.get(tagIndex).setIsSelected(true);
                        selectedList.add(tagList.get(tagIndex));
                    }
                    else
                    {
                        // Reached when three tags are already chosen; the tag stays unselected and
                        // only the toast appears.
                        Toast.makeText(context, "最多只能选择3个标签", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    tagList.get(tagIndex).setIsSelected(false);
                    // Removes the first element that equals this tag under InterestTag's equals.
                    selectedList.remove(tagList.get(tagIndex));
                }

                notifyDataSetChanged();
            }
        });

        holder.txtName.setText(tag.getName());

        if (tag.isSelected())
        {
            holder.txtName.setBackgroundResource(R.drawable.round_button_pink);
            holder.txtName.setTag("on");
        }
        else
        {
            holder.txtName.setBackgroundResource(R.drawable.round_button_grey);
            holder.txtName.setTag("off");
        }

        return convertView;
    }

    public void clearTag()
    {
        // Flags are cleared on the tags themselves as well as in the list, because getView colors
        // chips from the flags.
        selectedList.clear();
        for (int i = 0; i < tagList.size(); i++)
        {
            if (tagList.get(i).isSelected())
            {
                tagList.get(i).setIsSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    private class ViewHolder
    {
        TextView txtName;
    }

    public void setTagList(ArrayList<InterestTag> tags)
    {
        // Replaces the list without clearing selectedList or calling notifyDataSetChanged, so the
        // caller must refresh the view.
        this.tagList = tags;
    }

    public ArrayList<InterestTag> getSelectedTag()
    {
        return selectedList;
    }
}
