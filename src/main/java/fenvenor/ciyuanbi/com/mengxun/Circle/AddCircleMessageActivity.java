/*
 * Lets the user write a text post with optional photos and publish it to one of two server
 * endpoints, chosen by the "from" intent extra. Photos come back from a picker in onActivityResult
 * and are shown through the grid adapter, and setText reports how much of the size budget is left.
 * On submit, addMessage checks the 4 MB limit and the text, fetches an upload token and uploads
 * each photo. The handler counts finished uploads before sendSuccess posts the text together with
 * the uploaded file names. The submit view is disabled while a send runs and is re-enabled on each
 * failure path.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.CircleAddImageAdapter;

import Local_IO.AppUntil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 该界面可以发布两个东西，一个是在社区中发布文章，第二个是在论坛中发布文章，显示两个不同的界面，向两个不同的地址发送消息
 */
public class AddCircleMessageActivity extends BaseActivity {
    private GridView gv_imgs;
    private CircleAddImageAdapter addImageAdapter;
    private static final int REQUEST_CODE = 1;
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    private TextView tv;
    private EditText txt_input;
    /**
     * Number of photos confirmed uploaded in the current submit; it is reset together with
     * PhotosName at the start of every send.
     */
    private int count = 0;
    private ArrayList<String> PhotosName = new ArrayList<String>();
    private TextView tv_submit;
    /**
     * Bound to the looper of the thread that constructs the activity, so upload callbacks report
     * through it. Message 1 carries an uploaded name and advances count; only when count equals
     * the number of selected photos does the post go out, so with three photos the third success
     * calls sendSuccess. Names are appended in arrival order, so img1, img2 and so on follow
     * completion order, not selection order. Message 2 re-enables submit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PhotosName.add((String) msg.obj);
                    count++;
                    if (count == selectedPhotos.size()) sendSuccess();
                    break;
                case 2:
                    Toast.makeText(AddCircleMessageActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                    tv_submit.setClickable(true);
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_circle_message);

        initGrid();

        tv = (TextView) findViewById(R.id.tv);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    public void back(View v) {
        finish();
    }

    private void initGrid() {
        gv_imgs = (GridView) findViewById(R.id.gv_img);
        addImageAdapter = new CircleAddImageAdapter(this, selectedPhotos);
        gv_imgs.setAdapter(addImageAdapter);
    }

    /**
     * 这个函数根据两个不同的输入情况，发送两个不同的消息到两个地址
     * 例如:
     * 如果有图片，则先获得一个图片的token，向七牛发送图片信息，
     * 每张图片发送成功之后，图片的文件名存在PhotosName中，
     * 全部发送完成后再向我们服务器发送消息，发出我们字符串和图片的文件名
     */
    public void addMessage(View v) throws FileNotFoundException {
        // The summed file lengths are compared with 4 * 1024 * 1024 = 4194304 bytes; at or below
        // that, the send goes ahead.
        if (getSize() > 4 * 1024 * 1024)
            Toast.makeText(this, "你上传的图片请不要超过4M", Toast.LENGTH_SHORT).show();
        else {
            // Disabled first so repeated taps cannot start a second send; each branch that ends
            // the attempt without finishing turns it back on.
            tv_submit.setClickable(false);
            txt_input = (EditText) findViewById(R.id.edit_message_text);
            if (TextUtils.isEmpty(txt_input.getText())) {
                Toast.makeText(this, "输入发布的内容", Toast.LENGTH_SHORT).show();
                tv_submit.setClickable(true);
            } else {
                Toast.makeText(this, "发送中", Toast.LENGTH_SHORT).show();
                // Reset so the handler's counting starts fresh, and names from an earlier failed
                // attempt are not posted again.
                count = 0;
                PhotosName.clear();
                // With no photos there is nothing to upload, so the text is posted at once with no
                // img parameters.
                if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                    sendSuccess();
                } else {
                    RequestParams params = new RequestParams();
                    // A type 18 request to the community endpoint returns the upload token that
                    // JsonFormater.getImageToken extracts; every photo in this batch uses that one
                    // token.
                    params.add("type", 18 + "");
                    JsonReader.post("Community?", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String str = new String(responseBody, 0, responseBody.length);
                            String token = JsonFormater.getImageToken(str);

                            UploadManager uploadManager = new UploadManager();
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                String image = selectedPhotos.get(i);
                                // Each photo gets its own generated name and is stored under the
                                // "Messagsimg/" prefix as its upload key. The bare name, not the
                                // key, is what the handler later sends to the server.
                                final String name = getImageName();
                                String key = "Messagsimg/" + name;
                                uploadManager.put(image, key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (info.isOK()) {
                                            handler.obtainMessage(1, name).sendToTarget();
                                        } else {
                                            handler.sendEmptyMessage(2);
                                        }
                                    }
                                }, null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            // A failed token request is reported to the handler the same way as a
                            // failed upload.
                            handler.sendEmptyMessage(2);
                        }
                    });

                }

            }

        }
    }



    /**
     * Only results with REQUEST_CODE and RESULT_OK add photos. The field is rebound to the
     * adapter's list before appending, so the new paths land in the list the grid shows. setText
     * runs for every result, so the size hint is refreshed even after a cancel.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photos = null;
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                selectedPhotos = addImageAdapter.getData();
                selectedPhotos.addAll(photos);
            }
            addImageAdapter.notifyDataSetChanged();
        }
        setText();
    }

    /**
     * Back finishes the activity and still passes the key on to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies count bytes, starting at begin, into a new array. begin + count must not exceed
     * src.length, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++) bs[i - begin] = src[i];
        return bs;
    }

    /**
     * Builds six random letters, then the current time as yyyyMMddHHmmss, then ".jpg", for 24
     * characters in all. The index is drawn from 0 to 46, so only the first 47 characters of the
     * string can appear. Two photos named in the same second differ only by their random letters.
     */
    private String getImageName() {
        Random rd = new Random();
        String strRam = "";
        for (int i = 0; i < 6; i++) {
            int index = rd.nextInt(47);
            String chars = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM";
            char rdString = chars.charAt(index);
            strRam += rdString;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        return strRam + date + ".jpg";
    }

    /**
     * Only "from" values 1 and 2 send a request. For any other value, including a missing extra
     * that reads as 0, the method returns without one.
     */
    private void sendSuccess() {
        if (getIntent().getIntExtra("from", 0) == 1) {
            // For "from" 1, this is a type 19 post to the community endpoint with commid 1. Photo
            // names go in as img1, img2 and so on, in PhotosName order.
            RequestParams params = new RequestParams();
            params.add("type", "19");
            params.add("commid", "1");
            params.add("cotext", AppUntil.toUnicode(txt_input.getText().toString()));
            params.add("callback", "123456");
            for (int i = 0; i < PhotosName.size(); i++) {
                params.add("img" + (i + 1), PhotosName.get(i));
            }
            JsonReader.post("Community?", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Toast.makeText(AddCircleMessageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(AddCircleMessageActivity.this, "发送服务器失败", Toast.LENGTH_SHORT).show();
                    tv_submit.setClickable(true);
                }
            });
        } else if (getIntent().getIntExtra("from", 0) == 2) {
            // For "from" 2, this is a type 2 post to the topics endpoint, tied to the topic id
            // from the "tid" long extra, which is 0 if absent.
            RequestParams params = new RequestParams();
            params.add("type", "2");
            params.add("cotext", AppUntil.toUnicode(txt_input.getText().toString()));
            params.add("topicid", getIntent().getLongExtra("tid", 0) + "");
            params.add("callback", "123456");
            for (int i = 0; i < PhotosName.size(); i++) {
                params.add("img" + (i + 1), PhotosName.get(i));
            }
            JsonReader.post("TTopics?", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Toast.makeText(AddCircleMessageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(AddCircleMessageActivity.this, "发送服务器失败", Toast.LENGTH_SHORT).show();
                    tv_submit.setClickable(true);
                }
            });
        }
    }

    /**
     * Adds the file lengths in bytes into an int. File.length() returns 0 for a path that does not
     * exist, so missing files add nothing.
     */
    private int getSize() {
        int length = 0;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String path = selectedPhotos.get(i);
            File file = new File(path);
            length += file.length();
        }
        return length;
    }

    public void setText() {
        selectedPhotos = addImageAdapter.getData();
        // A total of 0, as with no photos, shows the plain limit message instead of a remaining
        // amount.
        if (getSize() > 4 * 1024 * 1024) tv.setText("你上传的图片大小超过4M了");
        else if (getSize() == 0) tv.setText("你上传的图片大小请不要超过4M");
        else {
            // The remaining space is rounded down to whole megabytes, plus one. With 1.5 MB
            // selected, 4194304 - 1572864 = 2621440 bytes; dividing by 1048576 gives 2, so the
            // text says 3M.
            int len = ((4 * 1024 * 1024 - getSize()) / 1024 / 1024) + 1;
            tv.setText("你上传的剩余图片大小请不要超过" + len + "M");
        }
    }
}
