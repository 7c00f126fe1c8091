/*
 * Collects a title and a body from two text fields, refuses to send when either is blank, and
 * posts both as form parameters to "Content?type=12" through JsonReader. The reply is parsed into
 * a ConnectState whose desc is toasted in every case. The screen closes only when the flag is "0";
 * otherwise the user stays to edit and retry.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.ConnectState;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 发表内容（角色3、4）：标题和正文
 */
public class PublishActivity extends BaseActivity {
    private EditText edit_title, edit_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        edit_title = (EditText) findViewById(R.id.edit_publish_title);
        edit_text = (EditText) findViewById(R.id.edit_publish_text);
    }

    public void publish(View view) {
        String title = edit_title.getText().toString().trim();
        String text = edit_text.getText().toString().trim();
        // Both values are trimmed first, so a field holding only spaces counts as empty and no
        // request is made.
        if (title.isEmpty() || text.isEmpty()) {
            Toast.makeText(this, "标题和内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.add("title", title);
        params.add("text", text);
        JsonReader.post("Content?type=12", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ConnectState cs = JsonFormater.getState(new String(bytes));
                Toast.makeText(PublishActivity.this, cs.getDesc(), Toast.LENGTH_SHORT).show();
                // Calling equals on the literal "0", not on getFlat(), means a null flag keeps the
                // screen open instead of throwing.
                if ("0".equals(cs.getFlat()))
                    finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(PublishActivity.this, "发表失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
