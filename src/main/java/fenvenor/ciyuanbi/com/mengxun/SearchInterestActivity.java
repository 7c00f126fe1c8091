/*
 * Lets the user search interests. On start it loads a page of six popular interests into a hot
 * list. While the user types, it fetches keyword suggestions from the server. On submit it swaps
 * the hot list for a full result list fetched over HTTP. Both lists share one click handler that
 * opens a user or product screen for the tapped item. A broadcast receiver, registered in onCreate
 * and released in onDestroy, keeps the shown items' interest, rating and comment flags in step
 * with broadcasts, and whether hotResult is null decides which list those updates touch.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListSrachAdapter;

import Local_IO.AppUntil;

import Model.Interest;
import Model.NewRate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;

public class SearchInterestActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private ListView interestListView;

	private AutoCompleteTextView editSearch;

	private ImageButton ibtnClear;

	private ListView lv_search_hot_interest;

	/**
	 * Holds the current hot page. doSearch sets it to null, and that null is how the receiver
	 * knows a search list is showing and updates searchResult instead.
	 */
	private ArrayList<Interest> hotResult;

	private TextView txtNotice;

	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<Interest> searchResult = new ArrayList<Interest>();

	private ArrayAdapter<String> keywordAdapter;

	private ListSrachAdapter adapter;

	/**
	 * Page counter shared by hot and search requests: each successful hot load advances it, and
	 * doSearch resets it to 1 before its request.
	 */
	private int currentPage = 1;

	private int result_total = 0;

	/**
	 * Item count compared against the visible range in onScroll; a successful search sets it to
	 * the size of the loaded results.
	 */
	private int total = 0;

	private Lock lock = new ReentrantLock();

	/**
	 * Each branch finds items by the id extra, which defaults to -1, updates every match and then
	 * redraws through the adapter.
	 */
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ENJOED_SUCCESS".equals(intent.getAction())
					|| "ENJOED_SUCCESS" == intent.getAction()) {
				int id = intent.getIntExtra("id", -1);
				if (hotResult != null) {
					for (int i = 0; i < hotResult.size(); i++) {
						if (hotResult.get(i).getId() == id) {
							hotResult.get(i).setIsInterest(true);
						}
					}
				} else {
					for (int i = 0; i < searchResult.size(); i++) {
						if (searchResult.get(i).getId() == id) {
							searchResult.get(i).setIsInterest(true);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			if ("UNENJOED_SUCCESS".equals(intent.getAction())
					|| "UNENJOED_SUCCESS" == intent.getAction()) {
				int id = intent.getIntExtra("id", -1);
				if (hotResult != null) {
					for (int i = 0; i < hotResult.size(); i++) {
						if (hotResult.get(i).getId() == id) {
							hotResult.get(i).setIsInterest(false);
						}
					}
				} else {
					for (int i = 0; i < searchResult.size(); i++) {
						if (searchResult.get(i).getId() == id) {
							searchResult.get(i).setIsInterest(false);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			if ("RATING_COMMENT_SUCCESS".equals(intent.getAction())
					|| "RATING_COMMENT_SUCCESS" == intent.getAction()) {
				int id = intent.getIntExtra("id", -1);
				if (hotResult != null) {
					for (int i = 0; i < hotResult.size(); i++) {
						if (hotResult.get(i).getId() == id) {
							hotResult.get(i).setIsSelected();
						}
					}
				} else {
					for (int i = 0; i < searchResult.size(); i++) {
						if (searchResult.get(i).getId() == id) {
							searchResult.get(i).setIsSelected();
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			// This action carries its data in a nested bundle under result, holding the id and the
			// episode as a string; without the bundle nothing is updated.
			if ("NEW_RATING_COMMENT_SUCCESS".equals(intent.getAction())
					|| "NEW_RATING_COMMENT_SUCCESS" == intent.getAction()) {
				Bundle bundle = intent.getBundleExtra("result");
				if (bundle == null) {
					return;
				}
				int id = bundle.getInt("id");
				if (hotResult != null) {
					for (int i = 0; i < hotResult.size(); i++) {
						if (hotResult.get(i).getId() == id) {
							markEpisodeCommented(hotResult.get(i), bundle.getString("episode"));
							
						}
					}
				} else {
					for (int i = 0; i < searchResult.size(); i++) {
						if (searchResult.get(i).getId() == id) {
							markEpisodeCommented(searchResult.get(i), bundle.getString("episode"));
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Episode numbers count back from the end of the list: with five rates, episode 5 maps to
	 * index 0 and episode 1 to index 4. An unparseable or null episode, a null list or an index
	 * outside the list leaves everything untouched.
	 */
	private void markEpisodeCommented(Interest interest, String episodeValue) {
		int episode;
		try {
			episode = Integer.parseInt(episodeValue);
		} catch (NumberFormatException e) {
			return;
		}
		ArrayList<NewRate> newRates = interest.getNewRates();
		if (newRates == null) {
			return;
		}
		int index = newRates.size() - episode;
		if (index >= 0 && index < newRates.size()) {
			newRates.get(index).setNote("comment");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_interest);
		init();
		registeReceiver();
		// Views and the adapter must already exist here, because the hot request's callback writes
		// into lv_search_hot_interest and the adapter field.
		getHotInterest();
	}

	private void init() {
		interestListView = (ListView) findViewById(R.id.lv_search_interest);
		editSearch = (AutoCompleteTextView) findViewById(R.id.editText_search);
		ibtnClear = (ImageButton) findViewById(R.id.ibtn_clearAll);
		lv_search_hot_interest = (ListView) findViewById(R.id.lv_search_hot_interest);
		txtNotice = (TextView) findViewById(R.id.txtNotice);

		// At first the adapter wraps the empty searchResult; getHotInterest later replaces this
		// field with an adapter over the hot list.
		adapter = new ListSrachAdapter(this, searchResult);
		interestListView.setAdapter(adapter);
		interestListView.setOnItemClickListener(this);
		lv_search_hot_interest.setOnItemClickListener(this);
		findViewById(R.id.imageButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doSearch();
					}
				});

		ibtnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editSearch.setText("");
			}
		});

		// A threshold of 1 lets the suggestion dropdown open after a single typed character.
		editSearch.setThreshold(1);
		editSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				doSearch();
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is how many characters were just inserted, so any deletion, including the
				// clear button's setText, gives 0 and hides the button.
				if (count != 0) {
					ibtnClear.setVisibility(View.VISIBLE);
				} else {
					ibtnClear.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit triggers a suggestion request; getReleventWord itself skips blank
				// text.
				getReleventWord();
			}
		});

		findViewById(R.id.tv_search_change).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getHotInterest();
					}
				});

		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isHandled = false;
				// Only the keyboard's search key is consumed, and it also hides the keyboard;
				// other actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					isHandled = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
				}
				return isHandled;
			}
		});
	}

	/**
	 * Asks the server for up to ten keyword suggestions for the trimmed text and installs them as
	 * the dropdown's adapter; on failure only a toast is shown.
	 */
	private void getReleventWord() {
		if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
			String keyword = AppUntil.toUnicode(editSearch.getText().toString()
					.trim());
			RequestParams params = new RequestParams();
			params.add("type", "24");
			params.add("key", keyword);
			params.add("rows", "10");
			params.add("callback", "123456");
			JsonReader.post("Enjoy?", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							ArrayList<String> result = JsonFormater
									.getKeywords(new String(responseBody));
							// A fresh adapter per response replaces the previous suggestions
							// instead of merging them.
							keywordAdapter = new ArrayAdapter<String>(
									SearchInterestActivity.this,
									R.layout.simple_dropdown_item_1line, result);
							editSearch.setAdapter(keywordAdapter);
							keywordAdapter.notifyDataSetChanged();

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(SearchInterestActivity.this,
									"error", Toast.LENGTH_SHORT).show();
						}

					});
		}

	}

	/**
	 * Requests six interests sorted by like count, descending, for currentPage. The change button
	 * calls this again, and since each success advances currentPage, each call shows the next
	 * page.
	 */
	private void getHotInterest() {
		RequestParams params = new RequestParams();
		params.add("type", "4");
		params.add("enjoytype", "99");
		params.add("sort", "likenum");
		params.add("order", "desc");
		params.add("rows", "6");
		params.add("page", currentPage + "");
		params.add("callback", "123456");
		JsonReader.post("Enjoy", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The shown list switches to the hot results, and the adapter field now points at
				// an adapter over hotResult, which doSearch later reuses for the search list.
				searchResult.clear();
				hotResult = JsonFormater.interestBaseOnTag(new String(responseBody));
				adapter = new ListSrachAdapter(SearchInterestActivity.this, hotResult);
				adapter.setList(hotResult);
				lv_search_hot_interest.setAdapter(adapter);
				currentPage++;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(SearchInterestActivity.this, "连接失败",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Runs from the search button, a picked suggestion or the keyboard's search key. Blank input
	 * only clears the suggestions. Otherwise the guide and hot list are hidden, hot mode is left
	 * by nulling hotResult, and one request with rows 999 fetches the results as a single page.
	 */
	private void doSearch() {
		ArrayList<String> data = new ArrayList<String>();
		// An empty adapter is installed first so the suggestion dropdown stops offering earlier
		// entries once a search starts.
		ArrayAdapter<String> keywordAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_dropdown_item_1line, data);
		editSearch.setAdapter(keywordAdapter);
		keywordAdapter.notifyDataSetChanged();
		String keyword = editSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {

			findViewById(R.id.search_guide).setVisibility(View.GONE);

			findViewById(R.id.lv_search_hot_interest).setVisibility(View.GONE);

			interestListView.setVisibility(View.VISIBLE);

			hotResult = null;

			currentPage = 1;

			searchResult.clear();
			keyword = AppUntil.toUnicode(keyword);
			RequestParams params = new RequestParams();
			params.add("type", "4");
			params.add("word", keyword);
			params.add("enjoytype", "99");
			params.add("rows", "999");
			params.add("page", currentPage + "");
			params.add("callback", "123456");

			JsonReader.post("Enjoy", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					lock.lock();
					ArrayList<Interest> result = JsonFormater
							.interestBaseOnTag(new String(responseBody));

					result_total = JsonFormater.getTotal();

					if (result.size() < 20) {
						total = 999999;
					}

					// An empty response shows the no-result notice; otherwise the items are
					// appended to the list that was cleared before the request.
					if (result.size() == 0) {
						txtNotice.setVisibility(View.VISIBLE);
					} else {
						txtNotice.setVisibility(View.GONE);
						searchResult.addAll(result);
					}

					// Whatever adapter the field holds, possibly the one built for the hot list,
					// is re-pointed at searchResult and attached to the result list.
					adapter.setList(searchResult);
					interestListView.setAdapter(adapter);
					total = searchResult.size();
					currentPage++;
					lock.unlock();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Toast.makeText(SearchInterestActivity.this, "连接失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent's view id decides which list the position indexes into, so the same handler
		// serves both lists.
		Interest interest = null;
		switch (parent.getId()) {
		case R.id.lv_search_hot_interest:
			interest = hotResult.get(position);
			break;
		case R.id.lv_search_interest:
			interest = searchResult.get(position);
			break;
		}
		Intent intent;
		// Items with tag id 0 or 4 open UserActivity; any other tag opens ProductActivity, with
		// the item passed under result.
		if (interest.getTagId() == 0 || interest.getTagId() == 4) {
			intent = new Intent(this, UserActivity.class);
		} else {
			intent = new Intent(this, ProductActivity.class);
		}

		intent.putExtra("result", interest);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When the last visible row reaches total in a non-empty list, total is raised before
		// searching, so later scroll callbacks fail this check until a response resets total.
		if ((firstVisibleItem + visibleItemCount == total)
				&& (totalItemCount != 0)) {

			total++;

			doSearch();

			currentPage++;
		}

	}

	/**
	 * Subscribes commentReceiver to the four actions its onReceive handles; onDestroy unregisters
	 * it.
	 */
	private void registeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ENJOED_SUCCESS");
		intentFilter.addAction("UNENJOED_SUCCESS");
		intentFilter.addAction("RATING_COMMENT_SUCCESS");
		intentFilter.addAction("NEW_RATING_COMMENT_SUCCESS");
		registerReceiver(commentReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(commentReceiver);
	}
}
