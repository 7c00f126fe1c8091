/*
 * Shows the detail screen for one Interest handed over by the launching Intent. onCreate binds the
 * views and reads that Interest, then loadData posts to the "Enjoy" endpoint, and JsonFormater
 * turns the reply into a new product model. The success callback pushes the product's lists into
 * two adapters and resizes both ListViews. It then calls update, hasData and hasResource, which
 * fill the counters, intro, rating circles, resource cards and a blurred background from that
 * model. Click handlers send further requests (the gxq toggle, adding data) or start other screens
 * with interest or allenjoyid as extras. They read product at click time, so they see whichever
 * reply arrived last.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ContentShortListAdapter;
import ListAdapters.ProductTopListAdapter;

import Local_IO.AppUntil;

import Model.ContentShort;
import Model.Interest;
import Model.Rating;
import Model.Resource;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceDetailActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceImageDetailActivity;

import org.apache.http.Header;

import jp.wasabeef.blurry.Blurry;

public class ProductActivity extends BaseActivity {
	private RelativeLayout layout_toplist_mytoplist_bg;
	private Button btn_rate;
	private ImageView backImage;
	private Bitmap bitmap;
	private ScrollView sv_p;
	/**
	 * Path prefix for the two toggle requests in onAddButtonClick; loadData and the add-data
	 * dialog write the same "Enjoy" path inline instead.
	 */
	private String SERVELT = "Enjoy";
	private RoundedImageView imgView_avatar;
	private TextView txtRateAvg, txtTotalRateCount, txt_title;
	private ImageView ibtn_gxq, iv_fivecircle;

	private ListView contentListView, lv_toplist;
	private ArrayList<ContentShort> arrayContent;
	private ContentShortListAdapter contentAdapter;
	private ProductTopListAdapter topListListAdapter;
	private TextView tv_circle1_num, tv_circle1_word, tv_circle2_num,
			tv_circle2_word, tv_circle3_num, tv_circle3_word, tv_circle4_num,
			tv_circle4_word, tv_circle5_num, tv_circle5_word, tv_intro;
	private RelativeLayout rl_circle1, rl_circle2, rl_circle3, rl_circle4,
			rl_circle5, rl_fivecircle;
	private LinearLayout ll_res_num;

	private TextView tv_rescource_num, tv_rescource_content,
			tv_rescource_time, tv_rescource_username, tv_rescource_content1,
			tv_rescource_time1, tv_rescource_username1, tv_rescource_content2,
			tv_rescource_time2, tv_rescource_username2;
	private ImageView iv_rescource_avatar, iv_rescource_big,
			iv_rescource_avatar1, iv_rescource_big1, iv_rescource_avatar2,iv_rescource_big2;

	/**
	 * interest comes from the Intent and supplies the id and tag id for every request. product is
	 * created up front because initView reads its lists before any reply exists, and each
	 * successful loadData replaces it as a whole.
	 */
	private Interest interest,product=new Interest(),products=new Interest();
	private RelativeLayout content_layout, layout_resource;
	/**
	 * Copied from each reply in loadData; until the first reply arrives it holds the int default
	 * 0, which is what the add-data dialog and the "more" screens would send.
	 */
	private int allenjoyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		arrayContent = new ArrayList<ContentShort>();

		// Order matters: initView builds the views and adapters that the loadData callback writes
		// to, and recieveIntent sets interest, whose id and tag id loadData reads immediately.
		initView();
		recieveIntent();
		loadData();
	}

	private void hasChu() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_chu);
		if (product.getChus().size() == 0) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
        layout_toplist_mytoplist_bg=(RelativeLayout)findViewById(R.id.layout_toplist_mytoplist_bg);
		btn_rate = (Button) findViewById(R.id.btn_rate);
		sv_p = (ScrollView) findViewById(R.id.sv_p);
		imgView_avatar = (RoundedImageView) findViewById(R.id.imgView_avatar);
		txtTotalRateCount = (TextView) findViewById(R.id.txt_rate_number);// 评价人数
		txtRateAvg = (TextView) findViewById(R.id.txt_rate_avg);// 关注度
		txt_title = (TextView) findViewById(R.id.txt_title);// 名字
		ibtn_gxq = (ImageView) findViewById(R.id.ibtn_gxq);// 添加关系圈按钮

		iv_fivecircle = (ImageView) findViewById(R.id.iv_fivecircle);// 五个圈圈
		tv_circle1_num = (TextView) findViewById(R.id.tv_circle1_num);// 圈圈数字1
		tv_circle2_num = (TextView) findViewById(R.id.tv_circle2_num);// 圈圈数字2
		tv_circle3_num = (TextView) findViewById(R.id.tv_circle3_num);// 圈圈数字3
		tv_circle4_num = (TextView) findViewById(R.id.tv_circle4_num);// 圈圈数字4
		tv_circle5_num = (TextView) findViewById(R.id.tv_circle5_num);// 圈圈数字5
		tv_circle1_word = (TextView) findViewById(R.id.tv_circle1_word);// 圈圈文字1
		tv_circle2_word = (TextView) findViewById(R.id.tv_circle2_word);// 圈圈文字2
		tv_circle3_word = (TextView) findViewById(R.id.tv_circle3_word);// 圈圈文字3
		tv_circle4_word = (TextView) findViewById(R.id.tv_circle4_word);// 圈圈文字4
		tv_circle5_word = (TextView) findViewById(R.id.tv_circle5_word);// 圈圈文字5
		tv_intro = (TextView) findViewById(R.id.tv_intro);// 介绍

		rl_circle1 = (RelativeLayout) findViewById(R.id.rl_circle1);// 圈圈控件1
		rl_circle2 = (RelativeLayout) findViewById(R.id.rl_circle2);// 圈圈控件2
		rl_circle3 = (RelativeLayout) findViewById(R.id.rl_circle3);// 圈圈控件3
		rl_circle4 = (RelativeLayout) findViewById(R.id.rl_circle4);// 圈圈控件4
		rl_circle5 = (RelativeLayout) findViewById(R.id.rl_circle5);// 圈圈控件5
		rl_fivecircle = (RelativeLayout) findViewById(R.id.rl_fivecircle);// 五个圈控件

		ll_res_num = (LinearLayout) findViewById(R.id.ll_res_num);// 资源条数布局
		tv_rescource_num = (TextView) findViewById(R.id.tv_rescource_num);// 资源条数
		tv_rescource_content = (TextView) findViewById(R.id.tv_rescource_content);// 资源标题
		tv_rescource_time = (TextView) findViewById(R.id.tv_rescource_time);// 资源发布时间
		tv_rescource_username = (TextView) findViewById(R.id.tv_rescource_username);// 资源用户名
		iv_rescource_avatar = (ImageView) findViewById(R.id.iv_rescource_avatar);// 资源用户头像
		iv_rescource_big = (ImageView) findViewById(R.id.iv_rescource_big);
		tv_rescource_content1 = (TextView) findViewById(R.id.tv_rescource_content1);// 资源标题
		tv_rescource_time1 = (TextView) findViewById(R.id.tv_rescource_time1);// 资源发布时间
		tv_rescource_username1 = (TextView) findViewById(R.id.tv_rescource_username1);// 资源用户名
		iv_rescource_avatar1 = (ImageView) findViewById(R.id.iv_rescource_avatar1);// 资源用户头像
		iv_rescource_big1 = (ImageView) findViewById(R.id.iv_rescource_big1);// 资源缩略图片1
		tv_rescource_content2 = (TextView) findViewById(R.id.tv_rescource_content2);// 资源标题
		tv_rescource_time2 = (TextView) findViewById(R.id.tv_rescource_time2);// 资源发布时间
		tv_rescource_username2 = (TextView) findViewById(R.id.tv_rescource_username2);// 资源用户名
		iv_rescource_avatar2 = (ImageView) findViewById(R.id.iv_rescource_avatar2);// 资源用户头像
		iv_rescource_big2 = (ImageView) findViewById(R.id.iv_rescource_big2);// 资源缩略图片2

		contentListView = (ListView) findViewById(R.id.lv_content);
		// Wraps the placeholder product's list for now; loadData later hands the adapter the
		// reply's list through setList and calls notifyDataSetChanged.
		contentAdapter = new ContentShortListAdapter(this,product.getContentShorts());
		contentListView.setAdapter(contentAdapter);


		lv_toplist = (ListView) findViewById(R.id.lv_toplist);
		topListListAdapter = new ProductTopListAdapter(this,product.getMyTopLists());
		lv_toplist.setAdapter(topListListAdapter);
		// The position is looked up in product.getMyTopLists() at click time, so chart id and
		// title come from the latest reply rather than from the list the adapter was first built
		// with.
		lv_toplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProductActivity.this, TopListDetailActivity.class);
				intent.putExtra("chartid", product.getMyTopLists().get(position).getChartsid());
				intent.putExtra("title", product.getMyTopLists().get(position).getTitle());
				startActivity(intent);
			}
		});
        // This background area opens the create screen; loadData hides it once a reply contains at
        // least one top list.
        layout_toplist_mytoplist_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductActivity.this, TopListCreateActivity.class));
            }
        });
		findViewById(R.id.txt_add_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog creates its own EditText; input is trimmed, and text that is empty or
				// only whitespace is refused with a toast before any request is sent.
				final EditText editText = new EditText(ProductActivity.this);
				new AlertDialog.Builder(ProductActivity.this)
						.setTitle("请输入相关数据")
						.setView(editText)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String cotext = editText.getText().toString().trim();
								if (TextUtils.isEmpty(cotext)) {
									Toast.makeText(ProductActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
									return;
								}

								// Sends the current allenjoyid and the entered text; on success
								// loadData runs again so the screen shows the new data, while a
								// failure only shows a toast.
								RequestParams params = new RequestParams();
								params.add("type", "54");
								params.add("allenjoyid", allenjoyid + "");
								params.add("cotext", cotext);
								params.add("callback", "123456");
								JsonReader.post("Enjoy?", params, new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										Toast.makeText(ProductActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
										loadData();
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										Toast.makeText(ProductActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		findViewById(R.id.txt_more_toplist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list screen receives allenjoyid under the key "result" inside a Bundle,
				// carrying whatever value the last reply set.
				Intent intent = new Intent(ProductActivity.this, MoreTopListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("result", allenjoyid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * The tag on ibtn_gxq ("on" or "off", set in update and in these callbacks) chooses between
	 * the type=7 and type=3 request. The button is made unclickable first and made clickable again
	 * in both the success and failure callbacks, so taps are ignored while a request is pending.
	 * The tag is first set by update, so this handler relies on a reply having arrived.
	 */
	public void onAddButtonClick(View view) {
		ibtn_gxq.setClickable(false);
		if (ibtn_gxq.getTag().equals("off")) {
			JsonReader
					.post(SERVELT + "?type=7&&enid=" + interest.getId()
							+ "&enjoytype=" + interest.getTagId(),
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									// On success the icon and tag switch to "on", and a broadcast
									// carrying the interest id is sent under the action
									// "ENJOED_SUCCESS".
									ibtn_gxq
											.setImageResource(R.mipmap.add_gxq_on);
									ibtn_gxq.setTag("on");
									ibtn_gxq.setClickable(true);
									Intent intent = new Intent(
											"ENJOED_SUCCESS");
									intent.putExtra("id", interest.getId());
									sendBroadcast(intent);
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									// Shows the server's body when there is one, otherwise a fixed
									// network-error text; the tag is unchanged, so the next tap
									// sends the same request again.
									Toast.makeText(ProductActivity.this,
											responseBody != null ? new String(responseBody) : "网络错误",
											Toast.LENGTH_LONG).show();
									ibtn_gxq.setClickable(true);
								}
							});
		} else {
			JsonReader
					.post(SERVELT + "?type=3&&enid=" + interest.getId()
							+ "&enjoytype=" + interest.getTagId(),
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									// Mirror of the other branch: the icon and tag go back to
									// "off" and the broadcast action is "UNENJOED_SUCCESS".
									ibtn_gxq
											.setImageResource(R.mipmap.add_gxq_white);
									ibtn_gxq.setTag("off");
									ibtn_gxq.setClickable(true);
									Intent intent = new Intent(
											"UNENJOED_SUCCESS");
									intent.putExtra("id", interest.getId());
									sendBroadcast(intent);

								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									Toast.makeText(ProductActivity.this,
											responseBody != null ? new String(responseBody) : "网络错误",
											Toast.LENGTH_LONG).show();
									ibtn_gxq.setClickable(true);
								}
							});
		}
	}

	/**
	 * Fills the screen from product; only the anime values 0 and 99 are handled, and for any other
	 * value the header counters, circles and rate button keep their previous text and visibility.
	 */
	private void update() {
		if (product.getAnime() == 0) {
			// 番剧最新集数
			if (!"".equals(product.getAnimetype())) {
				// The latest episode is read from the first entry of getNewRates(), so this branch
				// needs that list to be non-empty whenever animetype is not "".
				txtRateAvg.setText("最新集数\n"
						+ product.getNewRates().get(0).getNewRatenum());
			} else {
				txtRateAvg.setText("最新集数\n暂无");
			}

		} else if (product.getAnime() == 99) {
			// Under 99 the label depends on interest's tag id: 0, 3 and 4 show the sum, 1 shows
			// the average, 2 shows the sum under another label, and any other id leaves the text
			// unchanged.
			switch (interest.getTagId()) {
			case 0:
			case 3:
			case 4:
				// 关注度
				if (product.getSum() == 0) {
					txtRateAvg.setText("关注度\n" + "暂无");
				} else {
					// The pattern "0 " prints the value with no decimals plus a trailing space,
					// e.g. a sum of 1234 becomes "1234 ".
					DecimalFormat df = new DecimalFormat("0 ");
					txtRateAvg.setText("关注度\n" + df.format(product.getSum()));
				}
				break;
			case 1:
				// 满分直接显示10
				if (product.getAvg() == 10d) {
					txtRateAvg.setText("评分\n" + "10");
				} else if (product.getAvg() == 0d) {
					txtRateAvg.setText("评分\n" + "暂无");
				} else {
					DecimalFormat df = new DecimalFormat("0.0 ");
					txtRateAvg.setText("评分\n" + df.format(product.getAvg()));
				}
				break;
			case 2:
				// 真爱度
				if (product.getSum() == 0) {
					txtRateAvg.setText("真爱度\n" + "暂无");
				} else {
					DecimalFormat df = new DecimalFormat("0 ");
					txtRateAvg.setText("真爱度\n" + df.format(product.getSum()));
				}
				break;

			default:
				break;
			}
		}
		if (product.getAnime() == 0) {
			// 番剧追番人数
			if ("0".equals(product.getPlaynum())) {
				txtTotalRateCount.setText("追番人数\n暂无");
			} else {
				txtTotalRateCount.setText("追番人数\n" + product.getPlaynum());
			}
		} else if (product.getAnime() == 99) {
			// 评分人数
			if (product.getTotalCount() == 0) {
				txtTotalRateCount.setText("评分人数\n暂无");
			} else {
				txtTotalRateCount.setText("评分人数\n" + product.getTotalCount());
			}
		}

		tv_intro.setText(product.getIntroFull());
		// The intro screen receives getIntro(), while the inline text shows getIntroFull(); the
		// listener is registered again on every update.
		findViewById(R.id.ll_intro).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProductActivity.this,
								ProductIntroActivity.class);
						intent.putExtra("intro", product.getIntro());
						startActivity(intent);
					}

				});

		// Builds the text block from product's context lines; see processData.
		processData();

		// Sets the initial icon and tag that onAddButtonClick reads on the next tap.
		if (product.isInterest()) {
			ibtn_gxq.setImageResource(R.mipmap.add_gxq_on);
			ibtn_gxq.setTag("on");
		} else {
			ibtn_gxq.setImageResource(R.mipmap.add_gxq_white);
			ibtn_gxq.setTag("off");
		}

		txt_title.setText(product.getName());
		txt_title.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(ProductActivity.this, "复制成功", Toast.LENGTH_SHORT);
				// A long press copies the title's current, trimmed text to the clipboard as plain
				// text labelled "name", then confirms with a toast.
				ClipboardManager cm = (ClipboardManager) ProductActivity.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				String name = txt_title.getText().toString().trim();
				ClipData data = ClipData.newPlainText("name", name);
				cm.setPrimaryClip(data);
				Toast.makeText(ProductActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		if (product.getAnime() == 0) {
			rl_fivecircle.setVisibility(View.GONE);
		} else if (product.getAnime() == 99) {
			rl_fivecircle.setVisibility(View.VISIBLE);
			// The five circles are filled from one of three rating lists, chosen by interest type
			// 1, type 3, or any other type; each list must hold at least five entries.
			if (interest.getInterestType() == 1) {
				setRatingNumber(product.getProductRateList());
				setRatingCircle(product.getMaxCircle());
			} else if (interest.getInterestType() == 3) {
				setRatingNumber(product.getIndustryList());
				setRatingCircle(product.getMaxCircle());
			} else {
				setRatingNumber(product.getCharacterRateList());
				setRatingCircle(product.getMaxCircle());
			}
		}
		if (product.getAnime() == 0) {
			btn_rate.setText("新番点评");
		} else if (product.getAnime() == 99) {
			if (product.isHasRated()) {
				btn_rate.setText("已点评");
			} else {
				btn_rate.setText("点评");
			}
		}

		// The background bytes come raw through JsonReader.get and are decoded here; Picasso
		// separately loads the same URL into the round avatar.
		JsonReader.get(product.getImageURL(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// The bitmap from an earlier reply is recycled and dropped before the new
						// one is decoded, since loadData and this callback can run more than once.
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
							System.gc();
						}
						final BitmapFactory.Options opts = new BitmapFactory.Options();
						// A bounds-only decode reads the image size without allocating pixels; the
						// real decode then uses a fixed sample size of 4, so a 1200×800 image
						// becomes 300×200.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(responseBody, 0,
								responseBody.length, opts);

						opts.inSampleSize = 4;
						opts.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeByteArray(responseBody, 0,
								responseBody.length, opts);

						backImage = (ImageView) findViewById(R.id.img_background);
						backImage.setImageBitmap(bitmap);
						// Blurry captures backImage after the new bitmap is set, tints it with
						// black_clear, blurs it asynchronously, and writes the result back into
						// the same view.
						Blurry.with(ProductActivity.this)
								.sampling(1)
								.color(getResources().getColor(
										R.color.black_clear)).async()
								.capture(backImage).into(backImage);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(ProductActivity.this, "图片加载失败",
								Toast.LENGTH_SHORT).show();
					}
				});

		Picasso.with(this).load(product.getImageURL())
				.placeholder(R.mipmap.defualt_img).into(imgView_avatar);
	}

	private void setRatingCircle(int maxCircle) {
	}

	/**
	 * Entries 0 to 4 map to circles 1 to 5 in order; a list with fewer than five entries throws
	 * IndexOutOfBoundsException at the first missing index.
	 */
	private void setRatingNumber(ArrayList<Rating> rateList) {
		tv_circle1_num.setText(rateList.get(0).getNumber() + "");
		tv_circle1_word.setText(rateList.get(0).getRatingName());
		tv_circle2_num.setText(rateList.get(1).getNumber() + "");
		tv_circle2_word.setText(rateList.get(1).getRatingName());
		tv_circle3_num.setText(rateList.get(2).getNumber() + "");
		tv_circle3_word.setText(rateList.get(2).getRatingName());
		tv_circle4_num.setText(rateList.get(3).getNumber() + "");
		tv_circle4_word.setText(rateList.get(3).getRatingName());
		tv_circle5_num.setText(rateList.get(4).getNumber() + "");
		tv_circle5_word.setText(rateList.get(4).getRatingName());
	}

	/**
	 * Hides the related-content block when the reply has no content shorts and shows it otherwise.
	 */
	private void hasData() {
		content_layout = (RelativeLayout) findViewById(R.id.relavent_content_layout);
		if (product.getContentShorts().size() == 0) {
			content_layout.setVisibility(View.GONE);
		} else {
			content_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Fills three resource cards, each from one Resource of the reply. When a Resource is null,
	 * only that card's big image is set, falling back to the product image; its texts and click
	 * listener are left untouched.
	 */
	private void hasResource() {
		layout_resource = (RelativeLayout) findViewById(R.id.layout_resource);
		tv_rescource_num.setText(product.getResourceNum() + "条资源");
		Resource image;
		// 第一个资源里的图片
		if (product.getImageResource() != null) {
			image = product.getImageResource();
			tv_rescource_time.setText(image.getTime());
			tv_rescource_username.setText(image.getNicheng());
			tv_rescource_content.setText(image.getTitle());
			Picasso.with(this).load(image.getCoverimg())
					.error(R.mipmap.defualt_img).into(iv_rescource_big);
			Picasso.with(this).load(image.getUserimg())
					.error(R.mipmap.defualt_img).into(iv_rescource_avatar);
			findViewById(R.id.rl_rescource_image).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductActivity.this,
									ResourceImageDetailActivity.class);
							// The Resource object itself goes in as the extra; putExtra accepts it
							// only because Resource is Serializable or Parcelable.
							intent.putExtra("resource", image);
							startActivity(intent);
						}
					});
		} else {
			// 资源中没有图片就显示专辑图片
			Picasso.with(this).load(product.getImageURL())
					.error(R.mipmap.defualt_img).into(iv_rescource_big);
		}

		Resource word;
		// 第二个资源里的文字
		if (product.getWordResource() != null) {
			word = product.getWordResource();
			tv_rescource_time1.setText(word.getTime());
			tv_rescource_username1.setText(word.getNicheng());
			tv_rescource_content1.setText(word.getTitle());
			Picasso.with(this).load(word.getCoverimg())
					.error(R.mipmap.defualt_img).into(iv_rescource_big1);
			Picasso.with(this).load(word.getUserimg())
					.error(R.mipmap.defualt_img).into(iv_rescource_avatar1);
			findViewById(R.id.rl_rescource_word).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The word and video cards both open ResourceDetailActivity; only the
							// image card uses ResourceImageDetailActivity.
							Intent intent = new Intent(ProductActivity.this,
									ResourceDetailActivity.class);
							intent.putExtra("resource", word);
							startActivity(intent);
						}
					});
		} else {
			// 资源中没有文字就显示专辑图片
			Picasso.with(this).load(product.getImageURL())
					.error(R.mipmap.defualt_img).into(iv_rescource_big1);
		}

		// 第三个资源里的视频
		Resource video;
		if (product.getVideoResource() != null) {
			video = product.getVideoResource();
			tv_rescource_time2.setText(video.getTime());
			tv_rescource_username2.setText(video.getNicheng());
			tv_rescource_content2.setText(video.getTitle());
			Picasso.with(this).load(video.getCoverimg())
					.error(R.mipmap.defualt_img).into(iv_rescource_big2);
			Picasso.with(this).load(video.getUserimg())
					.error(R.mipmap.defualt_img).into(iv_rescource_avatar2);
			findViewById(R.id.rl_rescource_video).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductActivity.this,
									ResourceDetailActivity.class);
							intent.putExtra("resource", video);
							startActivity(intent);
						}
					});
		} else {
			// 如果没有视频就显示专辑图片
			Picasso.with(this).load(product.getImageURL())
					.error(R.mipmap.defualt_img).into(iv_rescource_big2);
		}
	}

	private void recieveIntent() {
		Intent intent = getIntent();
		// Needs an Interest stored under "result"; an Intent with no extras makes getExtras()
		// return null, and this line then throws.
		interest = (Interest) intent.getExtras().getSerializable("result");

	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * Sends the interest's tag id and id in the query string. A failure does nothing, so the
	 * placeholder product and unchanged views remain.
	 */
	private void loadData() {
		int enjoyType = interest.getTagId();
		JsonReader.post("Enjoy?type=26&enjoytype=" + enjoyType + "&enjoyid="
				+ interest.getId(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				product = JsonFormater.getProduct(new String(responseBody));
				allenjoyid = product.getAllenjoyid();
				contentAdapter.setList(product.getContentShorts());
				contentAdapter.notifyDataSetChanged();
				// With an empty top-list reply the create prompt keeps its visibility and the
				// adapter keeps its previous list; otherwise the prompt is hidden and the adapter
				// is refilled.
				if (!product.getMyTopLists().isEmpty()) {
					layout_toplist_mytoplist_bg.setVisibility(View.GONE);
					topListListAdapter.setList(product.getMyTopLists());
					topListListAdapter.notifyDataSetChanged();
				}
				// Each ListView is sized from its rows after its adapter was notified, so these
				// calls must follow the setList and notify steps above; the scroll then moves to y
				// = 20.
				AppUntil.setListViewHeightBasedOnChildren(contentListView);
				AppUntil.setListViewHeightBasedOnChildren(lv_toplist);
				sv_p.smoothScrollTo(0, 20);
				// 事件更新在这个方法内部（update）
				update();
				// Run after update so the content block and the resource cards reflect the same
				// reply.
				hasData();
				hasResource();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of back (repeat count 0) finishes the activity; the key is still passed to
		// super and its result returned.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goRate(View v) {
		String episode = "";
		// The name is copied into interest because interest, not product, is the extra the rating
		// screens receive.
		interest.setName(product.getName());
		if (product.getAnime() == 0) {
			int size = product.getNewRates().size(), skipped = 0;
			// Walks the episodes from the last one back to the first and stops at the newest entry
			// whose note is empty or "弃番"; that entry's episode number becomes episode. skipped
			// counts the entries skipped on the way.
			for (int i = product.getNewRates().size() - 1; i >= 0; i--) {
				String note = product.getNewRates().get(i).getNote();
				if ("".equals(note) || "弃番".equals(note)) {
					episode = product.getNewRates().get(i)
							.getNewRatenum();
					break;
				} else {
					skipped++;
				}
			}
			// The rating screen opens only if a matching entry was found. Example: three entries
			// whose notes, from last to first, are "x", "", "y" give skipped 1 and episode from the
			// middle entry. An empty list gives 0 == 0, so the toast is shown.
			if (skipped != size) {
				interest.setEpisode(episode);
				interest.setNewRates(product.getNewRates());
				Intent intent = new Intent(this, NewRatingActivity.class);
				intent.putExtra("interest", interest);
				startActivity(intent);
			} else {
				Toast.makeText(getApplication(), "没有更多集数，敬请期待！",
						Toast.LENGTH_LONG).show();
			}
		} else if (product.getAnime() == 99) {
			// Under 99 a previous rating blocks a new one with a toast; otherwise RatingActivity
			// opens with interest.
			if (product.isHasRated()) {
				Toast.makeText(this, "你已经评过，无法再次评分", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, RatingActivity.class);
				intent.putExtra("interest", interest);
				startActivity(intent);
			}
		}
	}

	public void more(View v) {
		Intent intent = new Intent();
		// The view id picks the target: the resource list also gets allenjoyid and the product
		// name. Both targets receive interest.
		switch (v.getId()) {
		case R.id.txt_more_resource:
			intent = new Intent(this, ResourceActivity.class);
			intent.putExtra("allenjoyid", allenjoyid);
			intent.putExtra("name", product.getName());
			break;
		case R.id.txt_more_content:
			intent = new Intent(this, MoreListActivity.class);
			break;
		}
		intent.putExtra("interest", interest);
		startActivity(intent);
	}

	private void processIntro() {
		final TextView txt_intro = (TextView) findViewById(R.id.txt_intro);
		final TextView txt_more = (TextView) findViewById(R.id.txt_show_full_intro);
		txt_intro.setText(product.getIntroFull());
		final int line = txt_intro.getLineCount();
		if (line > 4) {
			txt_intro.setMaxLines(4);
			txt_intro.setEllipsize(TextUtils.TruncateAt.END);
			txt_more.setVisibility(View.VISIBLE);
			txt_more.setTag("off");
			txt_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag().toString().equals("off")) {
						txt_more.setText("收起");
						txt_intro.setMaxLines(line);
						v.setTag("on");
					} else {
						txt_intro.setMaxLines(4);
						txt_intro.setEllipsize(TextUtils.TruncateAt.END);
						v.setTag("off");
					}
				}

			});
		}
	}

	/***
	 * 过程更新
	 */
	private void processData() {
		// Joins getContexts() with "\n" between entries and none at the end, e.g. ["a","b","c"]
		// gives "a\nb\nc"; an empty list gives "".
		final TextView txt_data = (TextView) findViewById(R.id.txt_data);
		final TextView txt_show_full_data = (TextView) findViewById(R.id.txt_show_full_data);
		String text = "";
		for (int i = 0; i < product.getContexts().size(); i++) {
			text += product.getContexts().get(i);
			if (i != product.getContexts().size() - 1) {
				text += "\n";
			}
		}
		txt_data.setText(text);
		// Text longer than four lines is clamped to four with an ending ellipsis, and the toggle
		// view is shown. line is captured so the full text can be restored when the view expands.
		final int line = txt_data.getLineCount();
		if (line > 4) {
			txt_data.setMaxLines(4);
			txt_data.setEllipsize(TextUtils.TruncateAt.END);
			txt_show_full_data.setVisibility(View.VISIBLE);
			txt_show_full_data.setTag("off");
			txt_show_full_data
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tag on the toggle ("off" collapsed, "on" expanded) carries the
							// state between taps and decides whether to expand to line or clamp
							// back to four.
							if (v.getTag().toString().equals("off")) {
								txt_show_full_data.setText("收起");
								txt_data.setMaxLines(line);
								v.setTag("on");
							} else {
								txt_data.setMaxLines(4);
								txt_data.setEllipsize(TextUtils.TruncateAt.END);
								v.setTag("off");
							}
						}

					});
		}
	}
}
