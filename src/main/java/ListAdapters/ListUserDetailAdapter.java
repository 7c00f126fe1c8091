/*
 * Lists a user's comments, and each row shows the commented item's name, remarks, optional comment
 * text, a cover image and a type icon. The enjoytype of each UserComment decides the URL path the
 * cover loads from, the icon taken from tagArray, and which activity a tap on the row opens. Rows
 * are recycled through a static ViewHolder kept on the row's tag.
 */
package ListAdapters;

import Local_IO.AppUntil;

import Model.Interest;
import Model.User;
import Model.UserComment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

public class ListUserDetailAdapter extends BaseAdapter {

    /**
     * Taken as is from the user at construction. It may be null, which getCount reports as an
     * empty list.
     */
    private ArrayList<UserComment> userComments;
    private Context context;

    public ListUserDetailAdapter(Context context, User user) {
        this.context = context;
        this.userComments = user.getUserComments();
    }

    @Override
    public int getCount() {

        return userComments == null ? 0 : userComments.size();
    }

    @Override
    public Object getItem(int position) {
        return userComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserComment userComment = userComments.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the layout size attributes on the root of
            // the item layout are not applied.
            convertView = View.inflate(context, R.layout.lv_user_detail_item, null);
            holder = new ViewHolder();

            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_comment_hint = (TextView) convertView.findViewById(R.id.tv_comment_hint);
            holder.rl_interrest = (RelativeLayout) convertView.findViewById(R.id.rl_interrest);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(userComment.getEnjoyname());
        // The comment and its hint are shown or hidden together, and TextUtils.isEmpty counts both
        // null and "" as no comment. The visible branch is needed to undo GONE on a recycled row.
        if (TextUtils.isEmpty(userComment.getComment())) {
            holder.tv_comment.setVisibility(View.GONE);
            holder.tv_comment_hint.setVisibility(View.GONE);
        } else {
            holder.tv_comment.setVisibility(View.VISIBLE);
            holder.tv_comment_hint.setVisibility(View.VISIBLE);
            holder.tv_comment.setText(userComment.getComment());
        }
        holder.tv_intro.setText(userComment.getRemarks());
        String imageURL = "";
        String URL = userComment.getImgurl();
        // Types 0 and 4 load from the image base URL plus the stored path, and types 1 to 3 insert
        // a type-specific folder between the two. Any other type leaves imageURL empty.
        switch (userComment.getEnjoytype()) {
            case 0:
                imageURL = AppUntil.IMG_BASE_URL + URL;
                break;
            case 1:
                imageURL = AppUntil.IMG_BASE_URL + AppUntil.PRODUCT_URL + URL;
                break;
            case 2:
                imageURL = AppUntil.IMG_BASE_URL + AppUntil.CHARACTER_URL + URL;
                break;
            case 3:
                imageURL = AppUntil.IMG_BASE_URL + AppUntil.INDUSTRY_URL + URL;
                break;
            case 4:
                imageURL = AppUntil.IMG_BASE_URL + URL;
                break;
            default:
        }
        Picasso.with(context).load(imageURL)
                .error(R.mipmap.defualt_img).into(holder.iv_image);

        // A switch with only a default always runs. The icon is tagArray[enjoytype], so enjoytype
        // must lie from 0 to 4; for example, type 2 gets the third drawable.
        switch (userComment.getEnjoytype()) {
            default:
                holder.iv_icon.setImageResource(tagArray[userComment.getEnjoytype()]);
                // Each bind sets a new listener that captures this row's current userComment, so a
                // recycled row never opens its previous item.
                holder.rl_interrest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Type 0 passes an Interest with the id to the user screen. Other types
                        // pass a new Interest that carries only the id and type.
                        if (userComment.getEnjoytype() == 0) {
                            intent = new Intent(context, UserActivity.class);
                            intent.putExtra("result", new Interest(userComment.getEnjoyid()));
                        } else {
                            intent = new Intent(context, ProductActivity.class);
                            Interest mInterrest = new Interest();
                            mInterrest.setId(userComment.getEnjoyid());
                            mInterrest.setInterestType(userComment.getEnjoytype());
                            intent.putExtra("result", mInterrest);
                        }
                        context.startActivity(intent);
                    }
                });
        }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView iv_image;
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_intro;
        public TextView tv_comment;
        public TextView tv_comment_hint;
        public RelativeLayout rl_interrest;
    }

    /**
     * The icons are indexed by enjoytype 0 to 4 in order, the same range the image URL switch
     * handles.
     */
    private int[] tagArray = {R.mipmap.tag_chu, R.mipmap.tag_zp,
            R.mipmap.tag_js, R.mipmap.tag_yj, R.mipmap.tag_dc};
}
