/*
 * Binds each Resource to a card row, reusing rows through a ViewHolder kept in the row's tag.
 * getView fills the card and attaches three click listeners that capture that row's Resource. The
 * card opens a detail screen with the Resource as an extra. The like and collect icons POST to the
 * "Resource" servlet through JsonReader. On success a listener updates the Resource's flag and
 * count and calls notifyDataSetChanged, so the rebind shows the new icon and number.
 */
package ListAdapters;

import DataBase.JsonReader;

import Model.Resource;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceImageDetailActivity;

import org.apache.http.Header;

/**
 * List of resource cards of every type, with like and collect buttons. A tap opens the image
 * detail screen for restype 0 and the article/video screen for the others.
 */
public class ResourceListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Resource> data;
    /**
     * Points at the holder of whichever row getView bound last.
     */
    protected ViewHolder holder;

    public ResourceListAdapter(Context context, ArrayList<Resource> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Only the reference is replaced. The caller must call notifyDataSetChanged for the change to
     * show.
     */
    public void setList(ArrayList<Resource> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list reads as zero rows.
        return (data == null) ? 0 : data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent for its layout params but not attached, as an adapter row
            // must be.
            convertView = inflater.inflate(R.layout.list_resource_item, parent, false);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.rl_rescource_root);
            holder.big = (ImageView) convertView.findViewById(R.id.iv_rescource_big);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_rescource_avatar);
            holder.video = (ImageView) convertView.findViewById(R.id.iv_rescource_video);
            holder.username = (TextView) convertView.findViewById(R.id.tv_rescource_username);
            holder.time = (TextView) convertView.findViewById(R.id.tv_rescource_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_rescource_content);
            holder.like = (ImageView) convertView.findViewById(R.id.iv_rescource_like);
            holder.collect = (ImageView) convertView.findViewById(R.id.iv_rescource_collect);
            holder.likeNum = (TextView) convertView.findViewById(R.id.tv_rescource_like_num);
            holder.collectNum = (TextView) convertView.findViewById(R.id.tv_rescource_collect_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture it. Each rebind replaces the listeners,
        // so a reused row never acts on its earlier Resource.
        final Resource res = data.get(position);

        Picasso.with(context).load(res.getCoverimg()).error(R.mipmap.defualt_img).into(holder.big);
        Picasso.with(context).load(res.getUserimg()).error(R.mipmap.defualt_img).into(holder.avatar);
        // restype 2 shows the video badge.
        holder.video.setVisibility(res.getRestype() == 2 ? View.VISIBLE : View.GONE);
        holder.username.setText(res.getNicheng());
        holder.time.setText(res.getTime());
        holder.content.setText(res.getTitle());
        // Concatenating with an empty string turns the counts into text for setText.
        holder.collectNum.setText("" + res.getCollnum());
        holder.likeNum.setText("" + res.getLikenum());

        // Set again on every bind, since rows are reused across positions.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (res.getRestype() == 0) {
                    intent = new Intent(context, ResourceImageDetailActivity.class);
                } else {
                    intent = new Intent(context, ResourceDetailActivity.class);
                }
                // putExtra accepts res only because Resource is Serializable or Parcelable.
                intent.putExtra("resource", res);
                context.startActivity(intent);
            }
        });

        // Once liked, the icon turns red and stops taking clicks, and collect below works the same
        // way. A reused row enables the icons again for a Resource not yet liked or collected.
        holder.like.setImageResource(res.getLiked() ? R.mipmap.heart_red : R.mipmap.heart);
        holder.like.setEnabled(!res.getLiked());
        holder.collect.setImageResource(res.getColled() ? R.mipmap.toplist_collection_after : R.mipmap.toplist_collection_before);
        holder.collect.setEnabled(!res.getColled());

        // Type 2 sends a like for this resid, type 3 a collect.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.add("type", "2");
                // The id goes as a string form field next to the type code.
                params.add("resid", "" + res.getResourceid());
                JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                        // Only the local Resource changes: a count of 5 becomes 6, and
                        // notifyDataSetChanged rebinds the row with the red, disabled icon.
                        res.setLiked(1);
                        res.setLikenum(res.getLikenum() + 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the Resource is left as it was, so the icon stays enabled for
                        // another try.
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.add("type", "3");
                params.add("resid", "" + res.getResourceid());
                JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                        // Same as the like path: the flag and count change locally, and the rebind
                        // disables the collect icon.
                        res.setColled(1);
                        res.setCollnum(res.getCollnum() + 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The collect icon stays enabled after a failure.
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    private class ViewHolder {
        View root;
        ImageView big, avatar, video, like, collect;
        TextView username, time, content, likeNum, collectNum;
    }
}
