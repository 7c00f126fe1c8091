/*
 * Shows Resource items in a RecyclerView. The layout half used depends on position parity, and the
 * first two positions also show a top section. Each item shows cover, uploader avatar, name, time,
 * title and like and collect counts. Tapping the item opens ResourceDetailActivity with the
 * Resource. The like and collect icons post to "Resource" through JsonReader with type 2 or 3 and
 * the resource id. On success the Resource is updated in place and the whole adapter is refreshed.
 * Child views are fetched by id through CommonViewHolder's getView, getIv and getTv.
 */
package ListAdapters;

import DataBase.JsonReader;

import Model.Resource;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceDetailActivity;

import org.apache.http.Header;

public class VideoRescourceAdapter extends RecyclerView.Adapter {


    /**
     * Kept by reference and may be null; getItemCount then reports 0 items.
     */
    private ArrayList<Resource> data ;
    private Context context;

    public VideoRescourceAdapter(Context context, ArrayList<Resource> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.itemview_vediorescource,null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        final Resource res = data.get(position);

        // Only positions 0 and 1 show the top section; position 2 onward hides it. Both branches
        // are needed because holders are recycled between positions.
        if (position==0||position==1){
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.VISIBLE);
        }else {
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.GONE);
        }

        // Parity picks the half. Position 4 is even and shows the left part, and position 3 is odd
        // and shows the right.
        if (position%2==0){
            viewHolder.getView(R.id.rl_rescource_right).setVisibility(View.GONE);
            viewHolder.getView(R.id.rl_rescource_left).setVisibility(View.VISIBLE);
        }else {
            viewHolder.getView(R.id.rl_rescource_right).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.rl_rescource_left).setVisibility(View.GONE);
        }

        Picasso.with(context).load(res.getCoverimg()).error(R.mipmap.defualt_img).into(viewHolder.getIv(R.id.iv_rescource_big));
        Picasso.with(context).load(res.getUserimg()).error(R.mipmap.defualt_img).into(viewHolder.getIv(R.id.iv_rescource_avatar));
        viewHolder.getTv(R.id.tv_rescource_username).setText(res.getNicheng());
        viewHolder.getTv(R.id.tv_rescource_time).setText(res.getTime());
        viewHolder.getTv(R.id.tv_rescource_content).setText(res.getTitle());
        // Prefixing "" turns the count into a String. Passing a bare int to setText would be taken
        // as a string resource id.
        viewHolder.getTv(R.id.tv_rescource_collect_num).setText(""+res.getCollnum());
        viewHolder.getTv(R.id.tv_rescource_like_num).setText("" + res.getLikenum());

        viewHolder.getView(R.id.rl_rescource_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ResourceDetailActivity.class);
                intent.putExtra("resource", res);
                context.startActivity(intent);
            }
        });

        // A liked resource shows the red heart and its icon is disabled, which blocks a second
        // like. Both branches set the icon and enabled state, because a recycled holder keeps the
        // previous item's state.
        if (!res.getLiked()){
            viewHolder.getIv(R.id.iv_rescource_like).setImageResource(R.mipmap.heart);
            viewHolder.getIv(R.id.iv_rescource_like).setEnabled(true);
        }else {
            viewHolder.getIv(R.id.iv_rescource_like).setImageResource(R.mipmap.heart_red);
            viewHolder.getIv(R.id.iv_rescource_like).setEnabled(false);
        }

        if (!res.getColled()){
            viewHolder.getIv(R.id.iv_rescource_collect).setImageResource(R.mipmap.toplist_collection_before);
            viewHolder.getIv(R.id.iv_rescource_collect).setEnabled(true);
        }else {
            viewHolder.getIv(R.id.iv_rescource_collect).setImageResource(R.mipmap.toplist_collection_after);
            viewHolder.getIv(R.id.iv_rescource_collect).setEnabled(false);
        }
        // On success the Resource is marked liked and its count goes up by one, for example 4 to
        // 5. notifyDataSetChanged then rebinds so the red, disabled icon and new count show. On
        // failure only a toast appears and the resource is unchanged.
        viewHolder.getIv(R.id.iv_rescource_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.add("type","2");
                params.add("resid",""+res.getResourceid());
                JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Toast.makeText(context,"点赞成功",Toast.LENGTH_SHORT).show();
                        res.setLiked(1);
                        res.setLikenum(res.getLikenum()+1);
                        notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Same flow as the like icon, but with request type "3". It marks the Resource collected
        // and adds one to its collect count.
        viewHolder.getIv(R.id.iv_rescource_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.add("type","3");
                params.add("resid",""+res.getResourceid());
                JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Toast.makeText(context,"收藏成功",Toast.LENGTH_SHORT).show();
                        res.setColled(1);
                        res.setCollnum(res.getCollnum()+1);
                        notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return data==null? 0:data.size();
    }

}
