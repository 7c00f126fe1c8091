/*
 * Binds each Notification in the list to a row inflated from list_circle_notification_item. Its
 * five child views are looked up once and kept in a ViewHolder stored as the row's tag.
 */
package ListAdapters;

import Model.Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * Rows of circle notifications: who, about which post, when, and how many people.
 */
public class CircleNotificationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Notification> notifications;
    /**
     * Reassigned on every getView to the holder of the row being bound, so it only carries a value
     * within that call.
     */
    protected ViewHolder holder;

    public CircleNotificationAdapter(ArrayList<Notification> notifications, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.notifications = notifications;
        this.context = context;
    }

    public int getCount() {
        // A null list reads as empty, giving zero rows.
        return (notifications == null) ? 0 : notifications.size();
    }

    public Object getItem(int position) {
        return notifications.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the notifications
        // themselves.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so a new row is inflated without
        // attaching it to parent. Otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_circle_notification_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.username = (TextView) convertView.findViewById(R.id.txt_username);
            holder.title = (TextView) convertView.findViewById(R.id.txt_content);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.people = (TextView) convertView.findViewById(R.id.txt_people);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notification notification = notifications.get(position);
        // Picasso loads the avatar URL asynchronously into the reused view and shows the default
        // avatar if the load fails.
        Picasso.with(context).load(notification.getAvatar()).error(R.mipmap.defualt_avatar).into(holder.avatar);
        holder.username.setText(notification.getUsername());
        holder.title.setText(notification.getTitle());
        holder.time.setText(notification.getTime());
        holder.people.setText(notification.getPeople());
        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        TextView username;
        TextView title;
        TextView time;
        TextView people;
    }
}
