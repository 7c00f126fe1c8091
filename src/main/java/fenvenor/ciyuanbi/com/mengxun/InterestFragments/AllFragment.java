/*
 * Shows a single list of every interest type, loaded ten rows per page from the "Enjoy" endpoint
 * through JsonReader.post and parsed by JsonFormater. onCreateView binds the XListView and
 * requests page 1. onRefresh restarts from page 1, and onScroll asks for the next page once the
 * visible rows reach the threshold kept in total. Each response replaces or extends arrayInterest,
 * hands it to the adapter, advances currentPage and stops the list indicators through onLoad.
 */
package fenvenor.ciyuanbi.com.mengxun.InterestFragments;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListInterestAdapter;

import Local_IO.AppUntil;

import Model.Interest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.ProductActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.UserActivity;

import org.apache.http.Header;

public class AllFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener {
	public static final int NEW = 0;//新一组
	public static final int ADD = 1;//添加
	/**
	 * Query string without the page number; addInterest appends currentPage, so page 2 becomes
	 * "...&rows=10&page=2".
	 */
	private final String URL = "type=2&enjoytype=99&rows=10&page=";//99为全部；
	private XListView interestListView;//拥有的兴趣
	private ArrayList<Interest> arrayInterest = new ArrayList<>();//集合
	private ListInterestAdapter adapter;//适配器
	private int currentPage = 1;//当前页数
	private int total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View contextView = inflater.inflate(R.layout.fragment_all, container, false);
		interestListView = (XListView) contextView.findViewById(R.id.lv_interest);
		initList();
		currentPage = 1;
		addInterest(NEW);
		return contextView;
	}

	/**
	 * 初始化listView
	 */
	private void initList() {
		adapter = new ListInterestAdapter(getActivity(), arrayInterest);
		interestListView.setAdapter(adapter);
		interestListView.setOnItemClickListener(this);
		interestListView.setOnScrollListener(this);
		interestListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Built-in load-more is off, so further pages come from onScroll instead.
		interestListView.setPullLoadEnable(false);
		interestListView.setXListViewListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is shifted down by one before indexing arrayInterest, so list position 1 opens
		// the first loaded item.
		Interest currentInterest = arrayInterest.get(position - 1);
		// Tag ids 0 and 4 open UserActivity; any other tag id opens ProductActivity, and both
		// receive the Interest as the "result" extra.
		if (currentInterest.getTagId() == 0 || currentInterest.getTagId() == 4) {
			//是人
			Intent intent = new Intent(getActivity(), UserActivity.class);
			intent.putExtra("result", currentInterest);
			startActivity(intent);
		} else {
			//是书或电影
			Intent intent = new Intent(getActivity(), ProductActivity.class);
			intent.putExtra("result", currentInterest);
			startActivity(intent);
		}
	}

	private void addInterest(final int mode) {
		JsonReader.post("Enjoy?"+URL+currentPage, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				ArrayList<Interest> newArray = JsonFormater.getAllInterest(new String(bytes));
				Toast.makeText(getActivity(), "JsonFormater.getAllInterest(new String(bytes))成功newArray： "+new String(bytes), Toast.LENGTH_LONG).show();
				Toast.makeText(getActivity(), "ArrayList<Interest>成功newArray： "+newArray, Toast.LENGTH_LONG).show();
				// NEW clears only once the response arrives, so the old rows stay visible while
				// page 1 loads.
				if (mode == NEW) {
					arrayInterest.clear();
				}
				arrayInterest.addAll(newArray);
				// A page shorter than 10 rows sets total to 999999, so onScroll's equality check
				// stops matching. A full page sets total to the loaded count, e.g. 20 after two
				// pages.
				if (newArray.size()<10){
					total = 999999;
				}else {
					total =	arrayInterest.size();
				}
				adapter.setList(arrayInterest);
				adapter.notifyDataSetChanged();
				// Advances only on success; onFailure leaves currentPage as it is, so the next
				// request repeats the same page.
				currentPage++;
				onLoad();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				onLoad();
			}


		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row reaches total. Raising total by 5 first keeps further
		// scroll events at that spot from sending the request again before the response resets
		// total.
		if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {
			total = total + 5;
			addInterest(ADD);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		addInterest(AppUntil.MODE_NEW);
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		interestListView.stopRefresh();
		interestListView.stopLoadMore();
	}
}
