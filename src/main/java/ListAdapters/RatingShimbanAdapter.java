/*
 * Binds RatingShimban items to rows with a name, play count, type, a tags button and a cover
 * image. Each bind starts a background thread that checks the network, downloads the cover bytes
 * and decodes them. It then posts the bitmap to a Handler, which sets the bitmap only if the image
 * view is still tagged with the same item.
 */
package ListAdapters;

import JsonUtils.HttpUtils;

import Model.RatingShimban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.R;

public class RatingShimbanAdapter extends BaseAdapter{
	private List<RatingShimban> lists;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created with the looper of the thread that builds the adapter, so posted bitmaps are applied
	 * on that thread; the adapter must be built on the UI thread for the views to be touched
	 * safely there.
	 */
	private Handler handler = new Handler();
	public RatingShimbanAdapter(List<RatingShimban> lists,Context context,LayoutInflater inflater){
		this.lists = lists;
		this.context = context;
		this.inflater = inflater;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
			return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_rating_shimban_item, null);
			
			vh.imgurl = (ImageView) convertView.findViewById(R.id.imgurl);
			vh.enjoyname = (TextView) convertView.findViewById(R.id.enjoyname);
			vh.playnum = (TextView) convertView.findViewById(R.id.playnum);
			vh.animetype = (TextView) convertView.findViewById(R.id.animetype);
			vh.tags = (Button) convertView.findViewById(R.id.tags);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
			final RatingShimban ratingShimban = lists.get(position);
			
			vh.enjoyname.setText(ratingShimban.getEnjoyname());
			vh.playnum.setText(ratingShimban.getPlaynum());
			vh.animetype.setText(ratingShimban.getAnimetype());
			// String concatenation turns whatever getTags returns, including null, into text.
			vh.tags.setText(""+ratingShimban.getTags());
			// The image view is tagged with the item it shows now; a download finishing after the
			// row was bound to another item is dropped.
			vh.imgurl.setTag(ratingShimban);
			final ViewHolder holder = vh;
			// Download the cover off the UI thread, then show it via the handler
			new Thread(new Runnable(){

				@Override
				public void run() {
					// Without a network connection nothing is fetched and the view keeps its
					// current image.
					if(HttpUtils.isNetConnected(context)){
						final byte[] by = HttpUtils.getNetResult(ratingShimban.getImgurl());
						// A null or empty response is skipped; decodeByteArray returns null for
						// bytes it cannot decode, and that null would then be set on the view.
						if(by!=null && by.length!=0){
							final Bitmap bitmap = BitmapFactory.decodeByteArray(by, 0, by.length);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (holder.imgurl.getTag() == ratingShimban)
										holder.imgurl.setImageBitmap(bitmap);
								}
							});
						}
					}
				}
			}).start();
		// Returns at once; the cover arrives later through the handler.
		return convertView;
	}

	 class ViewHolder{
		ImageView imgurl;
		TextView enjoyname;
		TextView animetype;
		TextView playnum;
		Button tags;
	}
}
