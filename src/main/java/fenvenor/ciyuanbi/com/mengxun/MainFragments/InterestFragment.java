/*
 * Shows the signed-in user's interests in a five-tab ViewPager, each tab a copy of one list layout
 * filtered by the enjoytype in typeArray. Every tab's XListView shares one ListInterestAdapter and
 * the interests list, and setList attaches them to whichever tab currentIndex points at. Data
 * comes from the "Enjoy" endpoint ten rows per page. getInterest handles first loads, refreshes
 * and scroll-driven paging, while onPageSelected loads page 1 for a newly chosen tab. onCreateView
 * and onResume both check the stored login state first and send the user to StartActivity when it
 * is missing or false.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListInterestAdapter;

import Local_IO.AppUntil;
import Local_IO.Login;

import Model.Interest;

import PagerAdapters.SelectInterestPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.SetInterestActivity;
import fenvenor.ciyuanbi.com.mengxun.StartActivity;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;

public class InterestFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,XListView.IXListViewListener{
	/*pager*/
	private ViewPager pager;
	private SelectInterestPagerAdapter selectPagerAdapter;
	private ArrayList<View> listViews;
	/*controller*/
	private int[] typeArray = {99, 0, 1, 2, 3};
	private ImageView img;
	private int currentPage = 1;
	/**
	 * Index of the shown tab; it selects both the enjoytype in typeArray and the page view in
	 * listViews.
	 */
	private int currentIndex=0;
	/**
	 * One list shown by whichever tab is current. It is cleared or replaced when a first page
	 * arrives, and appended to when paging.
	 */
	private ArrayList<Interest> interests = new ArrayList<>();
	private  View viewContext;
	private ListInterestAdapter interestAdapter;
	private XListView xListView;
	/**
	 * Visible-row count at which onScroll asks for the next page.
	 */
	private int total;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("onState", "onCreate ");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		Log.i("onState", "onCreateView ");
		// getLoginStatus has three outcomes: null (no record), false (logged out) and true. In the
		// first two no layout is inflated, so viewContext is returned as it stands.
		if (Login.getLoginStatus(getActivity()) == null) {
			Log.i("state", "state:null ");
			//没有登录记录
			Toast.makeText(getActivity(), "萌知娘没有你的登录记录,请重试或重新登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(getActivity(), StartActivity.class));
		} else if (!Login.getLoginStatus(getActivity())) {
			//未登录状态
			Log.i("state", "state: false");
			Toast.makeText(getActivity(), "萌知娘发现你是登出状态,请重新登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(getActivity(), StartActivity.class));
			// Only the logged-out branch also finishes the host activity; the null branch just
			// starts StartActivity.
			getActivity().finish();
		} else {
			//已登录状态
			Log.i("state", "state: true");
			viewContext = inflater.inflate(R.layout.fragment_interest, container, false);
			img = (ImageView) viewContext.findViewById(R.id.img_not_login);
			img.setVisibility(View.GONE);
			// initPager fills listViews and initView creates interestAdapter, and setList needs
			// both, so this order must hold.
			initPager();
			initView();
			//初始化第一页
			setList();
			getInterest(AppUntil.MODE_NEW);
		}
		return viewContext;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("onState", "onStart ");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("onState", "onResume ");
		if (Login.getLoginStatus(getActivity()) == null) {
			Log.i("state", "state:null ");
			//没有登录记录
			Toast.makeText(getActivity(), "萌知娘貌似没有你的登录记录,请重试或重新登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(getActivity(), StartActivity.class));
		} else if (!Login.getLoginStatus(getActivity())) {
			//未登录状态
			Log.i("state", "state: false");
			Toast.makeText(getActivity(), "萌知娘发现你是登出状态,请重新登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(getActivity(), StartActivity.class));
			getActivity().finish();
		}else{
			// Each return to the foreground reloads page 1 of the current tab, and the list is
			// replaced when it arrives.
			currentPage = 1;
			getInterest(AppUntil.MODE_NEW);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("onState", "onPause ");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("onState", "onStop :");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("onState", "onDestroyView ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("onState", "onDestroy ");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is shifted down by one before indexing interests. Interest type 0 opens
		// UserActivity and any other type opens ProductActivity, both with the Interest as the
		// "result" extra.
		Interest interest = interests.get(position - 1);
		Intent intent;
		if (interest.getInterestType() == 0) {
			intent = new Intent(getActivity(), UserActivity.class);
			intent.putExtra("result", interest);
		} else {
			intent = new Intent(getActivity(), ProductActivity.class);
			intent.putExtra("result", interest);
		}
		startActivity(intent);
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// When the last visible row reaches total, total is raised by 5 before the request, so
		// further scroll events at that spot do not repeat it. For example, with 10 rows loaded
		// total becomes 15 and the next page is fetched.
		if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {
			total = total + 5;
			getInterest(AppUntil.MODE_ADD);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getInterest(AppUntil.MODE_NEW);
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		// When logged in, this stops the refresh and load-more indicators on the current tab's
		// list. Otherwise it rebuilds the pager and tab buttons from viewContext.
		if (Login.getLoginStatus(viewContext.getContext())) {
			XListView listview = (XListView) listViews.get(currentIndex).findViewById(R.id.lv_interest);
			listview.stopRefresh();
			listview.stopLoadMore();
		} else {
			initPager();
			initView();
		}
	}
	private void initView() {
		mTabbtnAll = (LinearLayout) viewContext.findViewById(R.id.layout_all);
		mTabBtnWriter = (LinearLayout) viewContext.findViewById(R.id.layout_writer);
		mTabbtnProduct = (LinearLayout) viewContext.findViewById(R.id.layout_product);
		mTabbtnCharacter = (LinearLayout) viewContext.findViewById(R.id.layout_character);
		mTabBtnIndustry = (LinearLayout) viewContext.findViewById(R.id.layout_industry);
		if (interestAdapter == null) {
			// Created once and reused, so all five tab lists show the same adapter and interests
			// list.
			interestAdapter = new ListInterestAdapter(getActivity().getApplicationContext(), interests);
		}
		/*新增兴趣*/
		ImageView img_add_interest = (ImageView) viewContext.findViewById(R.id.ibtn_add_interest);
		img_add_interest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SetInterestActivity.class));
			}
		});
		/*选择指定的Tab标签，点击后跳到相应的页面*/
		ImageButton ibtn_all = (ImageButton) viewContext.findViewById(R.id.ibtn_all);
		ImageButton ibtn_writer = (ImageButton) viewContext.findViewById(R.id.ibtn_writer);
		ImageButton ibtn_product = (ImageButton) viewContext.findViewById(R.id.ibtn_product);
		ImageButton ibtn_character = (ImageButton) viewContext.findViewById(R.id.ibtn_character);
		ImageButton ibtn_industry = (ImageButton) viewContext.findViewById(R.id.ibtn_industry);
		ibtn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   //全部 0
				pager.setCurrentItem(0);
			}
		});
		ibtn_writer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  //作家 1
				pager.setCurrentItem(1);
			}
		});
		ibtn_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  //作品 2
				pager.setCurrentItem(2);
			}
		});
		ibtn_character.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  //角色  3
				pager.setCurrentItem(3);
			}
		});
		ibtn_industry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   //业界  4
				pager.setCurrentItem(4);
			}
		});
	}
	/**
	 * MODE_NEW restarts from page 1, and the list is cleared only once a response arrives.
	 * currentPage only advances on success, to the page after the one asked for, so a failure
	 * repeats the same page. A response for a tab no longer shown is dropped.
	 */
	private void getInterest(final int mode) {
		if (mode == AppUntil.MODE_NEW) {
			currentPage = 1;
		}
		// page and index are fixed when the request is sent. The callback uses index to spot a tab
		// change and page to compute the next page, even if currentPage has moved meanwhile.
		final int page = currentPage, index = currentIndex;
		JsonReader.post("Enjoy?type=2&enjoytype=" + typeArray[currentIndex] + "&rows=10&page=" + currentPage, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// onLoad runs before the tab check, so the indicators stop even for a dropped
				// response.
				onLoad();
				if (index != currentIndex) return;
				if (mode == AppUntil.MODE_NEW) {
					interests.clear();
				}
				currentPage = page + 1;
				ArrayList<Interest> newList = JsonFormater.getAllInterest(new String(bytes));
				Log.i("newList","newList"+newList);
				interests.addAll(newList);
				// total follows only a full page of 10. After a short page it keeps the value
				// onScroll raised it to, e.g. 15 with 13 rows loaded, which leaves the trigger at
				// a count above the loaded rows.
				if (newList.size() == 10){
					total = interests.size();
				}

				interestAdapter.setList(interests);
				interestAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				onLoad();
			}
		});
	}

	private void initPager() {
		pager = (ViewPager) viewContext.findViewById(R.id.viewpager_interest);
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// Five pages from the same layout, indexed like typeArray; each holds its own XListView
		// with id lv_interest.
		listViews = new ArrayList<View>();
		listViews.add(mInflater.inflate(R.layout.fragment_all, null));// 0
		listViews.add(mInflater.inflate(R.layout.fragment_all, null));// 1
		listViews.add(mInflater.inflate(R.layout.fragment_all, null));// 2
		listViews.add(mInflater.inflate(R.layout.fragment_all, null));// 3
		listViews.add(mInflater.inflate(R.layout.fragment_all, null));// 4
		selectPagerAdapter = new SelectInterestPagerAdapter(listViews);
		pager.setAdapter(selectPagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/*滑动状态改变时调用*/
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			/*
			 * position :页面序号
			 * positionOffset: 偏移百分比，取值范围[0,1)
			 * positionOffsetPixels：偏移的像素数
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {

			}

			/* 切换标签并加载对应类型的第一页 */
			@Override
			public void onPageSelected(int position) {
				resetTabBtn();
				// Each newly selected tab starts again from page 1.
				currentPage = 1;
				switch (position) {
					case 0:
						((ImageButton) mTabbtnAll.findViewById(R.id.ibtn_all)).setImageResource(R.mipmap.all_on);
						currentIndex = 0;
						break;
					case 1:
						((ImageButton) mTabBtnWriter.findViewById(R.id.ibtn_writer)).setImageResource(R.mipmap.cdc_on);
						currentIndex = 1;
						break;
					case 2:
						((ImageButton) mTabbtnProduct.findViewById(R.id.ibtn_product)).setImageResource(R.mipmap.zp_on);
						currentIndex = 2;
						break;
					case 3:
						((ImageButton) mTabbtnCharacter.findViewById(R.id.ibtn_character)).setImageResource(R.mipmap.js_on);
						currentIndex = 3;
						break;
					case 4:
						((ImageButton) mTabBtnIndustry.findViewById(R.id.ibtn_industry)).setImageResource(R.mipmap.yj_on);
						currentIndex = 4;
						break;
				}
				// Rebinds the shared adapter and listeners to the selected tab's list before its
				// first page is requested.
				setList();
				JsonReader.post("Enjoy?type=2&enjoytype=" + typeArray[currentIndex] + "&rows=10&page=" + currentPage, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						// Drops the response if the user has moved to another tab since this
						// request was sent.
						if (position != currentIndex) return;
						// Replaces interests with the parsed list instead of clearing it, so the
						// adapter receives the new object through setList. total becomes its size,
						// so scrolling to its end requests page 2.
						interests = JsonFormater.getAllInterest(new String(bytes));
						currentPage++;
						total = interests.size();
						interestAdapter.setList(interests);
						interestAdapter.notifyDataSetChanged();
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
						onLoad();
					}
				});
			}
		});
	}
	/**
	 * Attaches the shared adapter and this fragment's click, refresh and scroll listeners to the
	 * list at currentIndex in listViews. Pull-to-load stays off because paging is driven by
	 * onScroll.
	 */
	private void setList() {
		xListView = (XListView) listViews.get(currentIndex).findViewById(R.id.lv_interest);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setOnScrollListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setAdapter(interestAdapter);
	}
	/**
	 * Tab containers found in initView; onPageSelected and resetTabBtn look up each container's
	 * ImageButton to switch its on or off image.
	 */
	private LinearLayout mTabbtnAll;// 全部Table按钮
	private LinearLayout mTabBtnWriter; //作家
	private LinearLayout mTabbtnProduct; //作品
	private LinearLayout mTabbtnCharacter;//角色
	private LinearLayout mTabBtnIndustry;//业界

	/**
	 * 重设所有TabBtn为OFF状态
	 */
	protected void resetTabBtn() {
		((ImageButton) mTabbtnAll.findViewById(R.id.ibtn_all)).setImageResource(R.mipmap.all_off);
		((ImageButton) mTabBtnWriter.findViewById(R.id.ibtn_writer)).setImageResource(R.mipmap.cdc_off);
		((ImageButton) mTabbtnProduct.findViewById(R.id.ibtn_product)).setImageResource(R.mipmap.zp_off);
		((ImageButton) mTabbtnCharacter.findViewById(R.id.ibtn_character)).setImageResource(R.mipmap.js_off);
		((ImageButton) mTabBtnIndustry.findViewById(R.id.ibtn_industry)).setImageResource(R.mipmap.yj_off);
	}
}
