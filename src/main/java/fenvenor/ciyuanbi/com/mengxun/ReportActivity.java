/*
 * Lets a user send a report about an item whose name and title arrive as intent extras. The send
 * button joins the name, the title and the typed reason into one string, escapes every character
 * with toUnicode and posts it to FeedBack as type 0. After an HTTP success the parsed result picks
 * the toast, and the field is then cleared and the screen closed. A failed request clears the
 * field but keeps the screen open.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.FriendResponse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ReportActivity extends Activity {
    private EditText editText;
    private String name;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Bundle bundle = getIntent().getExtras();
        // Both extras are shown on screen and are reused later in the report body.
        name = bundle.getString("name");
        text = bundle.getString("text");

        editText = (EditText) findViewById(R.id.editText_feedback);
        TextView tv_report_name = (TextView) findViewById(R.id.tv_report_name);
        TextView tv_report_title = (TextView) findViewById(R.id.tv_report_title);
        tv_report_name.setText(name);
        tv_report_title.setText(text);
    }

    public void onClick(View v) {
        // Dispatches on the clicked view's id, so this one handler serves both the back button and
        // the send text.
        switch (v.getId()) {
            case R.id.ibtn_back:
                this.finish();
                break;
            case R.id.txt_send:
                // The labels are joined with no separators; for example, name A and title B give
                // 用户名:A标题:B举报理由: followed by the trimmed reason.
                String content = "用户名:" + name + "标题:" + text + "举报理由:" + editText.getText().toString().trim();
                content = toUnicode(content);
                RequestParams params = new RequestParams();
                params.add("type", "0");
                params.add("content", content);
                JsonReader.post("FeedBack", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A false result still clears the field and closes the screen; only the
                        // toast differs.
                        FriendResponse response = JsonFormater.getFriendResponse(new String(responseBody));
                        if (response.getResult()) {
                            Toast.makeText(ReportActivity.this, "举报内容已发送", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ReportActivity.this, " 发送失败，请稍后再试", Toast.LENGTH_LONG).show();
                        }
                        editText.setText("");
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(ReportActivity.this, " 发送失败，请稍后再试", Toast.LENGTH_LONG).show();
                        editText.setText("");
                    }
                });
                break;
        }
    }

    // Writes every character as "\\u" followed by its hex code.
    public static String toUnicode(String s) {
        String out = "";
        for (int i = 0; i < s.length(); i++) {
            out = out + "\\u" + Integer.toHexString(s.charAt(i) & 0xffff);
        }
        return out;
    }
    public void back(View v) {
        finish();
    }
}
