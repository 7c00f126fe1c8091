/*
 * Lists the user's comments, loaded from the server 20 rows per page into commentArrayList and
 * shown through MyCommentAdapter. upDateComment either replaces the list and resets the page
 * counter, or appends to it and advances the counter. onItemClick reads the same list, so a tapped
 * position maps to the comment shown there and opens its content in ContentActivity.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.MyCommentAdapter;

import Local_IO.AppUntil;

import Model.MainContent;
import Model.MyComment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class MyCommentsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private MyCommentAdapter commentAdapter;
    private ListView commentListView;
    private ArrayList<MyComment>commentArrayList = new ArrayList<MyComment>();

    /**
     * Page number sent with the next request; it starts at 1 and is changed only in the success
     * callback.
     */
    private int currenPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);

        initView();

        // The first load replaces the empty list and shows the newest comments.
        upDateComment(AppUntil.MODE_NEW);
    }

    private void initView(){
        commentListView = (ListView) findViewById(R.id.lv_my_comments);
        commentAdapter = new MyCommentAdapter(this,commentArrayList);

        commentListView.setAdapter(commentAdapter);

        commentListView.setOnItemClickListener(this);
    }

    private void upDateComment(final int mode){
        // The page parameter is the value of currenPage when the request is sent; the callback
        // changes it only after the response arrives.
        JsonReader.post("Content?type=9&rows=20&page=" + currenPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<MyComment> newArray = JsonFormater.getMyComment(new String(bytes));
                if (mode == AppUntil.MODE_NEW) {
                    // Replacing the field's reference, not just its contents, is why the adapter
                    // is given the list again below, and why onItemClick, which reads this field,
                    // stays in step with what is shown.
                    commentArrayList = newArray;
                    currenPage = 1;
                } else {
                    commentArrayList.addAll(newArray);
                    currenPage++;
                }

                commentAdapter.setListComment(commentArrayList);
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // 无响应内容时（如网络不通）显示通用错误提示
                String message = bytes != null ? new String(bytes) : "请求数据发生错误...";
                Toast.makeText(MyCommentsActivity.this,message,Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Finishes on the first back press only (repeat count 0), then still hands the key to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position indexes the same list the adapter displays.
        MyComment comment = commentArrayList.get(position);

        Intent intent = new Intent(this,ContentActivity.class);
        // Only the comment's content ID is carried over, wrapped in a MainContent for
        // ContentActivity.
        intent.putExtra("content",new MainContent(comment.getConid()));
        startActivity(intent);

    }
}
