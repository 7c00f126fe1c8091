/*
 * Builds a new top list from ten numbered slots and posts it to the server. Tapping a slot row
 * opens TopListSearchActivity with that slot's TopList, and onActivityResult puts the returned
 * TopList back into the slot named by its position. The chosen set holds each picked interest
 * once, so one interest cannot fill two slots. Its size tells checkValidity and the submit handler
 * how many leading slots to use. Submitting needs a title and at least three filled leading slots,
 * and a successful post closes the screen.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonReader;

import ListAdapters.TopListCreateAdapter;

import Model.TopList;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.Header;

public class TopListCreateActivity extends BaseActivity {

    private EditText et_head_toplist_input;
    private Button btn_foot_toplist_submit;
    private ListView lv_toplist_content;
    private TopListCreateAdapter topListCreateAdapter;
    private ScrollView sv_toplist_detail;
    private ArrayList<TopList> topLists = new ArrayList<>();
    private HashSet<TopList> chosen = new HashSet<>();
    private ImageView imageView_cover;
    private TextView tv_head_toplist_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toplist_create);
        initData();
        init();

        // Moving focus onto the title view at start means the title input field does not begin
        // focused.
        tv_head_toplist_title.setFocusable(true);//并允许获取焦点。
        tv_head_toplist_title.setFocusableInTouchMode(true);//表示在任意模式下都可获取焦点。
        tv_head_toplist_title.requestFocus();
    }



    //初始化十个空的榜单条目
    private void initData() {
        for (int i = 0; i < 10; i++) {
            TopList topList = new TopList();
            // The position equals the list index. onActivityResult relies on it to put a returned
            // TopList back into the same slot.
            topList.setPosition(i);
            topLists.add(topList);
        }
    }



    private void init() {
        lv_toplist_content = (ListView) findViewById(R.id.lv_toplist_content);
        View foot = View.inflate(this, R.layout.foot_toplist_create,null);
        btn_foot_toplist_submit = (Button) foot.findViewById(R.id.btn_foot_toplist_submit);
        et_head_toplist_input = (EditText) findViewById(R.id.et_head_toplist_input);
        tv_head_toplist_title = (TextView) findViewById(R.id.tv_head_toplist_title);

        // The footer is added here, before initList calls setAdapter. On older Android versions,
        // adding a footer after the adapter is set throws.
        lv_toplist_content.addFooterView(foot);

        topListCreateAdapter = new TopListCreateAdapter(this, topLists);

        btn_foot_toplist_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidity()) {
                    RequestParams params = new RequestParams();
                    params.add("type", "0");
                    params.add("title", et_head_toplist_input.getText().toString().trim());
                    // Only the first chosen.size() slots are sent, as id1/reason1 onward. With 4
                    // interests chosen, slots 0-3 go out as id1-id4, whatever sits in later slots.
                    for (int i = 0; i <chosen.size(); i++) {
                        TopList topList = topLists.get(i);
                        params.add("id" + (i + 1), "" + topList.getEnjoyid());
                        params.add("reason" + (i + 1), topList.getReason());
                    }

                    params.add("callback", "123456");
                    JsonReader.post("TChart?", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // On success the activity finishes, returning to the screen that
                            // opened it.
                            Toast.makeText(TopListCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // On failure only a toast is shown. The title and slots stay as they
                            // were, so the user can submit again.
                            Toast.makeText(TopListCreateActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        //初始化listview
        initList();
    }

    /**
     * Needs a non-empty trimmed title and at least three chosen interests. The first chosen.size()
     * slots must also all be filled. With 3 chosen but slot 1 empty, it reports "Top2" as empty.
     */
    private boolean checkValidity() {
        if (TextUtils.isEmpty(et_head_toplist_input.getText().toString().trim())) {
            Toast.makeText(this, "榜单标题为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (chosen.size()>=3) {
            for (int i = 0; i < chosen.size(); i++) {
                TopList topList = topLists.get(i);
                // An enjoyid of 0 marks a slot that has not been filled, as with the placeholders
                // from initData.
                if (topList.getEnjoyid() == 0) {
                    Toast.makeText(this, "Top"+(i + 1)+"为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            Toast.makeText(this, "至少超过3个兴趣才能创建榜单", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 创建列表项
     */
    public void initList() {
        // 设置适配器
        lv_toplist_content.setAdapter(topListCreateAdapter);
        lv_toplist_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_toplist_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= topLists.size()) return; // the footer row (position 10) is only the submit button's
                Intent intent = new Intent(TopListCreateActivity.this,TopListSearchActivity.class);
                // The slot's TopList, including its position, goes to the search screen. The pick
                // comes back through onActivityResult under request code 0.
                intent.putExtra("result",topLists.get(position));
                startActivityForResult(intent,0);
            }
        });

    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 1 is handled. The returned intent must then carry a
        // TopList under "topList" whose position is 0 to 9.
        if (requestCode == 0 && resultCode == 1) {
            TopList topList = (TopList) data.getSerializableExtra("topList");
            // The slot already holds an interest, so the pick replaces it.
            if (topLists.get(topList.getPosition()).getEnjoyid() != 0) {
                // The new interest is added first, and the old one is dropped from chosen only if
                // that add succeeds. This keeps chosen and the filled slots in step.
                if (chosen.add(topList)) {
                    chosen.remove(topLists.get(topList.getPosition()));
                    topLists.set(topList.getPosition(),topList);
                    topListCreateAdapter.notifyDataSetChanged();
                } else if(topLists.get(topList.getPosition()).getEnjoyid()==topList.getEnjoyid()){
                    topLists.set(topList.getPosition(),topList);
                    topListCreateAdapter.notifyDataSetChanged();
                } else {
                    // Reached when the picked interest already sits in a different slot; the slot
                    // is left unchanged.
                    Toast.makeText(this, "重复的兴趣", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (chosen.add(topList)) {//如果可以添加进去
                    // An empty slot has no old entry in chosen to drop, so only the add is needed.
                    topLists.set(topList.getPosition(),topList);
                    // Setting the adapter again rebinds every row from topLists, which shows the
                    // newly filled slot.
                    lv_toplist_content.setAdapter(topListCreateAdapter);

                } else {
                    Toast.makeText(this, "重复的兴趣", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
