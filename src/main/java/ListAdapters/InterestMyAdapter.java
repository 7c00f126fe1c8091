/*
 * Lists the user's interests, each row showing a cover image, the interest name and a status line
 * whose wording depends on the interest's type. getView reuses rows through a ViewHolder kept in
 * each view's tag, then fills the row from the InterestMain at that position. setList swaps the
 * backing list that getCount and getView read directly.
 */
package ListAdapters;

import Model.InterestMain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class InterestMyAdapter extends BaseAdapter {//自定义适配器要实现BaseAdapter
    protected ArrayList<InterestMain> listMyInterest=new ArrayList<InterestMain>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared across getView calls and reassigned on each one, so it only holds the holder of the
     * row currently being bound.
     */
    private ViewHolder holder;//缓冲ViewHold

    public InterestMyAdapter(Context context,ArrayList<InterestMain> listMyInterest){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.listMyInterest=listMyInterest;
    }
    @Override
    public int getCount() {
        return listMyInterest.size();
    }

    @Override
    public Object getItem(int position) {
        return listMyInterest.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setList(ArrayList<InterestMain> list) {
        this.listMyInterest = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterestMain myinterest=listMyInterest.get(position);

        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.list_interest_main_item,parent,false);
            holder.imageView_cover=(RoundedImageView)convertView.findViewById(R.id.imageView_cover);
            holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
            holder.txt_state=(TextView)convertView.findViewById(R.id.txt_state);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }
        String imgUrl=listMyInterest.get(position).getImgurl();//获取兴趣图片地址
        Picasso.with(context).load(imgUrl).error(R.mipmap.defualt_img).into(holder.imageView_cover);
        holder.txt_name.setText(myinterest.getEnjoyname());
        //判断兴趣爱好类型
        switch (myinterest.getEnjoytype()){
            // For type 1, a getAnime() of 0 shows a follower count, and any other value shows a
            // score.
            case 1:
                if(myinterest.getAnime()==0){
                    holder.txt_state.setText(myinterest.getLikenum()+"人正在追");
                }else{
                    // A score of 0.0 counts as no rating. 10.0 is written as "10", since the "0.0
                    // " pattern would print "10.0 ". Any other score keeps one decimal, for
                    // example 8.46 becomes "评分 8.5 ".
                    if(myinterest.getAvg()==0.0){
                        holder.txt_state.setText("评分 暂无");
                    }else if(myinterest.getAvg()==10.0){
                        holder.txt_state.setText("评分 10");
                    }else{
                        DecimalFormat df=new DecimalFormat("0.0 ");
                        holder.txt_state.setText("评分 "+df.format(myinterest.getAvg()));
                    }
                }
                break;
            case 2:
                if(myinterest.getSum()==0){
                    holder.txt_state.setText("真爱度 暂无");
                }else{
                    // The "0 " pattern prints the sum with no decimals, for example 37 becomes
                    // "真爱度 37 ".
                    DecimalFormat df=new DecimalFormat("0 ");
                    holder.txt_state.setText("真爱度 "+df.format(myinterest.getSum()));
                }
                break;
            // Types 0, 3 and 4 test getSum for zero but put getLikenum in the text; a type not
            // listed here sets no status text.
            case 0:
            case 3:
            case 4:
                if(myinterest.getSum()==0){
                    holder.txt_state.setText("暂无 ");
                }else{
                    holder.txt_state.setText(myinterest.getLikenum()+"人感兴趣");
                }
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView imageView_cover;
        TextView txt_name,txt_state;
    }
}
