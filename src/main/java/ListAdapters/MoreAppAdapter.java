/*
 * Binds a list of APPInfo entries to rows that each show an image, a title and a second text line,
 * and opens ContentActivity when a row is tapped. getView reuses rows through a ViewHolder stored
 * in the view's tag. It sets the text, the image and the click listener again on every call, so a
 * reused row shows nothing of its earlier item.
 */
package ListAdapters;

import Local_IO.AppUntil;

import Model.APPInfo;
import Model.MainContent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

public class MoreAppAdapter extends BaseAdapter {

    /**
     * The caller's list, stored by plain assignment; getCount and getView read it directly.
     */
    private List<APPInfo> list;

    private LayoutInflater mInflater;

    private Context context;

    class ViewHolder {

        ImageView img_list_moreapp;

        RelativeLayout relativeLayout_mycircle_adapter;

        TextView title_list_moreapp;

        TextView text_list_moreapp;

    }

    public MoreAppAdapter(Context context, List<APPInfo> list) {

        this.context = context;

        this.list = list;

        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        return list.size();

    }

    @Override
    public Object getItem(int position) {

        return list.get(position);

    }

    @Override
    public long getItemId(int position) {

        // The id is just the position.
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {

            // Inflated with no parent, so the layout attributes on the root of list_moreapp have
            // no parent to apply to.
            convertView = mInflater.inflate(R.layout.list_moreapp, null);

            viewHolder = new ViewHolder();

            viewHolder.relativeLayout_mycircle_adapter = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mycircle_adapter);

            viewHolder.img_list_moreapp = (ImageView) convertView.findViewById(R.id.img_list_moreapp);

            viewHolder.title_list_moreapp = (TextView) convertView.findViewById(R.id.title_list_moreapp);

            viewHolder.text_list_moreapp = (TextView) convertView.findViewById(R.id.text_list_moreapp);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        APPInfo mItem = list.get(position);

        viewHolder.title_list_moreapp.setText(mItem.getCotext());

        viewHolder.text_list_moreapp.setText(mItem.getPlaynum());

        // The image URL is the two AppUntil prefixes joined in order, followed by the item's image
        // name. A failed load shows defualt_img.
        Picasso.with(context).load(AppUntil.IMG_BASE_URL + AppUntil.BIG_URL + mItem.getImg()).error(R.mipmap.defualt_img).into(viewHolder.img_list_moreapp);
        //点击进入应用详情
        viewHolder.relativeLayout_mycircle_adapter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is replaced on each bind, so the captured position always matches
                // the row being shown. Only the content id is carried over: ContentActivity gets a
                // MainContent built from getConid alone.
                APPInfo ai = list.get(position);

                MainContent mc = new MainContent(ai.getConid());

                Intent intent = new Intent(context, ContentActivity.class);

                intent.putExtra("content", mc);

                context.startActivity(intent);

            }

        });

        return convertView;

    }

}
