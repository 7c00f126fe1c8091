/*
 * Lets the user pick up to nine images per picker launch, shows them in a grid, and publishes them
 * as one image resource. Picks are appended to the adapter's list in onActivityResult, and setText
 * reports how much room is left under a 4 MB total. On submit, addMessage validates the input,
 * fetches an upload token and starts one upload per file under a random name. Each upload callback
 * posts a message to handler, which collects the names in PhotosName and counts them. When the
 * count equals the number of selected photos, sendSuccess posts the names and title to the server
 * and closes the screen.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ResourceAddImageAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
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

import me.iwf.photopicker.utils.PhotoPickerIntent;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddResourceImageActivity extends BaseActivity {


    private TextView et_add_resource_image_title;
    private LinearLayout ll_add_resource_image_hint;
    private GridView gv_img;
    /**
     * Request code for the photo picker; onActivityResult only takes photos when the result
     * carries this code.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Paths of the chosen images. It is reassigned to addImageAdapter.getData(), so it refers to
     * the list the grid shows.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ResourceAddImageAdapter addImageAdapter;
    /**
     * Upload key suffixes in the order the uploads completed. Cleared before each submit.
     */
    private ArrayList<String> PhotosName = new ArrayList<>();
    /**
     * Successful uploads in the current submit. Reset to 0 before uploads begin.
     */
    private int count = 0;
    private Button bt_add_resource_image_submit;
    private LinearLayout ll_add_resource_image;
    private TextView tv;

    /**
     * Upload callbacks report here as messages: what 1 carries the uploaded name, and what 2
     * signals a failed upload or token request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PhotosName.add((String) msg.obj);
                    count++;
                    // Only the completion that brings count up to the photo count triggers the
                    // post. With 3 photos, the third successful upload calls sendSuccess.
                    if (count == selectedPhotos.size()) {
                        sendSuccess();
                    }
                    break;
                // A failed upload does not advance count, so this submit never reaches
                // sendSuccess. The button is made clickable again so the user can retry.
                case 2:
                    Toast.makeText(AddResourceImageActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                    bt_add_resource_image_submit.setClickable(true);
                    break;
            }

        }
    };


    /**
     * Posts the record with restype 0. The cover is PhotosName.get(0), which is the first upload
     * to complete and not necessarily the first photo chosen. Every name is also sent as img1,
     * img2 and so on in that same order.
     */
    private void sendSuccess() {
        RequestParams params = new RequestParams();
        params.add("type", "0");
        // allenjoyid comes from the launching intent and is -1 when absent.
        params.add("allenjoyid", "" + getIntent().getIntExtra("allenjoyid", -1));
        params.add("restype", "0");
        params.add("coverimg", PhotosName.get(0));
        params.add("title", et_add_resource_image_title.getText().toString().trim());
        params.add("callback", "123456");
        for (int i = 0; i < PhotosName.size(); i++) {
            params.add("img" + (i + 1), PhotosName.get(i));
        }
        JsonReader.post("Resource?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Toast.makeText(AddResourceImageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                // The screen closes only after the server accepts the record. On failure the
                // button is re-enabled, and a new submit repeats all uploads.
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(AddResourceImageActivity.this, "发送服务器失败", Toast.LENGTH_SHORT).show();
                bt_add_resource_image_submit.setClickable(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resource_image);
        initView();
    }

    private void initView() {
        ll_add_resource_image_hint = (LinearLayout) findViewById(R.id.ll_add_resource_image_hint);
        ll_add_resource_image_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerIntent intent = new PhotoPickerIntent(AddResourceImageActivity.this);
                // At most 9 images per launch. Results are appended, so repeated launches add to
                // the list.
                intent.setPhotoCount(9);
                intent.setShowCamera(true);
                intent.setShowGif(true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        ll_add_resource_image = (LinearLayout) findViewById(R.id.ll_add_resource_image);
        et_add_resource_image_title = (TextView) findViewById(R.id.et_add_resource_image_title);
        tv = (TextView) findViewById(R.id.tv);
        bt_add_resource_image_submit = (Button) findViewById(R.id.bt_add_resource_image_submit);
        // A FileNotFoundException from addMessage is only printed. Upload errors arrive through
        // handler instead.
        findViewById(R.id.bt_add_resource_image_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    addMessage();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        initGrid();
    }

    public void back(View view) {
        finish();
    }

    /**
     * 初始化GridView
     */
    private void initGrid() {
        gv_img = (GridView) findViewById(R.id.gv_img);
        addImageAdapter = new ResourceAddImageAdapter(this, selectedPhotos);
        gv_img.setAdapter(addImageAdapter);
    }

    /**
     * 上传消息
     */

    public void addMessage() throws FileNotFoundException {
        // The 4 MB total (4194304 bytes) is checked first, and the button stays clickable when it
        // fails.
        if (getSize() > (4 * 1024 * 1024)) {
            Toast.makeText(this, "你上传的图片请不要超过4M", Toast.LENGTH_SHORT).show();
        } else {
            // The button stays disabled for the whole submit, so a second tap cannot start another
            // run while this one is in progress. It is made clickable again on each early return
            // and on each failure path.
            bt_add_resource_image_submit.setClickable(false);
            if (TextUtils.isEmpty(et_add_resource_image_title.getText().toString().trim())) {
                Toast.makeText(this, "输入发布的图片的标题", Toast.LENGTH_SHORT).show();
                bt_add_resource_image_submit.setClickable(true);
            } else if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                Toast.makeText(this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
                bt_add_resource_image_submit.setClickable(true);
            } else {
                Toast.makeText(AddResourceImageActivity.this, "发送中", Toast.LENGTH_SHORT).show();
                // Resetting count and PhotosName makes a retry start from scratch instead of
                // mixing in names from an earlier attempt.
                count = 0;
                PhotosName.clear();
                //从七牛获取token
                RequestParams params = new RequestParams();
                params.add("type", "18");
                JsonReader.post("Community?", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String token = JsonFormater.getImageToken(new String(bytes, 0, bytes.length));

                        //将图片转化成队列，然后上传图片
                        UploadManager uploadManager = new UploadManager();
                        // All uploads start at once and may complete in any order. Each callback
                        // posts to handler, which was created with the activity, so counting
                        // happens on the main thread.
                        for (int j = 0; j < selectedPhotos.size(); j++) {
                            String path = selectedPhotos.get(j);
                            // Final so the completion callback reports the suffix generated for
                            // this particular file.
                            final String name = getImageName();
                            // 调用put方法上传
                            String key = "Resourceimg/" + name;
                            uploadManager.put(path, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            if (info.isOK()) {
                                                //向handler发送信息
                                                handler.obtainMessage(1, name).sendToTarget();
                                            } else {
                                                handler.sendEmptyMessage(2);
                                            }
                                        }
                                    }, null);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        handler.sendEmptyMessage(2);
                    }
                });
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The hint is hidden and the grid shown for any result, even when the picker was
        // cancelled.
        ll_add_resource_image_hint.setVisibility(View.GONE);
        ll_add_resource_image.setVisibility(View.VISIBLE);
        List<String> photos = null;
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                // New paths are appended to the list the adapter returns, and selectedPhotos is
                // pointed at that list.
                selectedPhotos = addImageAdapter.getData();
                selectedPhotos.addAll(photos);
            }
            addImageAdapter.notifyDataSetChanged();
        }
        // Runs after every picker result to refresh the size hint.
        setText();

    }

    /**
     * 得到图片的名字
     */
    private String getImageName() {
        // Builds a name from six random letters, then the current time as yyyyMMddHHmmss, then
        // .jpg. Two names made in the same second differ only in their letters.
        Random rd = new Random();//创建一个Random类对象实例
        String strRam = "";//创建一个strRam字符串变量
        //生成6位随机的字符串
        for (int i = 0; i < 6; i++) {
            //产生47以内的随机数,强转转成字符赋值给rdString
            int index = rd.nextInt(47);
            String chars = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM";
            char rdString = chars.charAt(index);
            //strRam连接上rdString
            strRam = strRam + rdString;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        return strRam + date + ".jpg";
    }

    /**
     * Sums the on-disk lengths in bytes of all selected paths. File.length returns 0 for a path
     * that does not exist, so such a path adds nothing.
     */
    private int getSize() {
        int length = 0;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            File file = new File(selectedPhotos.get(i));
            length += file.length();
        }
        return length;
    }


    public void setText() {
        // Re-reads the adapter's list so the hint matches what the grid holds.
        selectedPhotos = addImageAdapter.getData();
        if (getSize() > (4 * 1024 * 1024)) {
            tv.setText("你上传的图片大小超过4M了");
        } else if (getSize() == 0) {
            tv.setText("你上传的图片大小请不要超过4M");
        } else {
            // Integer division rounds down, then 1 is added. For 1.5 MB used: (4194304 − 1572864)
            // / 1024 / 1024 = 2, plus 1 gives "3M".
            int len = (4 * 1024 * 1024 - getSize()) / 1024 / 1024 + 1;
            tv.setText("你上传的剩余图片大小请不要超过" + len + "M");
        }
    }

}
