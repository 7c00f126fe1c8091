/*
 * Adapts a list of Resource objects to RecyclerView rows, one CommonViewHolder per row. Each bind
 * sets the row's layout from its position, loads the cover and avatar images through Picasso,
 * fills the texts, and sets the like and collect icons from the model's flags. Clicking a row
 * opens ResourceDetailActivity with that Resource. Clicking like or collect posts to the
 * "Resource" endpoint through JsonReader, and on success updates the same Resource object in place
 * and rebinds every row.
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

public class WordRescourceAdapter extends RecyclerView.Adapter {
    /**
     * Used for Picasso loads, toasts and starting the detail activity.
     */
    private Context context;
    /**
     * The caller's list itself, not a copy, so the caller's changes show after a notify call.
     */
    private ArrayList<Resource> data;
    public WordRescourceAdapter(Context context, ArrayList<Resource>data){
        this.context = context;
        this.data = data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so no parent layout params are applied to the item view.
        View view = View.inflate(parent.getContext(), R.layout.itemview_wordrescource, null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        final Resource res = data.get(position);
        // Only positions 0 and 1 show the top block. Both branches set visibility because holders
        // are recycled and may still carry an earlier row's state.
        if(position==0||position==1){
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.VISIBLE);
        }else{
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.GONE);
        }
        // Even positions use the left layout and odd ones the right, so position 3 shows
        // rl_rescource_right and hides the left.
        if(position%2==0){
            viewHolder.getView(R.id.rl_rescource_right).setVisibility(View.GONE);
            viewHolder.getView(R.id.rl_rescource_left).setVisibility(View.VISIBLE);
        }else {
            viewHolder.getView(R.id.rl_rescource_right).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.rl_rescource_left).setVisibility(View.GONE);
        }
        // If the image fails to load, defualt_img is shown in its place.
        Picasso.with(context)
                .load(res.getCoverimg())
                .error(R.mipmap.defualt_img)
                .into(viewHolder.getIv(R.id.iv_rescource_big));
        Picasso.with(context)
                .load(res.getUserimg())
                .error(R.mipmap.defualt_img)
                .into(viewHolder.getIv(R.id.iv_rescource_avatar));
        viewHolder.getTv(R.id.tv_rescource_username).setText(res.getNicheng());
        viewHolder.getTv(R.id.tv_rescource_time).setText(res.getTime());
        viewHolder.getTv(R.id.tv_rescource_content).setText(res.getTitle());
        // Concatenating with "" passes a String; TextView.setText(int) would treat the number as a
        // resource id.
        viewHolder.getTv(R.id.tv_rescource_collect_num).setText(""+res.getCollnum());
        viewHolder.getTv(R.id.tv_rescource_like_num).setText(""+res.getLikenum());
        // The listener captures this row's res, so the detail screen receives the Resource bound
        // at this moment.
        viewHolder.getView(R.id.rl_rescource_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("resource",res);
                context.startActivity(intent);
            }
        });
        // When the model says liked, the red heart is shown and the icon is disabled, so it can't
        // send a second like. When not liked, the plain heart is shown and it stays clickable.
        if(!res.getLiked()){
            viewHolder.getIv(R.id.iv_rescource_like).setImageResource(R.mipmap.heart);
            viewHolder.getIv(R.id.iv_rescource_like).setEnabled(true);
        }else {
            viewHolder.getIv(R.id.iv_rescource_like).setImageResource(R.mipmap.heart_red);
            viewHolder.getIv(R.id.iv_rescource_like).setEnabled(false);
        }
        if(!res.getColled()){
            viewHolder.getIv(R.id.iv_rescource_collect).setImageResource(R.mipmap.toplist_collection_before);
            viewHolder.getIv(R.id.iv_rescource_collect).setEnabled(true);
        }else {
            viewHolder.getIv(R.id.iv_rescource_collect).setImageResource(R.mipmap.toplist_collection_after);
            viewHolder.getIv(R.id.iv_rescource_collect).setEnabled(false);
        }
        viewHolder.getIv(R.id.iv_rescource_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // Type "2" marks the request as a like. The resource id is sent as a string.
                params.add("type","2");
                params.add("resid",""+res.getResourceid());
                JsonReader.post("Resource", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Toast.makeText(context,"点赞成功",Toast.LENGTH_SHORT).show();
                        // The model is changed locally rather than reloaded. notifyDataSetChanged
                        // rebinds all rows, so this row's icon and count are redrawn from the
                        // changed Resource.
                        res.setLiked(1);
                        res.setLikenum(res.getLikenum()+1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // On failure only a toast shows. The model is untouched, so the icon stays
                        // as it was.
                        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

        viewHolder.getIv(R.id.iv_rescource_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // Type "3" marks the request as a collect. Otherwise it follows the like request.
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
        // A null list counts as empty, so the adapter shows no rows instead of throwing.
        return data==null?0:data.size();
    }
}
