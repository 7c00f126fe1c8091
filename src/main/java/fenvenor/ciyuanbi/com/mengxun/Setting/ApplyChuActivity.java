/*
 * Sends the trimmed text of a single reason field as the "reason" parameter to "user?type=13" and
 * toasts the desc of the parsed ConnectState. The screen closes only when the flag is "0"; a
 * transport failure leaves it open with a generic toast.
 */
package fenvenor.ciyuanbi.com.mengxun.Setting;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.ConnectState;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;

/**
 * 申请成为厨（创作者）
 */
public class ApplyChuActivity extends BaseActivity {
    private EditText edit_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_chu);
        edit_reason = (EditText) findViewById(R.id.edit_apply_reason);
    }

    public void submit(View view) {
        // There is no empty check here: a blank reason is still posted, and the server's reply
        // decides whether it is accepted.
        String reason = edit_reason.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.add("reason", reason);
        JsonReader.post("user?type=13", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ConnectState cs = JsonFormater.getState(new String(bytes));
                Toast.makeText(ApplyChuActivity.this, cs.getDesc(), Toast.LENGTH_SHORT).show();
                // As in PublishActivity, "0".equals tolerates a null flag; any other flag keeps
                // the form open so the reason can be edited.
                if ("0".equals(cs.getFlat()))
                    finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ApplyChuActivity.this, "申请失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
