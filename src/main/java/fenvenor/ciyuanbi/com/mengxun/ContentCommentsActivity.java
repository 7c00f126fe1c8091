/*
 * Lists and posts comments for the MainContent passed under "result". updateList posts a type 6
 * Content request for ten rows. MODE_NEW asks for page 1 and replaces the list; any other mode
 * asks for currentPage + 1 and appends. Either way currentPage and the list change only when the
 * reply is non-empty. writeComment posts a type 5 request with the text run through
 * AppUntil.toUnicode, then reloads from page 1 on success. onScroll fetches the next page when the
 * last visible row reaches total.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ListCommentAdapter;

import Local_IO.AppUntil;

import Model.Comment;
import Model.MainContent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class ContentCommentsActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private ListView listViewComment;
    private ArrayList<Comment> commentArrayList = new ArrayList<Comment>();
    private ListCommentAdapter adapter;
    private MainContent content;
    private EditText input;
    /**
     * The number of comments loaded, which onScroll compares against; raised by one when a
     * next-page request goes out, so further scrolling cannot send it twice.
     */
    private int total;
    /**
     * The last page merged into the list; a next-page request asks for the one after it.
     */
    private int currentPage = 1;
    private TextView txtNoComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_comments);
        recieveIntent();
        init();
        updateList(AppUntil.MODE_NEW);
    }

    private void recieveIntent() {
        Intent intent = getIntent();
        // Expects the MainContent under "result"; an intent without extras throws here.
        content = (MainContent) intent.getExtras().get("result");
    }

    private void init() {
        listViewComment = (ListView) findViewById(R.id.lv_comments);
        adapter = new ListCommentAdapter(ContentCommentsActivity.this, commentArrayList);
        listViewComment.setAdapter(adapter);
        // 输入法弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        txtNoComment = (TextView) findViewById(R.id.txt_no_comment);
        input = (EditText) findViewById(R.id.editTxt_comment);
        listViewComment.setOnScrollListener(this);
    }

    private void updateList(final int mode) {
        // 获取评论信息
        JsonReader.post("Content?type=6&rows=10&conid=" + content.getId() + "&page=" + (mode == AppUntil.MODE_NEW ? 1 : currentPage + 1), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                ArrayList<Comment> resultList = JsonFormater.getComments(new String(bytes));
                // An empty reply leaves the list, page and total untouched. Because onScroll
                // already raised total past the list size, no later scroll matches, and loading
                // stops at the end.
                if (resultList.size() != 0) {
                    if (mode == AppUntil.MODE_NEW) {
                        commentArrayList.clear();
                        currentPage = 1;
                    } else {
                        currentPage++;
                    }
                    commentArrayList.addAll(resultList);
                    total = commentArrayList.size();
                    // The adapter is given the same list object before it is told to redraw.
                    adapter.setListComment(commentArrayList);
                    adapter.notifyDataSetChanged();
                    if (commentArrayList.size() == 0) {
                        txtNoComment.setVisibility(View.VISIBLE);
                    } else {
                        txtNoComment.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ContentCommentsActivity.this, "评论失败", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 发布信息
     */
    public void writeComment(View view) {
        // Input counts as empty only if it is all whitespace; the untrimmed text is what gets
        // sent.
        if (input.getText().toString().trim().length() > 0) {

            RequestParams params = new RequestParams();
            params.add("type", "5");
            params.add("conid", "" + content.getId());
            params.add("discuss", AppUntil.toUnicode(input.getText().toString()));
            params.add("callback", "123456");
            JsonReader.post("Content?", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    Toast.makeText(ContentCommentsActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                    input.setText("");
                    // Reloads from page 1 so the new comment appears, then toggles the soft
                    // keyboard to hide it.
                    updateList(AppUntil.MODE_NEW);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(ContentCommentsActivity.this, "发布失败", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_LONG).show();
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断是否滑动到最底部
        if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {
            total++;
            updateList(AppUntil.MODE_ADD);
        }
    }

}
