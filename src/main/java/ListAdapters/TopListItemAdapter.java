/*
 * Lists ranking entries as rows with a rounded cover image, a name and a "Top" label counted from
 * the row index. Rows are recycled through a ViewHolder kept in the view's tag. Picasso loads each
 * cover and falls back to the default image when loading fails.
 */
package ListAdapters;

import Model.TopList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * 榜单专用（种类榜单）
 * 圆角图片
 */
public class TopListItemAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<TopList> mtopList;
    private ViewHolder holder;

    public TopListItemAdapter(Context context, ArrayList<TopList> topList) {
        mcontext = context;
        mtopList = topList;
    }


    @Override
    public int getCount() {
        return mtopList.size();
    }

    @Override
    public Object getItem(int position) {
        return mtopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TopList topList = mtopList.get(position);

        // The three child views are looked up once per inflated row and reused through its tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mcontext, R.layout.list_interest_main_item,null);
             holder.imageView_cover = (RoundedImageView) convertView.findViewById(R.id.imageView_cover);
             holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
             holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The cover is loaded on every bind, so a recycled row's old image is replaced.
        Picasso.with(mcontext).load(topList.getUrl()).error(R.mipmap.defualt_img).into(holder.imageView_cover);
        holder.txt_name.setText(topList.getEnjoyname());
        // Position 0 shows Top1; the label follows list order, not any position stored on the
        // entry.
        holder.txt_state.setText("Top"+(position+1));

        return convertView;
    }

    private class ViewHolder{
        RoundedImageView imageView_cover;
        TextView txt_name;
        TextView txt_state;
    }
}
