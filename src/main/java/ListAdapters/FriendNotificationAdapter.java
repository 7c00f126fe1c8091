/*
 * Shows a list of users who sent friend requests and lets the viewer accept or decline each one.
 * getView binds a recycled row through a ViewHolder kept in the view's tag. It draws the name and
 * avatar, then picks between the pending buttons and a final mark from the user's role. Each
 * button posts through JsonReader.post, and when the parsed FriendResponse reports success it
 * writes the new role into the shared User and calls notifyDataSetChanged, so the list redraws
 * from the model. setList swaps the backing list without redrawing.
 */
package ListAdapters;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.FriendResponse;
import Model.User;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

/**
 * Holds the context used to inflate rows, load images and show toasts, and the list of User rows
 * that getView reads by position.
 */
public class FriendNotificationAdapter extends BaseAdapter{

    /**
     * May be null, in which case getCount reports zero rows; getItem and getView index it
     * directly.
     */
    private ArrayList<User> friends;
    private Context  context;

    public FriendNotificationAdapter(Context context, ArrayList<User> friends){
        this.context=context;
        this.friends=friends;

    }

    @Override
    public int getCount() {
        return this.friends==null?0:this.friends.size();
    }

    @Override
    public Object getItem(int position) {
        return this.friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; one instance lives in the
     * tag of each inflated row.
     */
    private class ViewHolder{
        TextView tv_friend_name;
        ImageView lv_friend_img;
        ImageView iv_friend_agree;
        ImageView iv_friend_reject;
        ImageView iv_friend_agreed;
        ImageView iv_friend_rejected;
        LinearLayout ll_friend_add;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final User friend=friends.get(position);
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated, each
        // child is looked up once and the holder goes into the tag; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_friend_message_item, null);
            holder.tv_friend_name= (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.lv_friend_img= (ImageView) convertView.findViewById(R.id.lv_friend_img);
            holder.iv_friend_agree= (ImageView) convertView.findViewById(R.id.iv_friend_agree);
            holder.iv_friend_rejected= (ImageView) convertView.findViewById(R.id.iv_friend_rejected);
            holder.iv_friend_agreed= (ImageView) convertView.findViewById(R.id.iv_friend_agreed);
            holder.iv_friend_reject= (ImageView) convertView.findViewById(R.id.iv_friend_reject);
            holder.ll_friend_add= (LinearLayout) convertView.findViewById(R.id.ll_friend_add);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_friend_name.setText(friend.getName());
        // Picasso loads the avatar into the possibly recycled ImageView, and a failed load shows
        // defualt_img.
        Picasso.with(context).load(friend.getImgURL()).error(R.mipmap.defualt_img).into(holder.lv_friend_img);

        // Role picks the row state: 1 shows only iv_friend_agreed, 2 shows only
        // iv_friend_rejected, and any other value shows the ll_friend_add button group. Each
        // branch sets all three views because a recycled row may still carry another user's state.
        if(friend.getRole()==1){
            holder.ll_friend_add.setVisibility(View.GONE);
            holder.iv_friend_agreed.setVisibility(View.VISIBLE);
            holder.iv_friend_rejected.setVisibility(View.GONE);
        }else if(friend.getRole()==2){
            holder.ll_friend_add.setVisibility(View.GONE);
            holder.iv_friend_agreed.setVisibility(View.GONE);
            holder.iv_friend_rejected.setVisibility(View.VISIBLE);
        }else {
            holder.ll_friend_add.setVisibility(View.VISIBLE);
            holder.iv_friend_agreed.setVisibility(View.GONE);
            holder.iv_friend_rejected.setVisibility(View.GONE);
        }

        //同意好友申请
        holder.iv_friend_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled while the request is in flight, so a second tap cannot
                // send another accept or a reject; every response path turns them back on.
                holder.iv_friend_agree.setClickable(false);
                holder.iv_friend_reject.setClickable(false);

                // Type "1" asks for an accept and the reject handler sends "2"; friendid is the
                // user's friend id turned into text by string concatenation.
                RequestParams params=new RequestParams();
                params.add("type","1");
                params.add("friendid",""+friend.getFriendid());

                JsonReader.post("friend", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded as a String with the platform default charset and
                        // parsed by JsonFormater; the FriendResponse result flag chooses the
                        // branch.
                        FriendResponse friendResponse= JsonFormater.getFriendResponse(new String(responseBody));
                        if(friendResponse.getResult()){
                            //改变按钮状态
                            holder.iv_friend_agree.setClickable(true);
                            holder.iv_friend_reject.setClickable(true);
                            // The row is changed at once, so the new mark shows even before the
                            // redraw below.
                            holder.ll_friend_add.setVisibility(View.GONE);
                            holder.iv_friend_agreed.setVisibility(View.VISIBLE);
                            holder.iv_friend_rejected.setVisibility(View.GONE);

                            // The role is stored on the model so that later getView calls for this
                            // position draw the agreed mark instead of the buttons. The rows are
                            // redrawn, as this view may show another user by now.
                            friend.setRole(1);
                            notifyDataSetChanged();
                        }else{
                            // The response's description is shown and both buttons can be tapped
                            // again. The row's visible state and the role stay as they were.
                            holder.iv_friend_agree.setClickable(true);
                            holder.iv_friend_reject.setClickable(true);
                            Toast.makeText(context, friendResponse.getDesc(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On a transport failure only the buttons are re-enabled; the row and the role
                    // stay as they were and no message is shown.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        //网络问题，加载失败
                        holder.iv_friend_agree.setClickable(true);
                        holder.iv_friend_reject.setClickable(true);
                    }
                });
            }
        });
        //拒绝好友申请
        holder.iv_friend_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as accepting, but with type "2" and role 2 on success, so the row ends
                // up showing iv_friend_rejected.
                holder.iv_friend_agree.setClickable(false);
                holder.iv_friend_reject.setClickable(false);

                RequestParams params=new RequestParams();
                params.add("type","2");
                params.add("friendid",""+friend.getFriendid());

                JsonReader.post("friend", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        FriendResponse friendResponse= JsonFormater.getFriendResponse(new String(responseBody));
                        if(friendResponse.getResult()){
                            //改变按钮状态
                            holder.iv_friend_agree.setClickable(true);
                            holder.iv_friend_reject.setClickable(true);
                            holder.ll_friend_add.setVisibility(View.GONE);
                            holder.iv_friend_agreed.setVisibility(View.GONE);
                            holder.iv_friend_rejected.setVisibility(View.VISIBLE);
                            // Storing role 2 keeps the rejected mark when this position is drawn
                            // again.
                            friend.setRole(2);
                            notifyDataSetChanged();
                        }else{
                            holder.iv_friend_agree.setClickable(true);
                            holder.iv_friend_reject.setClickable(true);
                            Toast.makeText(context, friendResponse.getDesc(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        //网络问题，加载失败
                        holder.iv_friend_agree.setClickable(true);
                        holder.iv_friend_reject.setClickable(true);
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller triggers the
     * redraw; a null list makes getCount return zero.
     */
    public void setList(ArrayList<User> list){
        this.friends=list;
    }
}
