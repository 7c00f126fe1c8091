/*
 * Shows CircleMessage posts as list rows with author name, avatar, text and attached images. The
 * image area depends on the image count. Posts with none hide both image views. One image goes
 * into a single ImageView, and several go into a three-column NoScrollGridView backed by a new
 * CircleGridAdapter. Tapping the avatar opens UserDetailActivity, and tapping a single image opens
 * ViewImageActivity with the post's image list. Rows are recycled through a ViewHolder tag, and
 * setList replaces the data without notifying the view.
 */
package ListAdapters;

import CustomView.NoScrollGridView;

import Local_IO.AppUntil;

import Model.CircleMessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.ViewImageActivity;

public class TopicCircleAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<CircleMessage> circleMessages = new ArrayList<CircleMessage>();
    protected ViewHolder holder;
    public TopicCircleAdapter(Context context,ArrayList<CircleMessage> circleMessageArrayList){
        inflater = LayoutInflater.from(context);
        mContext = context;
        circleMessages = circleMessageArrayList;
    }

    @Override
    public int getCount() {
        return circleMessages.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is given out. getView reads circleMessages by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The message is final so the click listeners below capture it. They are set again on each
        // bind, so a recycled row opens its current post, not the one it showed before.
        final CircleMessage circleMessage = circleMessages.get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_topic_circle_item,parent,false);
            holder = new ViewHolder();
            holder.txt_username = (TextView)convertView.findViewById(R.id.txt_username);
            holder.txt_content = (TextView)convertView.findViewById(R.id.txt_content);
            holder.img_avatar = (ImageView)convertView.findViewById(R.id.img_avatar);
            holder.gridView_imgs = (NoScrollGridView)convertView.findViewById(R.id.gridView_imgs);
            holder.iv = (ImageView)convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder)convertView.getTag();
        holder.iv.setTag(position);
        //为头像设置点击事件
        holder.img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the message's getId value under the key "uid".
                Intent intentDetail = new Intent(mContext,UserDetailActivity.class);
                intentDetail.putExtra("uid",circleMessage.getId());
                mContext.startActivity(intentDetail);
            }
        });
        holder.txt_username.setText(circleMessage.getUsername());
        holder.txt_content.setText(circleMessage.getText());
        Picasso.with(mContext).load(circleMessage.getAvatar()).error(R.mipmap.defualt_img).into(holder.img_avatar);
        // Three cases are chosen by image count. With none, both image views are GONE. With
        // exactly one, the single ImageView is used. With two or more, the grid is used.
        if(circleMessage.getImgs().size()>0){
            if(circleMessage.getImgs().size() == 1){
                holder.gridView_imgs.setVisibility(View.GONE);
                holder.iv.setVisibility(View.VISIBLE);
                // The URL joins IMG_BASE_URL, IMG_CIRCLE_FULL_URL and the first file name.
                // resizeDimen with centerInside scales the image to fit a dp_223 square while
                // keeping its aspect ratio.
                Picasso.with(mContext).load(AppUntil.IMG_BASE_URL + AppUntil.IMG_CIRCLE_FULL_URL
                        + circleMessage.getImgs().get(0)).error(R.mipmap.defualt_img).resizeDimen(R.dimen.dp_223,R.dimen.dp_223).centerInside().into(holder.iv);
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ViewImageActivity.class);
                        Bundle bundle = new Bundle();
                        // The full name list goes to the viewer with start position 0, which is
                        // the only image.
                        bundle.putStringArrayList("urls", circleMessage.getImgs());
                        bundle.putInt("position",0);
                        intent.putExtra("result",bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
            else{
                // The single ImageView is hidden here, so a click listener left on it by an
                // earlier bind of this row cannot be reached.
                holder.gridView_imgs.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.GONE);
                holder.gridView_imgs.setNumColumns(3);
                holder.gridView_imgs.setAdapter(new CircleGridAdapter(circleMessage.getImgs(), mContext));
            }
        }else{
            holder.gridView_imgs.setVisibility(View.GONE);
            holder.iv.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Swaps the data only; call notifyDataSetChanged afterwards so the list redraws.
     */
    public void setList(ArrayList<CircleMessage> circleMessageArrayList){
        circleMessages = circleMessageArrayList;
    }

    private static class ViewHolder{
        TextView txt_username;
        ImageView img_avatar;
        TextView txt_content;
        NoScrollGridView gridView_imgs;
        ImageView iv;
    }
}
