/*
 * Backs a grid of picked local image paths, capped at nine, with one extra "add" cell after the
 * last image while fewer than nine are held. getView draws each path with Picasso and gives it a
 * delete button. The button removes the path, redraws the grid and calls setText on the host. The
 * add cell opens a photo picker limited to the free slots. The path list is shared by reference
 * with the caller and returned by getData. The Context must be an AddResourceImageActivity,
 * because both click handlers cast it to that type.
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

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.AddResourceImageActivity;

/**
 * 上传图片适配器
 */
public class ResourceAddImageAdapter extends BaseAdapter
{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> uploadImgList = new ArrayList<String>();
    /**
     * Request code passed to startActivityForResult when the picker opens, so the host can tell
     * this result apart from others.
     */
    private static final int REQUEST_CODE = 1;

    public ResourceAddImageAdapter(Context context,
                                   ArrayList<String> uploadImgList)
    {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.uploadImgList = uploadImgList;
    }

    @Override
    public int getCount()
    {
        // Adds one row for the add cell until nine paths are held. For example, 3 paths give 4
        // rows with the add cell at position 3, and 9 paths give 9 rows with no add cell.
        return uploadImgList.size() < 9 ? uploadImgList.size() + 1 : 9;
    }

    @Override
    public String getItem(int position)
    {
        // Only valid for positions below the list size; the add cell's position has no path behind
        // it.
        return uploadImgList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports the same id.
        return -1;
    }

    /* 上传图片列表 */
    public ArrayList<String> getData()
    {
        return uploadImgList;
    }

    protected ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        String path = "";
        // A position equal to the list size marks the add cell, which keeps the empty path.
        if (uploadImgList.size() != position)
        {
            path = uploadImgList.get(position);
        }
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own holder.
        convertView = inflater.inflate(R.layout.list_item_add_img, parent,
                false);
        holder = new ViewHolder();
        holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
        holder.ibtn_delete = (ImageView) convertView
                .findViewById(R.id.ibtn_delete);

        //设置图片最大高度为图片控件的宽
        int parentwidth = holder.img_pic.getWidth();
        holder.img_pic.setMaxHeight(parentwidth);

        if (position != uploadImgList.size())
        {
            holder.ibtn_delete.setVisibility(View.VISIBLE);
            Picasso.with(context).load(new File(path)).fit().into(holder.img_pic);
            holder.ibtn_delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener captured this row's position; notifyDataSetChanged redraws
                    // every row, so the rows after it rebind with their shifted positions.
                    uploadImgList.remove(position);
                    notifyDataSetChanged();
                    AddResourceImageActivity addResourceImageActivity = (AddResourceImageActivity) context;
                    addResourceImageActivity.setText();
                }
            });
        }
        else
        {
            // The add cell has nothing to delete, so its button is removed from layout.
            holder.ibtn_delete.setVisibility(View.GONE);
            holder.img_pic.setImageResource(R.mipmap.add_center);
            holder.img_pic.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    // Limits the picker to the free slots, e.g. 3 held paths allow 6 more to be
                    // picked.
                    intent.setPhotoCount(9 - uploadImgList.size());
                    intent.setShowCamera(true);
                    intent.setShowGif(true);
                    ((AddResourceImageActivity) context).startActivityForResult(intent, REQUEST_CODE);
                }
            });
        }

        return convertView;
    }

    private static class ViewHolder
    {
        ImageView img_pic;
        ImageView ibtn_delete;
    }


}
