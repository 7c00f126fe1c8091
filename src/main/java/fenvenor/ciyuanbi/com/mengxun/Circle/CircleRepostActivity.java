/*
 * Lets the user repost a piece of content passed in through the intent: it shows the content's
 * title and cover, takes a comment, and posts it to the server. Success closes the screen; failure
 * shows a toast and leaves the typed text in place so the user can try again.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import DataBase.JsonReader;

import Local_IO.AppUntil;

import Model.MainContent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

public class CircleRepostActivity extends BaseActivity {


    private MainContent content;

    private EditText editText_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_repost);
        // Must run before init, which reads content for the title and cover; the intent must carry
        // extras with a serialized MainContent under "content".
        recieveIntent();
        init();
    }

    private void init() {
        editText_input = (EditText) findViewById(R.id.circle_txt);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        ImageView img = (ImageView) findViewById(R.id.img_cover);

        txt_title.setText(content.getTitle());
        Picasso.with(this).load(content.getCover()).into(img);
    }


    public void recieveIntent() {
        Intent intent = getIntent();
        content = (MainContent) intent.getExtras().getSerializable("content");

    }

    public void repost(View v) {
        // The comment goes through AppUntil.toUnicode before it is put in the request, and conid
        // ties the repost to the content's id.
        String input = AppUntil.toUnicode(editText_input.getText().toString());
        RequestParams params = new RequestParams();
        params.add("type", "9");
        params.add("commid", "1");
        params.add("conid", content.getId() + "");
        params.add("commtent", input);
        params.add("callback", "123456");
        JsonReader.post("Community?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Any success status closes the screen; the response body is not read.
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(CircleRepostActivity.this, "转发失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void back(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the first key-down of a held back key finishes here, and the event still goes on to
        // the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
