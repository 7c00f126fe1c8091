/*
 * Lets the user rate one episode of a series passed in through the intent extra "interest". It
 * fetches the series' status tags, name and cover image from the server, shows the episodes and
 * tags in two grids, and posts the chosen episode, tag, remark and forward flag back. Control runs
 * onCreate, then init, then recieveIntent, then initinform, whose network success calls update to
 * build both adapters and the remark watcher. The grid click listeners write the shared fields num
 * and tag, which addRating checks before sending; an empty string in either means nothing valid is
 * selected.
 */
package fenvenor.ciyuanbi.com.mengxun;

import CustomView.NoScrollGridView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.NewRateAdapter;
import ListAdapters.NewRateTagAdapter;

import Model.Interest;
import Model.NewRate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewRatingActivity extends BaseActivity {
    /**
     * 设置最长文字限制
     */
    private static final int MAX_WORDS_COUNT = 160;

    /**
     * 最新评分界面
     */
    private LinearLayout ll_newrate_comment_num;
    /**
     * 集数评分
     */
    private NoScrollGridView gv_rate_num;
    /**
     * 状态评分
     */
    public NoScrollGridView gv_rate_tag;
    /**
     * 番剧名
     */
    private TextView tvenjoyname;
    /**
     * 显示更多集数评分
     */
    private TextView tv_show_morenum;
    /**
     * 复选框
     */
    private CheckBox checkBox;
    /**
     * 图片
     */
    private ImageView ivimginterest;
    /**
     * 要评分的信息
     */
    private Interest interest;

    /**
     * Both adapters are created only in update, after the tag request succeeds.
     */
    private NewRateAdapter newRateAdapter;
    private NewRateTagAdapter newRateTagAdapter;
    /**
     * 番剧信息
     */
    private ArrayList<NewRate> newRateArrayList = new ArrayList<NewRate>();
    /**
     * 新的实体类
     */
    private NewRate messages = new NewRate();
    /**
     * 状态评分tag
     */
    public String tag = "";
    /**
     * 集数
     */
    private String num = "";
    /**
     * 定义临时list
     */
    private ArrayList<NewRate> newRatesList;
    /**
     * Holds at most the first eight episodes of newRatesList and is shown while the grid is
     * collapsed; with eight or more episodes it is a subList view backed by newRatesList.
     */
    private List<NewRate> newRatesTempList;
    /**
     * 信息是否显示的判断
     */
    private int isshowtemp = 0;



    private int hight = 0;
    /**
     * 评价内容输入框
     */
    private EditText edit_remark;
    /**
     * 光标开始位置
     */
    private int selectionStart;
    /**
     * 光标结束位置
     */
    private int selectionEnd;
    /**
     * 输入的文字
     */
    private CharSequence typedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_shimban);
        // init must run first, because recieveIntent starts the request whose callback uses the
        // views found there.
        init();
        recieveIntent();
        gv_rate_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                newRateTagAdapter.setSeclection(position);
                newRateTagAdapter.notifyDataSetChanged();
                // A position past the end of the tag list clears the choice: with three tags,
                // position 3 leaves tag empty.
                if (position < messages.getNewRateInfo().size()) {
                    tag = messages.getNewRateInfo().get(position).getTags();
                } else {
                    tag = "";
                }
            }
        });
        gv_rate_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                newRateAdapter.setSeclection(position);
                newRateAdapter.notifyDataSetChanged();
                int waive = interest.getNewRates().get(position).getWaive();
                String note = interest.getNewRates().get(position).getNote();
                // && binds tighter than ||, so the episode is taken when it is unmarked with an
                // empty note, or when it is the dropped one (waive 1); an episode before a drop
                // (waive 2), or an unmarked one with a note, clears num.
                if (waive == 0 && "".equals(note) || waive == 1) {
                    num = interest.getNewRates().get(position).getNewRatenum();
                } else {
                    num = "";
                }
            }
        });
        tv_show_morenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isshowtemp 0 means the grid shows only the short list; each click swaps the
                // adapter's list and flips both the flag and the label.
                if (isshowtemp == 0) {
                    newRateAdapter.setList(newRatesList);
                    newRateAdapter.notifyDataSetChanged();
                    tv_show_morenum.setText("收起 ∧");
                    isshowtemp = 1;
                } else {
                    newRateAdapter.setList(newRatesTempList);
                    newRateAdapter.notifyDataSetChanged();
                    tv_show_morenum.setText("展开 ∨");
                    isshowtemp = 0;
                }
            }
        });
    }

    private void init() {
        ll_newrate_comment_num = (LinearLayout) findViewById(R.id.ll_newrate_comment_num);
        gv_rate_num = (NoScrollGridView) findViewById(R.id.gv_rate_num);
        gv_rate_tag = (NoScrollGridView) findViewById(R.id.gv_rate_tag);
        ivimginterest = (ImageView) findViewById(R.id.iv_img_interest);
        tvenjoyname = (TextView) findViewById(R.id.tv_enjoyname);
        tv_show_morenum = (TextView) findViewById(R.id.tv_show_morenum);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
    }

    /**
     * 接受信息
     */
    private void recieveIntent() {
        Intent intent = getIntent();
        // Reads the Serializable extra stored under "interest"; getExtras is dereferenced
        // directly, so the intent must carry extras.
        interest = (Interest) intent.getExtras().getSerializable("interest");

        initinform();
    }

    private void initinform() {
        // The query carries the series id and its tag id. On success, messages is replaced by the
        // parsed reply, update builds the views, and the tag list is then pushed into the newly
        // made adapter.
        JsonReader.post("Enjoy?type=44&callback=123456&enjoyid=" + interest.getId() + "&enjoytype=" + interest.getTagId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                messages = JsonFormater.getNewRateInfo(new String(bytes));
                update();
                newRateTagAdapter.setList(messages.getNewRateInfo());
                newRateTagAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void update() {
        newRateTagAdapter = new NewRateTagAdapter(this, messages.getNewRateInfo());
        gv_rate_tag.setAdapter(newRateTagAdapter);
        //判断集数是否存在弃番
        for (int i = 0; i < interest.getNewRates().size(); i++) {
            // An episode noted "弃番" gets waive 1 and every earlier episode gets waive 2. For
            // example, with five episodes and the note on index 3, indexes 0 to 2 become 2 and
            // index 3 becomes 1. A later noted episode overwrites an earlier one's 1 with 2.
            if ("弃番".equals(interest.getNewRates().get(i).getNote())) {
                interest.getNewRates().get(i).setWaive(1);
                if (i > 0) {
                    for (int j = 0; j < i; j++) {
                        interest.getNewRates().get(j).setWaive(2);
                    }
                }
            }
        }
        newRatesList = interest.getNewRates();
        // With exactly eight episodes the short list holds all of them, so the toggle below stays
        // hidden; it appears only from nine episodes on.
        if (newRatesList.size() >= 8) {
            newRatesTempList = newRatesList.subList(0, 8);
        } else {
            newRatesTempList = newRatesList;
        }
        newRateAdapter = new NewRateAdapter(this, newRatesTempList);
        gv_rate_num.setAdapter(newRateAdapter);

        if (interest.getNewRates().size() > 8) {
            tv_show_morenum.setVisibility(View.VISIBLE);
        } else {
            tv_show_morenum.setVisibility(View.GONE);
        }
        tvenjoyname.setText(messages.getEnjoyname());
        // Loading is skipped when the URL is blank; a failed load shows the default image instead.
        if (messages.getImgurl().trim().length() != 0) {
            Picasso.with(this).load(messages.getImgurl()).error(R.mipmap.defualt_img).into(ivimginterest);
        }

        final TextView txtWordCount = (TextView) findViewById(R.id.word_count);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
        edit_remark.clearFocus();
        edit_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typedText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter ignores spaces, so "a b c" shows 3/160, while the limit and the
                // checkbox rule below use the full typed text, spaces included.
                String str = s.toString().replaceAll(" ", "");
                txtWordCount.setText(str.length() + "/" + MAX_WORDS_COUNT);
                selectionStart = edit_remark.getSelectionStart();
                selectionEnd = edit_remark.getSelectionEnd();

                // Past 160 characters, the character before the cursor is removed, the text is set
                // back and the cursor is moved one place left, so typing at the end of a
                // 160-character remark keeps the first 160.
                if (typedText.length() > MAX_WORDS_COUNT) {
                    // 超出字数限制时删除光标前的字符
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    //　将处理过的数据重新放进输入框
                    edit_remark.setText(s);
                    edit_remark.setSelection(tempSelection);
                }
                // A remark under four characters forces the checkbox off and locks it; from four
                // characters on, it is switched on and can be toggled.
                if (typedText.length() < 4) {
                    checkBox.setChecked(false);
                    checkBox.setClickable(false);
                } else {
                    checkBox.setChecked(true);
                    checkBox.setClickable(true);
                }
            }
        });
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 点击评分发送
     *
     * @param view
     */
    public void addRating(View view) {
        // Both checks rely on the click listeners: num and tag stay empty until a valid episode
        // and a listed tag have been chosen.
        if ("".equals(num)) {
            Toast.makeText(this, "您没有选中集数!", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(tag)) {
            Toast.makeText(this, "请选择状态!", Toast.LENGTH_SHORT).show();
            return;
        }
        //传入参数
        RequestParams params = new RequestParams();
        params.add("type", "45");
        params.add("enjoytype", interest.getTagId() + "");
        params.add("enjoyid", interest.getId() + "");
        params.add("episode", num);
        params.add("tag", tag);
        params.add("remark", edit_remark.getText().toString() + "");
        params.add("callback", "123456");
        // A checked box sends forward 0, an unchecked one sends 1.
        if (checkBox.isChecked()) {
            params.add("forward", "0");
        } else {
            params.add("forward", "1");
        }
        Log.i("param", "param:" + params);
        JsonReader.post("Enjoy?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // On success, a broadcast with action NEW_RATING_COMMENT_SUCCESS carries the
                // series id and episode in a bundle under "result" before the screen closes.
                Intent intent = new Intent("NEW_RATING_COMMENT_SUCCESS");
                Bundle bundle = new Bundle();
                bundle.putInt("id", interest.getId());
                bundle.putString("episode", interest.getEpisode());
                intent.putExtra("result", bundle);
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure leaves the screen open with the entered data; the response body is
                // logged only when one arrived.
                Log.i("NewRatingActivity", bytes != null ? new String(bytes) : "");
                Toast.makeText(getApplication(), "发送失败", Toast.LENGTH_LONG).show();
            }
        });
    }


}
