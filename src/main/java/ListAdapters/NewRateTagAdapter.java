/*
 * Shows up to seven tag cells from a NewRate list, plus an add cell while fewer than seven tags
 * exist, and marks the cell last passed to setSeclection with a white background and a nail icon.
 * The add cell opens a dialog with an EditText. Valid text becomes a new NewRate appended to the
 * list the adapter holds, which is the same list object the caller passed in. The adapter is then
 * refreshed, the new tag is selected and the text is written to the host activity's tag field.
 */
package ListAdapters;

import Model.NewRate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.NewRatingActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

public class NewRateTagAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    protected ViewHolder holder;
    private ArrayList<NewRate> newRateArrayList = new ArrayList<>();
    private int clickTemp = -1;

    public NewRateTagAdapter(Context context, ArrayList<NewRate> newRateArrayList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.newRateArrayList = newRateArrayList;
    }

    public void setSeclection(int position) {
        clickTemp = position;
        Log.i("TagAdapter", "setSeclection: " + position);
    }

    @Override
    public int getCount() {
        // One extra cell for adding until the list reaches seven: 3 tags give 4 cells, with the
        // add cell at position 3; 6 tags give 7 cells; 7 or more tags give 7 cells showing only
        // the first seven, with no add cell.
        return newRateArrayList.size() < 7 ? newRateArrayList.size() + 1 : 7;
    }

    @Override
    public Object getItem(int position) {
        Log.i("TagAdapter", "getItem");
        return newRateArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("TagAdapter", "getItemId");
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a fresh view on every call instead of reusing convertView, so the add cell's
        // click listener never carries over to a tag cell.
        holder = new ViewHolder();
        View view = inflater.inflate(R.layout.list_new_rate_tag, parent, false);
        holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        holder.iv_nailicon = (ImageView) view.findViewById(R.id.iv_nailicon);

        // The position equal to the list size is the add cell; with seven or more tags the count
        // caps at 7, so every position is a tag cell.
        if (position != newRateArrayList.size()) {
            NewRate newRate = newRateArrayList.get(position);
            holder.tv_tag.setText(newRate.getTags());
            if (clickTemp == position) {
                holder.tv_tag.setBackgroundResource(R.mipmap.btn_white_bg);
                holder.iv_nailicon.setVisibility(View.VISIBLE);
            } else {
                holder.tv_tag.setBackgroundResource(R.color.white);
                holder.iv_nailicon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Extra cell after the tags: lets the user add a new tag
            final int newTagIndex = newRateArrayList.size();
            holder.tv_tag.setText("");
            holder.tv_tag.setBackgroundResource(R.mipmap.btn_newrate_comment_addtag);

            holder.tv_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText et = new EditText(context);
                    et.setHint("请输入一个少于6个字的标签");
                    new AlertDialog.Builder(context).setTitle("请输入标签").setView(et)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Length is counted in chars of the entered text: 6 is
                                    // accepted, 7 is rejected, and an empty entry is rejected by
                                    // the next check.
                                    if (et.getText().length() > 6) {
                                        Toast.makeText(context, "标签不能大于6个字", Toast.LENGTH_SHORT).show();
                                    }else if (et.getText().length() < 1) {
                                        Toast.makeText(context, "标签为空", Toast.LENGTH_SHORT).show();
                                    } else {
                                        NewRate nr = new NewRate();
                                        nr.setTag(et.getText().toString());
                                        newRateArrayList.add(nr);
                                        // notifyDataSetChanged requests a relayout that runs after
                                        // this handler returns, so the selection set below is
                                        // already in place when the cells redraw.
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                        // newTagIndex holds the size before the add, which is the
                                        // new tag's index, so the new tag becomes selected. The text
                                        // is also handed to the host activity, so context must be
                                        // a NewRatingActivity or the cast throws.
                                        setSeclection(newTagIndex);
                                        ((NewRatingActivity) context).tag = et.getText().toString();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; the list and the selection stay
                            // unchanged.
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });

        }

        return view;
    }

    /**
     * Replaces the list reference without notifying; refreshing is the caller's job.
     */
    public void setList(ArrayList<NewRate> newRatesList) {
        Log.i("TagAdapter", "setList");
        this.newRateArrayList = newRatesList;
    }

    private class ViewHolder {
        TextView tv_tag;
        ImageView iv_nailicon;
    }

}
