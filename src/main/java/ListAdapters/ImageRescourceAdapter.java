/*
 * Shows image resources in a RecyclerView feed and lets the user like or collect each one.
 * onBindViewHolder fills a CommonViewHolder from a Resource: it picks the layout variant by
 * position, loads images through Picasso, sets the text fields, and draws the like and collect
 * icons from the resource's flags. Like and collect taps post through JsonReader.post. On success
 * they change the same Resource object in place and call notifyDataSetChanged, so the next bind
 * draws the new icon and count. Tapping the row opens ResourceImageDetailActivity with the
 * Resource as an extra.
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
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceImageDetailActivity;

import org.apache.http.Header;

public class ImageRescourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * May be null, which getItemCount reports as zero items.
     */
    private ArrayList<Resource> data;

    public ImageRescourceAdapter( Context context, ArrayList<Resource> data){
        this.data=data;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= View.inflate(context, R.layout.itemview_imagerescource, null);
        CommonViewHolder holder=new CommonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder= (CommonViewHolder) holder;
        final Resource res=data.get(position);

        // The first two positions show rl_rescource_top and the rest hide it; both branches are
        // needed because holders are recycled.
        if(position==0||position==1){
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.VISIBLE);
        }else{
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.GONE);
        }

        // Even positions show the left variant and odd ones the right, so position 4 gets
        // rl_rescource_left and position 3 gets rl_rescource_right.
        if(position%2==0){
            viewHolder.getView(R.id.rl_rescource_right).setVisibility(View.GONE);
            viewHolder.getView(R.id.rl_rescource_left).setVisibility(View.VISIBLE);
        }else{
            viewHolder.getView(R.id.rl_rescource_right).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.rl_rescource_left).setVisibility(View.GONE);
        }

        Picasso.with(context).load(res.getCoverimg()).error(R.mipmap.defualt_img).into(viewHolder.getIv(R.id.iv_rescource_big));
        Picasso.with(context).load(res.getUserimg()).error(R.mipmap.defualt_img).into(viewHolder.getIv(R.id.iv_rescource_avatar));

        viewHolder.getTv(R.id.tv_rescource_username).setText(res.getNicheng());
        viewHolder.getTv(R.id.tv_rescource_time).setText(res.getTime());
        viewHolder.getTv(R.id.tv_rescource_content).setText(res.getTitle());
        viewHolder.getTv(R.id.tv_rescource_collect_num).setText(""+res.getCollnum());
        viewHolder.getTv(R.id.tv_rescource_like_num).setText(""+res.getLikenum());

        viewHolder.getView(R.id.rl_rescource_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ResourceImageDetailActivity.class);
                // Intent.putExtra has no Object overload, so Resource must be Serializable or
                // Parcelable for this call to compile.
                intent.putExtra("resource", res);
                context.startActivity(intent);
            }
        });

        // A liked resource shows heart_red with the icon disabled, so only an unliked one can send
        // a like; the collect icon below follows the same rule with its own images.
        if(!res.getLiked()){
            viewHolder.getIv(R.id.iv_rescource_like).setImageResource(R.mipmap.heart);
            viewHolder.getIv(R.id.iv_rescource_like).setEnabled(true);
        }else{
            viewHolder.getIv(R.id.iv_rescource_like).setImageResource(R.mipmap.heart_red);
            viewHolder.getIv(R.id.iv_rescource_like).setEnabled(false);
        }

        if(!res.getColled()){
            viewHolder.getIv(R.id.iv_rescource_collect).setImageResource(R.mipmap.toplist_collection_before);
            viewHolder.getIv(R.id.iv_rescource_collect).setEnabled(true);
        }else{
            viewHolder.getIv(R.id.iv_rescource_collect).setImageResource(R.mipmap.toplist_collection_after);
            viewHolder.getIv(R.id.iv_rescource_collect).setEnabled(false);
        }

        viewHolder.getIv(R.id.iv_rescource_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" with resid asks for a like; the collect handler sends type "3".
                RequestParams params=new RequestParams();
                params.add("type","2");
                params.add("resid",""+res.getResourceid());

                JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Toast.makeText(context,"点赞成功",Toast.LENGTH_SHORT).show();
                        res.setLiked(1);
                        res.setLikenum(res.getLikenum()+1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        viewHolder.getIv(R.id.iv_rescource_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params=new RequestParams();
                params.add("type","3");
                params.add("resid",""+res.getResourceid());

                JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                    // As with likes, the body is ignored: colled is set and collnum grows by one
                    // before the list redraws.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Toast.makeText(context,"收藏成功",Toast.LENGTH_SHORT).show();
                        res.setColled(1);
                        res.setCollnum(res.getCollnum()+1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data==null?0:this.data.size();
    }
}
