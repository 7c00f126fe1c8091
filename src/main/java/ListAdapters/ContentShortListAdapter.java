/*
 * Lists content titles; a tap on a title opens that content, and a delete button, shown only when
 * the item asks for it, removes it on the server first. getView reuses rows through a ViewHolder
 * and rebuilds both click listeners on each bind so that they refer to the current item. A row
 * leaves the list only after the server accepts the delete; on failure the list is unchanged and a
 * network error toast appears.
 */
package ListAdapters;

import DataBase.JsonReader;

import Model.ContentShort;
import Model.MainContent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.ContentActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

public class ContentShortListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    protected List<ContentShort> listContentShort;
    protected ViewHolder holder;
    private View.OnClickListener onClickListener;
    private Context context;

    public ContentShortListAdapter(Context context,List<ContentShort> listContentShort){
        this.listContentShort = listContentShort;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public int getCount() {
        return listContentShort.size();
    }

    @Override
    public ContentShort getItem(int position) {
        return listContentShort.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setList(ArrayList<ContentShort> list){
        listContentShort = list;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContentShort contentShort = listContentShort.get(position);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_product_item_contents,parent,false);
            holder.txtTitle = (TextView)convertView.findViewById(R.id.txt_title);
            holder.ibtn_delete = (ImageButton) convertView.findViewById(R.id.ibtn_delete);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.txtTitle.setText(contentShort.getTitle());

        // Reads the item at click time, so it uses whatever sits at this position then.
        onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int cid = listContentShort.get(position).getId();
                // Only the id is known here; the other fields are empty strings for
                // ContentActivity to fill in.
                MainContent content = new MainContent(cid,"","","");
                Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra("content",content);
                context.startActivity(intent);

            }
        };

        holder.txtTitle.setOnClickListener(onClickListener);



        // Set on every bind because recycled rows keep the previous item's visibility.
        if(contentShort.isShowBotton()){
            holder.ibtn_delete.setVisibility(View.VISIBLE);
        }else{
            holder.ibtn_delete.setVisibility(View.GONE);
        }


        holder.ibtn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request path is relative, carries the item's id as conid, and uses type 10
                // for the delete action.
                JsonReader.post("Content?type=10&conid="+contentShort.getId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Removes this row's item itself, so a shifted list or a second answer for
                        // the same row removes no other row.
                        listContentShort.remove(contentShort);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        // The toast says the delete failed and asks the user to check the network.
                        Toast.makeText(context, "删除失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                });


            }
        });
        return convertView;
    }

    private class  ViewHolder{
        TextView txtTitle;
        ImageButton ibtn_delete;

    }
}
