/*
 * Lets the user pick the item for one entry of a TopList and write a reason for it, then returns
 * the edited TopList to the calling screen. The TopList arrives in the "result" extra. Typing in
 * the search box fetches keyword suggestions from the "Enjoy?" endpoint, and a search fills a
 * result list from the "Enjoy" endpoint. Tapping a result copies its fields into the TopList, and
 * use() shows them in the edit panel. The list and the edit panel take turns being visible:
 * doSearch() shows the list and use() shows the panel. The submit button stores the trimmed remark
 * and returns the TopList under "topList" with result code 1.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListTopSearchAdapter;

import Local_IO.AppUntil;

import Model.Interest;
import Model.TopList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;

public class TopListSearchActivity extends BaseActivity {
    private TopList topList;
    private AutoCompleteTextView editSearch;
    private ImageButton ibtnClear;
    private LinearLayout ll_toplist_edit;
    private ListView lv_toplist_seach;
    private ListTopSearchAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initList and indexed by the item-click
     * listener, so it must hold exactly the rows the adapter is showing.
     */
    private ArrayList<Interest> searchResult = new ArrayList<>();
    /**
     * Held only while the search success callback swaps new results into searchResult and rebinds
     * the adapter.
     */
    private Lock lock = new ReentrantLock();

    private ImageView imageView_cover;
    private EditText edit_remark;
    private TextView txt_intro;
    private TextView txt_name;
    private LinearLayout ll_toplist_item_state;
    private LinearLayout ll_toplist_interest_state;
    private TextView tv_toplist_follownum;
    private TextView tv_toplist_interest_value;
    private ImageView iv_toplist_interest_loveicon;

    private TextView tv_newrate_follow;

    private TextView txtNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_toplist);
        // Order matters: init() binds the views and creates the adapter, and initdata() and
        // onResume() both need them; every method also dereferences topList, so it has to be read
        // first.
        recieveIntent();
        init();
        initdata();
    }

    private void initdata() {
        // A nonzero enjoyid means the incoming entry already has an item, so the edit panel opens
        // prefilled with its saved reason instead of an empty search.
        if (topList.getEnjoyid() != 0) {
            use();
            edit_remark.setText(topList.getReason());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    private void recieveIntent() {
        Intent intent = getIntent();
        // The caller must supply a TopList under "result"; a missing extra leaves topList null,
        // and the first dereference in initdata() would throw.
        topList = (TopList) intent.getSerializableExtra("result");
    }


    private void init() {
        lv_toplist_seach = (ListView) findViewById(R.id.lv_toplist_seach);
        editSearch = (AutoCompleteTextView) findViewById(R.id.editText_search);
        ibtnClear = (ImageButton) findViewById(R.id.ibtn_clearAll);
        ll_toplist_edit = (LinearLayout) findViewById(R.id.ll_toplist_edit);

        imageView_cover = (ImageView) findViewById(R.id.imageView_cover);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
        txt_intro = (TextView) findViewById(R.id.txt_intro);
        txt_name = (TextView) findViewById(R.id.txt_name);
        ll_toplist_item_state = (LinearLayout) findViewById(R.id.ll_toplist_item_state);
        ll_toplist_interest_state = (LinearLayout) findViewById(R.id.ll_toplist_interest_state);
        tv_toplist_follownum = (TextView) findViewById(R.id.tv_toplist_follownum);
        tv_toplist_interest_value = (TextView) findViewById(R.id.tv_toplist_interest_value);
        iv_toplist_interest_loveicon = (ImageView) findViewById(R.id.iv_toplist_interest_loveicon);
        txtNotice= (TextView) findViewById(R.id.txtNotice);
        final TextView word_count = (TextView) findViewById(R.id.word_count);

        findViewById(R.id.bt_toplist_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the remark is written back here; the item fields were already copied into
                // topList when a search result was tapped.
                topList.setReason(edit_remark.getText().toString().trim());
                Intent intent = new Intent();
                intent.putExtra("topList", topList);
                setResult(1, intent);
                finish();
            }
        });

        findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        ibtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the search-box watcher: count is 0, so the clear button
                // hides, and the suggestion lookup returns early on blank text.
                editSearch.setText("");
            }
        });

        edit_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 160, e.g. 12 characters gives "12/160"; nothing
                // here stops typing past 160.
                word_count.setText(edit_remark.getText().toString().length() + "/160");
            }
        });

        editSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only dropdown positions 0 to 5 start a search; picking any later suggestion just
                // fills the box.
                if (position <= 5) {
                    doSearch();
                }
            }
        });
        // A threshold of 1 lets the dropdown open after the first typed character.
        editSearch.setThreshold(1);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, so any deletion (count
                // 0) hides the clear button even when text remains.
                if (count != 0) {
                    ibtnClear.setVisibility(View.VISIBLE);
                } else {
                    ibtnClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text sends a new suggestion request; responses are not
                // matched to the text that caused them.
                getReleventWord();
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key after starting the search and closing the
                // keyboard; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
        initList();
    }

    private void getReleventWord() {
        // Blank or whitespace-only input sends no request, so the old suggestions stay in place.
        if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
            // The trimmed text goes through AppUntil.toUnicode before it is sent as "key".
            String keyword = AppUntil.toUnicode(editSearch.getText().toString().trim());

            RequestParams params = new RequestParams();
            params.add("type", "24");
            params.add("key", keyword);
            params.add("rows", "10");
            params.add("callback", "123456");
            JsonReader.post("Enjoy?", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // A new ArrayAdapter of the parsed keywords replaces the dropdown's adapter on
                    // each response.
                    ArrayList<String> arrayList = JsonFormater.getKeywords(new String(bytes));
                    ArrayAdapter adapter = new ArrayAdapter(TopListSearchActivity.this, R.layout.simple_dropdown_item_1line,
                            arrayList);
                    editSearch.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(TopListSearchActivity.this, "error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void doSearch() {
        // Binding an empty adapter clears any open suggestion dropdown before the search runs.
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayAdapter keywordAdapter = new ArrayAdapter(this, R.layout.simple_dropdown_item_1line, arrayList);
        editSearch.setAdapter(keywordAdapter);
        keywordAdapter.notifyDataSetChanged();
        // The panel switch to the result list happens even for a blank keyword, which then sends
        // no request and leaves the list as it was.
        ll_toplist_edit.setVisibility(View.GONE);
        lv_toplist_seach.setVisibility(View.VISIBLE);
        String keyword = editSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            keyword = AppUntil.toUnicode(keyword);

            RequestParams params = new RequestParams();
            params.add("type", "4");
            params.add("word", keyword);
            params.add("enjoytype", "99");
            // The search asks for one page of up to 999 rows; there is no paging.
            params.add("rows", "999");
            params.add("page", "1");
            params.add("callback", "123456");
            JsonReader.post("Enjoy", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    lock.lock();
                    ArrayList<Interest> resultList = JsonFormater.interestBaseOnTag(new String(bytes));
                    // The list is cleared before refilling, so an empty response leaves it empty
                    // and shows txtNotice instead.
                    searchResult.clear();
                    if (resultList.size() != 0) {
                        txtNotice.setVisibility(View.GONE);
                        searchResult.addAll(resultList);
                    }else {
                        txtNotice.setVisibility(View.VISIBLE);
                    }
                    // The adapter is given the list again and re-attached to the ListView so that
                    // the new rows are drawn.
                    adapter.setList(searchResult);
                    lv_toplist_seach.setAdapter(adapter);
                    lock.unlock();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On failure the list keeps its previous contents.
                    Toast.makeText(TopListSearchActivity.this, "连接失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void initList() {
        // The adapter is created here, and onResume() calls notifyDataSetChanged on it, so init()
        // must run during onCreate.
        adapter = new ListTopSearchAdapter(this, searchResult);
        lv_toplist_seach.setAdapter(adapter);
        lv_toplist_seach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a new item clears any earlier reason, copies the item's fields into
                // topList, sets it as added, and then use() redraws the panel.
                edit_remark.setText("");
                Interest interest = searchResult.get(position);
                topList.setAnime(interest.getAnime());
                topList.setEnjoycontent(interest.getIntro());
                topList.setEnjoyid(interest.getAllenjoyid());
                topList.setEnjoyname(interest.getName());
                topList.setEnjoytype(interest.getInterestType());
                topList.setImgurl(interest.getImageURL());
                topList.setIsAdded(true);
                topList.setPlaynum(interest.getNumber());
                topList.setAvg(interest.getAvg());
                topList.setSum(interest.getSum());
                use();

            }
        });
    }

    /**
     * Switches to the edit panel and fills it from topList, choosing which state rows to show from
     * enjoytype. The default branch hides only the interest row and leaves the item row as it was.
     */
    private void use() {
        ll_toplist_edit.setVisibility(View.VISIBLE);
        lv_toplist_seach.setVisibility(View.GONE);

        // Picasso loads the cover asynchronously and shows defualt_img if the load fails.
        Picasso.with(this).load(topList.getImgurl())
                .error(R.mipmap.defualt_img).into(imageView_cover);
        txt_intro.setText(topList.getEnjoycontent());
        txt_name.setText(topList.getEnjoyname());
        switch (topList.getEnjoytype()) {
            case 0:
                ll_toplist_item_state.setVisibility(View.GONE);
                ll_toplist_interest_state.setVisibility(View.GONE);
                tv_toplist_follownum.setText(topList.getPlaynum() + " 人感兴趣");
                break;
            case 1:
                ll_toplist_item_state.setVisibility(View.VISIBLE);
                ll_toplist_interest_state.setVisibility(View.VISIBLE);
                tv_toplist_interest_value.setVisibility(View.VISIBLE);
                iv_toplist_interest_loveicon.setVisibility(View.GONE);
                // Only anime value 99 shows a rating. An avg of 10 is written as "10" rather than
                // "10.0". Any other nonzero avg uses the pattern "0.0 ", e.g. 7.36 becomes "7.4 "
                // with a trailing space.
                if (topList.getAnime() == 99) {
                    tv_toplist_follownum.setText(topList.getPlaynum() + " 人感兴趣");
                    if (topList.getAvg() == 0) {
                        tv_toplist_interest_value.setText("评分\n暂无");
                    } else if (topList.getAvg() == 10) {
                        tv_toplist_interest_value.setText("评分\n10");
                    } else {
                        DecimalFormat df = new DecimalFormat("0.0 ");
                        tv_toplist_interest_value.setText("评分\n" + df.format(topList.getAvg()));
                    }
                } else {
                    tv_toplist_follownum.setText(topList.getPlaynum() + " 人正在追");
                    tv_toplist_interest_value.setText("评分\n暂无");
                }
                break;
            case 2:
                ll_toplist_item_state.setVisibility(View.VISIBLE);
                ll_toplist_interest_state.setVisibility(View.VISIBLE);
                iv_toplist_interest_loveicon.setVisibility(View.VISIBLE);
                tv_toplist_interest_value.setVisibility(View.VISIBLE);
                if (topList.getSum() == 0) {
                    tv_toplist_interest_value.setText("真爱度\n暂无");
                } else {
                    // The "0" pattern prints sum with no decimal places; a sum of 0 shows the
                    // placeholder text instead.
                    DecimalFormat df = new DecimalFormat("0");
                    tv_toplist_interest_value.setText("真爱度\n" + df.format(topList.getSum()));
                }
                tv_toplist_follownum.setText(topList.getPlaynum() + " 人感兴趣");
                break;
            case 3:
                ll_toplist_item_state.setVisibility(View.VISIBLE);
                ll_toplist_interest_state.setVisibility(View.VISIBLE);
                tv_toplist_interest_value.setVisibility(View.VISIBLE);
                iv_toplist_interest_loveicon.setVisibility(View.GONE);
                if (topList.getSum() == 0) {
                    tv_toplist_interest_value.setText("关注度\n暂无");
                } else {
                    DecimalFormat df = new DecimalFormat("0");
                    tv_toplist_interest_value.setText("关注度\n" + df.format(topList.getSum()));
                }
                tv_toplist_follownum.setText(topList.getPlaynum() + " 人感兴趣");
                break;
            case 4:
                ll_toplist_item_state.setVisibility(View.GONE);
                ll_toplist_interest_state.setVisibility(View.GONE);
                tv_toplist_follownum.setText(topList.getPlaynum() + " 人感兴趣");
                break;
            default:
                ll_toplist_interest_state.setVisibility(View.GONE);
                tv_toplist_follownum.setText(topList.getPlaynum() + " 人感兴趣");
                break;
        }
    }


    /**
     * Finishing without setResult gives the caller RESULT_CANCELED and no TopList.
     */
    public void back(View view) {
        finish();
    }


}
