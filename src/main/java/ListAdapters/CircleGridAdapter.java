/*
 * Shows a circle post's images in a grid and opens the full-image viewer on a tap. Each image URL
 * is the two AppUntil prefixes plus the stored name. The adapter itself is the click listener, and
 * each ImageView carries its current position as its tag so that the listener can tell the viewer
 * which image to start on.
 */
package ListAdapters;

import Local_IO.AppUntil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.ViewImageActivity;

/**
 * circle detail image show
 */
public class CircleGridAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private LayoutInflater mLayoutInflater;
    protected MyGridViewHolder holder;
    private ArrayList<String> imgs;//IMAGE


    public CircleGridAdapter(ArrayList<String> imgs , Context context) {
        mLayoutInflater=LayoutInflater.from(context);
        this.imgs = imgs;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing.
        return imgs == null ? 0 : imgs.size();
    }

    @Override
    public String getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView==null) {
            convertView=mLayoutInflater.inflate(R.layout.user_img_item, parent, false);
            holder=new MyGridViewHolder();
            holder.imageView=(ImageView) convertView.findViewById(R.id.iv_user_img);
            convertView.setTag(holder);
            // The listener is attached once per new row; the position tag set on every bind keeps
            // recycled rows correct.
            holder.imageView.setOnClickListener(this);
        } else {
            holder=(MyGridViewHolder) convertView.getTag();
        }

        String url = imgs.get(position);

        holder.imageView.setTag(position);
        holder.imageView.setVisibility(View.VISIBLE);
        // A failed load shows the default image.
        Picasso.with(context).load(AppUntil.IMG_BASE_URL+ AppUntil.IMG_CIRCLE_URL+url).error(R.mipmap.defualt_img).into(holder.imageView);

        return convertView;
    }

    private class MyGridViewHolder{
        ImageView imageView;
    }


    @Override
    public void onClick(View v) {//pass the image list and the clicked position to the viewer
        Intent intent = new Intent(context, ViewImageActivity.class);
        Bundle bundle = new Bundle();
        // The viewer receives the whole list under "urls" and the start index under "position",
        // both inside the "result" bundle.
        bundle.putStringArrayList("urls",imgs);
        bundle.putInt("position",(int)v.getTag());
        intent.putExtra("result",bundle);
        context.startActivity(intent);

    }
}
