/*
 * Lists the images chosen for upload, followed by one extra "add" cell while there are fewer than
 * nine. Each image cell loads its local file and has a delete button that removes the path from
 * the list it shares with the caller and refreshes the host activity's text. The add cell opens a
 * photo picker limited to the remaining slots, and the results come back to the host activity
 * under REQUEST_CODE. The context must be an AddCircleMessageActivity, because both click handlers
 * cast it.
 */
package ListAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import fenvenor.ciyuanbi.com.mengxun.Circle.AddCircleMessageActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * add image for upload list
 */
public  class CircleAddImageAdapter extends BaseAdapter {
    private static final int REQUEST_CODE =1;
    private LayoutInflater inflater;
    private Context context;
    protected ViewHolder holder;
    private ArrayList<String> uploadImgList = new ArrayList<>();

    public CircleAddImageAdapter(Context context,ArrayList<String> list){
        this.context = context;
        inflater = LayoutInflater.from(context);
        uploadImgList = list;
    }

    @Override
    public int getCount() {

        // 3 images give 4 cells (the last is the add cell); 9 or more give exactly 9 with no add
        // cell.
        return (uploadImgList.size())<9 ? (uploadImgList.size() + 1) : 9;//max is 9
    }

    @Override
    public String getItem(int position) {
        // Valid only for image positions; the add cell's position equals the list size and has no
        // item.
        return uploadImgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    /**
     * The same list the adapter edits, so the caller sees deletions.
     */
    public ArrayList<String> getData(){
        return uploadImgList;
    }


    private static class ViewHolder{
        ImageView img_pic;
        ImageView ibtn_delete;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String path = "";
        // The cell at position == size is the add cell and keeps an empty path.
        if(uploadImgList.size() != position){
            path = uploadImgList.get(position);
        }

        // A fresh row is inflated on every call, so convertView is never reused.
        convertView = inflater.inflate(R.layout.list_item_add_img, parent, false);
        holder = new ViewHolder();
        holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
        holder.ibtn_delete = (ImageView) convertView.findViewById(R.id.ibtn_delete);
        int width = holder.img_pic.getWidth();
        holder.img_pic.setMaxHeight(width);//set the max picture height



        if(position != uploadImgList.size()){
            holder.ibtn_delete.setVisibility(View.VISIBLE);
            Picasso.with(context).load(new File(path)).fit().into(holder.img_pic);
            holder.ibtn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //delete
                    uploadImgList.remove(position);
                    // Refreshing shifts positions, so each remaining row is rebuilt with its new
                    // index.
                    notifyDataSetChanged();
                    //edit text
                    AddCircleMessageActivity addCircleMessageActivity = (AddCircleMessageActivity)context;
                    addCircleMessageActivity.setText();

                }
            });
        }else {
            holder.ibtn_delete.setVisibility(View.GONE);
            holder.img_pic.setImageResource(R.mipmap.add_center);//add image
            holder.img_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //min 1,max 9
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    // Limits the picker to the free slots, e.g. 3 chosen allows 6 more.
                    intent.setPhotoCount(9 - uploadImgList.size());
                    intent.setShowCamera(true);
                    intent.setShowGif(true);
                    ((AddCircleMessageActivity)context).startActivityForResult(intent, REQUEST_CODE); //call back

                }
            });
        }


        return convertView;
    }
}
