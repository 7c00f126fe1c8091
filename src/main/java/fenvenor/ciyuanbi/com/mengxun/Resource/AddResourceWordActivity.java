/*
 * Lets the user submit an article resource made of a title, a link address and a cover image
 * picked from the gallery. On every resume the clipboard is checked: a valid URL fills the empty
 * address field, and a server request then fills the empty title field with the page title it
 * returns. Picking an image goes through onActivityResult, which turns the returned content URI
 * into a file path and keeps it in phtoto. Submitting checks the fields, posts for an upload
 * token, uploads the cover under a freshly generated key, and only after a successful upload posts
 * the resource record with the same generated name and finishes.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加文章资源
 */
public class AddResourceWordActivity extends BaseActivity {
    private ImageView iv_add_resource_word;
    private LinearLayout ll_add_resource_word_hint;
    private EditText et_add_resource_word_title, et_add_resource_word_address;
    /**
     * Generated cover file name; set inside the token callback just before the upload and read
     * again by sendSuccess, so the stored key and the record's coverimg always refer to the same
     * name.
     */
    private String name;
    /**
     * Cover file chosen in the gallery; stays null until a path ending in jpg, png or jpeg is
     * picked, which addMessage checks before sending anything.
     */
    private File phtoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resource_word);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the gallery, but autoFill only writes
        // into fields that are still empty, so text the user typed is kept.
        autoFill();
    }

    private void initView() {
        et_add_resource_word_address = (EditText) findViewById(R.id.et_add_resource_word_address);
        et_add_resource_word_title = (EditText) findViewById(R.id.et_add_resource_word_title);
        iv_add_resource_word = (ImageView) findViewById(R.id.iv_add_resource_word);
        ll_add_resource_word_hint = (LinearLayout) findViewById(R.id.ll_add_resource_word_hint);
        findViewById(R.id.bt_add_resource_image_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMessage();
            }
        });
        // The hint area and the preview image both open the same picker with request code 1;
        // onActivityResult only looks at the result code, so either entry point leads to the same
        // handling.
        ll_add_resource_word_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动系统相册
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
        iv_add_resource_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动系统相册
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
    }

    // 添加图片
    private void addMessage() {
        // Checks run in order title, address, cover; the first missing one shows a toast and no
        // request is made.
        if (TextUtils.isEmpty(et_add_resource_word_title.getText().toString())) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_add_resource_word_address.getText().toString())) {
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
        } else if (phtoto != null && phtoto.exists()) {
            // 上传图片
            Toast.makeText(this, "发送中", Toast.LENGTH_SHORT).show();
            RequestParams params = new RequestParams();
            // Type "18" is sent to the Community endpoint, and the token is taken from the reply
            // by JsonFormater.getImageToken.
            params.add("type", "18");
            JsonReader.post("Community?", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The whole response body is decoded with the platform default charset before
                    // the token is parsed out.
                    String jsonData = new String(responseBody, 0, responseBody.length);
                    String token = JsonFormater.getImageToken(jsonData);
                    UploadManager uploadManager = new UploadManager();
                    String data = phtoto.getAbsolutePath();
                    String key;
                    // A new name is generated for each send, so submitting twice uploads two
                    // different keys.
                    name = getImageName();
                    // The storage key puts the name under a folder prefix, e.g. "Resourceimg/" +
                    // six letters + a 14-digit yyyyMMddHHmmss stamp + ".jpg"; only the bare name
                    // is later sent as coverimg.
                    key = "Resourceimg/" + name;
                    uploadManager.put(data, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // The record is only posted when the upload reports success;
                                    // any other outcome ends the flow without a message.
                                    if (info.isOK()) {
                                        sendSuccess();
                                    }
                                }
                            }, null);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // This failure is the token request; upload failures are handled in the
                    // completion callback above.
                    Toast.makeText(AddResourceWordActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请选择封面", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendSuccess() {
        RequestParams params = new RequestParams();
        params.add("type", "0");
        // Group id from the launching intent, -1 when it was not passed, sent as a decimal string.
        params.add("allenjoyid", getIntent().getIntExtra("allenjoyid", -1) + "");
        params.add("restype", "1");
        params.add("coverimg", name);
        // Title and address are trimmed here even though the empty checks in addMessage ran on the
        // untrimmed text.
        params.add("title", et_add_resource_word_title.getText().toString().trim());
        params.add("resurl", et_add_resource_word_address.getText().toString().trim());
        params.add("callback", "123456");
        JsonReader.post("Resource?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(AddResourceWordActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                // The screen closes only after the server accepts the record; on failure it stays
                // open with the entered data.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(AddResourceWordActivity.this, "发送服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 将剪切板内的url填充input
    private void autoFill() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);         //获取剪切板管理器
        if (cmb.hasPrimaryClip()) {
            // 剪切板内容可能不是文本
            CharSequence text = cmb.getPrimaryClip().getItemAt(0).getText();
            // Null becomes an empty string, which URLUtil.isValidUrl rejects, so non-text clips
            // are ignored.
            String url = text == null ? "" : text.toString();
            // The lookup is skipped when the address already has text, so a returning user's
            // address is not replaced by a new clipboard URL.
            if (URLUtil.isValidUrl(url) && TextUtils.isEmpty(et_add_resource_word_address.getText())) {
                // 发起请求获取网页标题
                RequestParams param = new RequestParams();
                param.add("type", "20");
                param.add("callback", "123456");
                param.add("orurl", url);
                // The address is filled before the reply arrives, so it stays filled even if the
                // title lookup fails.
                et_add_resource_word_address.setText(url);
                JsonReader.post("Content?", param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String content = new String(responseBody);
                        try {
                            // Expects a reply shaped like {"obj":{"title":...}}; a missing key or
                            // bad JSON throws and is only logged, leaving the title untouched.
                            JSONObject obj = new JSONObject(content).getJSONObject("obj");
                            // The title field is checked again here because the user may have
                            // typed a title while the request was running.
                            if (!TextUtils.isEmpty(obj.getString("title").toString().trim()) && TextUtils.isEmpty(et_add_resource_word_title.getText())) {
                                et_add_resource_word_title.setText(obj.getString("title").toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(AddResourceWordActivity.this, "获取链接信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    //finish
    public void back(View v) {
        // Public with a single View parameter, the signature Android needs for a click handler
        // named in a layout's onClick attribute.
        finish();
    }

    //获取相册照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous cover and preview unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                // managedQuery ties the cursor to the activity lifecycle; a null cursor means
                // nothing is updated.
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                if (cursor != null) {
                    int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path;
                    // Below API 19 the DATA column of the returned URI gives the path directly;
                    // from 19 on, uri2filePath handles document-provider URIs.
                    if (Build.VERSION.SDK_INT < 19) {  // sdk < 19
                        path = cursor.getString(colunm_index);
                    } else {
                        // sdk >= 19
                        path = uri2filePath(uri, this);
                    }
                    // The extension check is case-sensitive, so "/sdcard/a.jpg" is accepted while
                    // "/sdcard/A.PNG" shows the format toast.
                    if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
                        phtoto = new File(path);
                        ll_add_resource_word_hint.setVisibility(View.GONE);
                        iv_add_resource_word.setVisibility(View.VISIBLE);
                        // Preview is scaled to fit inside the dp_223 by dp_223 dimension and shows
                        // the default image if loading fails.
                        Picasso.with(this).load(phtoto).error(R.mipmap.defualt_img).resizeDimen(R.dimen.dp_223, R.dimen.dp_223).centerInside().into(iv_add_resource_word);
                    } else {
                        Toast.makeText(this, "图片格式不对，请上传.jpg或者.png", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any failure while resolving the path, such as a null path, is only logged and
                // phtoto keeps its old value.
                e.printStackTrace();
            }
        }
    }

    //图片路径处理
    @TargetApi(19)
    public static String uri2filePath(Uri uri, Activity activity) {
        String path = "";
        // Media-documents URIs carry an id such as "image:<number>"; the part after the colon is
        // the MediaStore _ID used in the query below.
        if (DocumentsContract.isDocumentUri(activity, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // 使用':'分割
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            // where id=%s
            String sel = MediaStore.Images.Media._ID + "=?";

            // Looks the id up in external image storage and reads its DATA column for the file
            // path.
            Cursor cursor = activity.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            // When no row matches, path stays the empty string, which then fails the extension
            // check in onActivityResult.
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            // Any other URI is queried directly for its DATA column, as on older platforms.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, projection,
                    null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    private String getImageName() {
        Random random = new Random();
        String strRam = "";
        // Builds six random letters; nextInt(47) returns 0 to 46, so only the first 47 characters
        // of the string can be drawn.
        for (int i = 0; i < 6; i++) {
            int index = random.nextInt(47);
            String chars = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM";
            char rdString = chars.charAt(index);
            strRam = strRam + rdString;
        }
        // Local time with second resolution gives 14 digits, so names differ by the random letters
        // within the same second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        // The name always ends in ".jpg", whatever the picked file's real extension.
        return strRam + date + ".jpg";
    }
}
