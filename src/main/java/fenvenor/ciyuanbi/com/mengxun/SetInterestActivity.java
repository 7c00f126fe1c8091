/*
 * Lists interests from the server in pages of 20, lets the user switch the type with buttons or
 * filter by tags, and loads the next page when the list is scrolled to its end. loadList and
 * clearFilter each set the shared Url prefix, and loadMore appends currentPage to whichever prefix
 * was set last. That is why a scroll-triggered load continues the most recent query. total
 * controls when onScroll asks for more rows. Tag lists come from loadTags and are read later by
 * onClickFilter.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListInterestAdapter;
import ListAdapters.TagAdapter;

import Local_IO.AppUntil;

import Model.Interest;
import Model.InterestTag;
import Model.TagLists;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class SetInterestActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView interestListView;
    /**
     * The row count at which onScroll requests the next page.
     */
    private int total;
    private ListInterestAdapter adapter;
    /**
     * A request prefix ending in "page=", with the page number appended on each request.
     */
    private String Url = "";
    private RelativeLayout filters;
    private ArrayList<Interest> arrayInterest = new ArrayList<Interest>();
    private GridView gv_tags;
    private TagAdapter tagAdapter;
    private LinearLayout layout_clear;
    private Button btn_ok;
    private TextView txt_tags;
    /**
     * Query fragment of the last confirmed tag filter, e.g. "&tag1=5&tag2=8".
     */
    private String currentTags = "";
    private TagLists tagLists = new TagLists();
    private ArrayList<InterestTag> selectedTags;
    /**
     * Type code sent with a tag filter; onClickFilter sets it to 0, 1 or 2.
     */
    private int enjoytype = 99;
    /**
     * Next page to request. It is reset to 1 for a new query and incremented after each successful
     * load.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_interest);
        initView();
        // The first list uses type 99, the same value as the "all" button.
        loadList(99);
        loadTags();

    }

    private void initView() {
        interestListView = (ListView) findViewById(R.id.lvInterest);
        adapter = new ListInterestAdapter(SetInterestActivity.this, arrayInterest);
        interestListView.setAdapter(adapter);
        interestListView.setOnItemClickListener(this);
        interestListView.setOnScrollListener(this);

        gv_tags = (GridView) findViewById(R.id.gv_tags);
        tagAdapter = new TagAdapter(this, new ArrayList<InterestTag>());
        gv_tags.setAdapter(tagAdapter);

        layout_clear = (LinearLayout) findViewById(R.id.layout_clear);
        txt_tags = (TextView) findViewById(R.id.txt);
        btn_ok = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * To load list by types of enjoys
     *
     * @param enjoytype
     */
    private void loadList(int enjoytype) {
        // Resets paging and starts a new list object; the adapter is only pointed at it when the
        // response arrives.
        currentPage = 1;
        arrayInterest = new ArrayList<Interest>();
        Url = "Enjoy?type=4&rows=20&sort=likenum&order=desc&enjoytype=" + enjoytype + "&page=";
        JsonReader.post(Url + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<Interest> newArray = JsonFormater.interestBaseOnTag(new String(bytes));
                if (newArray.size() < 20) total = 999999;
                arrayInterest.addAll(newArray);
                adapter.setList(arrayInterest);
                adapter.notifyDataSetChanged();
                // total equals the loaded row count, so onScroll fires once the last row is
                // visible. The Url set above then serves page 2 through loadMore.
                total = arrayInterest.size();
                currentPage++;
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * To load all tags used by the filters
     */
    private void loadTags() {
        JsonReader.post("Tags?type=0&rows=100", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // tagLists holds empty lists until this response arrives; onClickFilter reads them.
                tagLists = JsonFormater.getTags(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d("NETWORK_ERROR", "cannot get all tags");
            }
        });
    }

    /**
     * To filter the content
     *
     * @param view
     */
    public void onClickFilter(View view) {
        // Opening a filter panel resets the page and all button images, shows the tag grid and
        // confirm button, and highlights the clicked button.
        tagAdapter.clearTag();
        currentPage = 1;
        clearAllButton();
        layout_clear.setVisibility(View.VISIBLE);
        gv_tags.setVisibility(View.VISIBLE);
        btn_ok.setVisibility(View.VISIBLE);
        ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
        // Only the three ids below choose tags and set enjoytype; any other view leaves the tag
        // grid empty.
        switch (view.getId()) {
            case R.id.ibtn_writer:
                ((ImageButton) view.findViewById(R.id.ibtn_writer)).setImageResource(R.mipmap.cdc_on);
                tags = tagLists.getChuTags();
                enjoytype =0;
                break;
            case R.id.ibtn_product:
                ((ImageButton) view.findViewById(R.id.ibtn_product)).setImageResource(R.mipmap.zp_on);
                tags = tagLists.getProductTags();
                enjoytype =1;
                break;
            case R.id.ibtn_character:
                ((ImageButton) view.findViewById(R.id.ibtn_character)).setImageResource(R.mipmap.js_on);
                tags = tagLists.getCharacterTags();
                enjoytype =2;
                break;
        }
        tagAdapter.setTagList(tags);
        tagAdapter.notifyDataSetChanged();
    }

    public void clearFilter(View view) {
        layout_clear.setVisibility(View.GONE);
        gv_tags.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);
        // Applies the tags chosen in the grid. Example: tags with ids 5 and 8 give
        // "&tag1=5&tag2=8" and a label of both names separated by spaces.
        selectedTags = tagAdapter.getSelectedTag();
        String tagNames = "";
        currentTags = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            tagNames = tagNames + selectedTags.get(i).getName() + " ";
            currentTags = currentTags + "&tag" + (i+1) + "=" + selectedTags.get(i).getId();
        }
        txt_tags.setText(tagNames);
        clearAllButton();
        // Uses the type=25 query. currentPage was reset to 1 in onClickFilter, so this MODE_NEW
        // load fetches page 1 and replaces the list.
        Url = "Enjoy?type=25&rows=20&sort=likenum&order=desc"+currentTags+"&enjoytype=" + enjoytype + "&page=";
        loadMore(AppUntil.MODE_NEW);
    }

    private void clearAllButton() {
        ImageButton ibtn_all = (ImageButton) findViewById(R.id.ibtn_all);
        ImageButton ibtn_chu = (ImageButton) findViewById(R.id.ibtn_writer);
        ImageButton ibtn_character = (ImageButton) findViewById(R.id.ibtn_character);
        ImageButton ibtn_indutry = (ImageButton) findViewById(R.id.ibtn_industry);
        ImageButton ibtn_product = (ImageButton) findViewById(R.id.ibtn_product);
        ibtn_all.setImageResource(R.mipmap.all_off);
        ibtn_chu.setImageResource(R.mipmap.cdc_off);
        ibtn_character.setImageResource(R.mipmap.js_off);
        ibtn_indutry.setImageResource(R.mipmap.yj_off);
        ibtn_product.setImageResource(R.mipmap.zp_off);
    }

    /**
     * To load more list of interest
     */
    private void loadMore(final int mode) {
        JsonReader.post(Url + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<Interest> result = JsonFormater.interestBaseOnTag(new String(bytes));
                // MODE_NEW clears the list before adding; MODE_ADD appends.
                if (mode == AppUntil.MODE_NEW)
                    arrayInterest.clear();
                arrayInterest.addAll(result);
                adapter.setList(arrayInterest);
                adapter.notifyDataSetChanged();
                currentPage++;
                // Example: 12 rows gives total 99999, which onScroll's sum never reaches, so
                // paging stops. 20 rows gives total 20.
                if (arrayInterest.size() < 20) total = 99999;
                else total = arrayInterest.size();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * To filter items based on types
     * @param view
     */
    public void onClick(View view) {
        // The all and industry buttons reload with type 99 or 3, set the label text and hide the
        // tag panel.
        clearAllButton();
        switch (view.getId()) {
            case R.id.ibtn_all:
                ((ImageButton) view.findViewById(R.id.ibtn_all)).setImageResource(R.mipmap.all_on);
                loadList(99);
                txt_tags.setText("全部");
                break;
            case R.id.ibtn_industry:
                ((ImageButton) view.findViewById(R.id.ibtn_industry)).setImageResource(R.mipmap.yj_on);
                loadList(3);
                txt_tags.setText("业界");
                break;
        }
        layout_clear.setVisibility(View.GONE);
        gv_tags.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes arrayInterest directly, because the adapter was given that list.
        Interest interest = arrayInterest.get(position);
        Intent intent = new Intent();
        // Tag id 0 or 4 opens UserActivity, any other opens ProductActivity; in both cases the
        // interest is passed as the "result" extra.
        if (interest.getTagId() == 0 || interest.getTagId() == 4)
            intent = new Intent(this, UserActivity.class);
        else
            intent = new Intent(this, ProductActivity.class);

        intent.putExtra("result", interest);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: total 20 with rows 15–19 visible gives 15 + 5 = 20 and triggers a load. total++
        // makes it 21, so later scroll callbacks don't fire again before the response sets total
        // anew.
        if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {
            total++;
            loadMore(AppUntil.MODE_ADD);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press finishes the activity, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the interest search screen on top of this one.
     */
    public void goSearch(View view) {
        startActivity(new Intent(this,SearchInterestActivity.class));
    }

}
