/*
 * Shows a resource's images as a list in a RecyclerView, each loaded from a URL built from
 * AppUntil's two base paths plus the stored name. Tapping any image opens
 * ResourceViewImageActivity with the whole list and the tapped position, so that screen can start
 * on that image.
 */
package ListAdapters;

import Local_IO.AppUntil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceViewImageActivity;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * CommonViewHolder, which onCreateViewHolder always creates.
 */
public class ImageDetailResourseAdapter extends RecyclerView.Adapter{

    private Context context;
    private ArrayList<String> imgs;

    public ImageDetailResourseAdapter(Context context, ArrayList<String> imgs){
        this.context=context;
        this.imgs=imgs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(context, R.layout.itemview_imagerescource_detail, null);
        CommonViewHolder holder=new CommonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder viewHolder= (CommonViewHolder) holder;

        // Only the first row shows rl_rescource_top, as a header above the list; other rows hide
        // it explicitly because views are recycled.
        if(position==0){
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.VISIBLE);
        }else{
            viewHolder.getView(R.id.rl_rescource_top).setVisibility(View.GONE);
        }

        Picasso.with(context).load(AppUntil.IMG_BASE_URL+AppUntil.IMG_RES_URL+imgs.get(position)).
                error(R.mipmap.defualt_img).into(viewHolder.getIv(R.id.iv_rescource_big));

        viewHolder.getView(R.id.rl_rescource_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ResourceViewImageActivity.class);
                Bundle bundle=new Bundle();
                // The bundle goes under the "result" extra with keys "urls" and "position";
                // tapping the third image, for example, sends position 2.
                bundle.putStringArrayList("urls",imgs);
                bundle.putInt("position", position);
                intent.putExtra("result", bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.imgs==null?0:this.imgs.size();
    }
}
