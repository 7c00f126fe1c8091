/*
 * Binds a list of liker entries to rows that show an avatar and a face icon. Each entry is a raw
 * list read by index: element 0 is the avatar URL and element 1 is a face code, both turned into
 * strings, so every entry needs at least two elements. setList can swap in a new list, and rows
 * are reused through a ViewHolder kept in each row view's tag.
 */
package ListAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class LikeFaceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored by reference, so changes the caller makes to the same list show up at the next
     * redraw.
     */
    private ArrayList<ArrayList> likefaces;
    /**
     * Reassigned on every getView call, so it only ever points at the holder of the row being
     * bound.
     */
    protected ViewHolder holder;

    public LikeFaceAdapter(final ArrayList<ArrayList> likefaces, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.likefaces = likefaces;
        this.context = context;
    }

    public int getCount() {
        // A null list counts as zero rows, so the view asks getView for nothing.
        return (likefaces == null) ? 0 : likefaces.size();
    }

    public Object getItem(int position) {
        return likefaces.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_like_face_item, parent, false);
            holder = new ViewHolder();
            holder.userimg = (ImageView) convertView.findViewById(R.id.img_like_avatar);
            holder.iv_circle_face = (ImageView) convertView.findViewById(R.id.iv_circle_face);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //get user head image
        if (likefaces.size() > 0) {
            // Skips binding when the position is past the end of the current list.
            if (likefaces.size() > position ) {
                String userimg = likefaces.get(position).get(0).toString();
                // An empty URL hides the avatar and nothing is loaded. The other branch sets
                // VISIBLE again, because a reused row may still be hidden from its earlier entry.
                if ("".equals(userimg)) {
                    holder.userimg.setVisibility(View.GONE);
                } else {
                    holder.userimg.setVisibility(View.VISIBLE);
                    holder.userimg.setTag(position);
                    // Picasso loads the image in the background and shows the default image if the
                    // load fails.
                    Picasso.with(context).load(userimg).error(R.mipmap.defualt_img).into(holder.userimg);
                }
            }
        }

        if (likefaces.size() > 0) {
            if (likefaces.size() > position ) {
                String emjoy = likefaces.get(position).get(1).toString();
                holder.iv_circle_face.setTag(position);
                // Codes "1" to "5" each pick an icon. Any other string, such as "0" or "", gets
                // the same icon as "3".
                switch (emjoy) {
                    case "1":
                        holder.iv_circle_face.setImageResource(R.mipmap.support);
                        break;
                    case "2":
                        holder.iv_circle_face.setImageResource(R.mipmap.adore);
                        break;
                    case "3":
                        holder.iv_circle_face.setImageResource(R.mipmap.happy);
                        break;
                    case "4":
                        holder.iv_circle_face.setImageResource(R.mipmap.scare);
                        break;
                    case "5":
                        holder.iv_circle_face.setImageResource(R.mipmap.noword);
                        break;
                    default:
                        holder.iv_circle_face.setImageResource(R.mipmap.happy);
                        break;
                }
            }
        }


        return convertView;
    }


    /**
     * Only replaces the reference. The caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(ArrayList<ArrayList> likefacesList) {
        this.likefaces = likefacesList;
    }

    private class ViewHolder {
        ImageView userimg;
        ImageView iv_circle_face;

    }

}
