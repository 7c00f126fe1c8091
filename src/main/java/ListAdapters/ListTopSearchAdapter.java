/*
 * Binds each Interest in a list to a read-only row with a Picasso-loaded cover, a name cut to five
 * characters, an intro, a follower line worded by interest type, and a type tag image. getView
 * reuses rows through a ViewHolder kept on the row's tag. Unlike the search list, these rows have
 * no buttons and no click handling.
 */
package ListAdapters;

import Model.Interest;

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

public class ListTopSearchAdapter extends BaseAdapter {


	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	protected ViewHolder holder;
	protected ArrayList<Interest> listInterest = new ArrayList<Interest>();
	private LayoutInflater inflater;
	private Context context;

	public ListTopSearchAdapter(Context context,
			ArrayList<Interest> listInterest) {
		this.listInterest = listInterest;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listInterest.size();
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
	 * rows to change.
	 */
	public void setList(ArrayList<Interest> listInterest) {
		this.listInterest = listInterest;
	}

	@Override
	public Interest getItem(int position) {
		return listInterest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Interest interest = listInterest.get(position);
		// Child views are looked up once per inflated row and cached on its tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_top_search_item,
					parent,false);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
			holder.imgView_tag = (ImageView) convertView
					.findViewById(R.id.imgView_tag);
			holder.imageView_cover = (ImageView) convertView
					.findViewById(R.id.imageView_cover);
			holder.tv_newrate_follow = (TextView) convertView.findViewById(R.id.tv_newrate_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgUrl = listInterest.get(position).getImageURL();
		Picasso.with(context).load(imgUrl)
				.error(R.mipmap.defualt_img).into(holder.imageView_cover);


		// Names longer than five characters show their first five plus "...", so "ABCDEFG" becomes
		// "ABCDE...".
		if (interest.getName().length() > 5) {
			holder.txt_name.setText(interest.getName().substring(0, 5).toString()
					+ "...");
		} else {
			holder.txt_name.setText(interest.getName());
		}

		holder.txt_intro.setText(interest.getIntro());
		// Types 0 and 4 and any unknown type share one suffix, and types 2 and 3 share another.
		// Type 1 uses a third suffix only when getAnime is 0.
		switch (interest.getInterestType()) {
			case 0:
				holder.tv_newrate_follow.setText(interest.getNumber()+" 人关注");
				break;
			case 1:
				if(interest.getAnime()==0){
					holder.tv_newrate_follow.setText(interest.getNumber()+" 人正在追");
				}else{
					holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
				}
				break;
			case 2:
				holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
				break;
			case 3:
				holder.tv_newrate_follow.setText(interest.getNumber()+" 人感兴趣");
				break;
			case 4:
				holder.tv_newrate_follow.setText(interest.getNumber()+" 人关注");
				break;
			default:
				holder.tv_newrate_follow.setText(interest.getNumber()+" 人关注");
				break;
		}

		// Types 0 to 3 all take the image from getTagResourceId. Any other type leaves the view's
		// current image, which on a recycled row is the previous item's.
		if (interest.getInterestType() == 1) {
			holder.imgView_tag.setImageResource(interest.getTagResourceId());
		} else if (interest.getInterestType() == 2) {
			holder.imgView_tag.setImageResource(interest.getTagResourceId());
		} else if (interest.getInterestType() == 3) {
			holder.imgView_tag.setImageResource(interest.getTagResourceId());
		} else if (interest.getInterestType() == 0) {
			holder.imgView_tag.setImageResource(interest.getTagResourceId());
		}
		holder.imgView_tag.setTag(interest.getTagId() + "");

		return convertView;
	}

	private class ViewHolder {
		TextView txt_name;
		TextView txt_intro;
		ImageView imgView_tag;
		ImageView imageView_cover;
		TextView tv_newrate_follow;
	}

}
