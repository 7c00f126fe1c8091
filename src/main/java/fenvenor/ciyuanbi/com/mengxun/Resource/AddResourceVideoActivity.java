/*
 * Publishes a video resource as a link plus a title and a cover image. The cover is picked through
 * a content chooser and resolved to a file path in onActivityResult: read from the cursor on older
 * APIs, or through uri2filePath from API 19. It is then previewed with Picasso. On each resume,
 * autoFill copies a URL from the clipboard into an empty address field and asks the server for a
 * title. Submitting checks the fields, fetches an upload token and uploads the cover under a
 * random name kept in name. Only after a successful upload does sendSuccess post the record and
 * close the screen.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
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

public class AddResourceVideoActivity extends BaseActivity {

    private EditText et_add_resource_video_address;
    private EditText et_add_resource_video_title;
    private ImageView iv_add_resource_video;
    private LinearLayout ll_add_resource_video_hint;
    /**
     * Cover chosen in onActivityResult. It stays null until a jpg, png or jpeg path is picked, and
     * addMessage refuses to submit without it.
     */
    private File phtoto;
    /**
     * Key suffix of the uploaded cover. It is set in the token callback just before the upload and
     * read by sendSuccess as coverimg.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resource_video);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the image picker; a URL on the
        // clipboard is written only into an empty address field.
        autoFill();
    }

    private void initView() {
        et_add_resource_video_address = (EditText)findViewById(R.id.et_add_resource_video_address);
        et_add_resource_video_title = (EditText)findViewById(R.id.et_add_resource_video_title);
        iv_add_resource_video = (ImageView)findViewById(R.id.iv_add_resource_video);
        ll_add_resource_video_hint = (LinearLayout)findViewById(R.id.ll_add_resource_video_hint);
        findViewById(R.id.bt_add_resource_video_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMessage();
            }
        });
        // The hint and the preview image open the same chooser with request code 1, so a later
        // pick replaces the cover.
        ll_add_resource_video_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
        iv_add_resource_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void addMessage() {
        // Checks run in the order title, address, cover. The first missing one is reported and
        // nothing is sent.
        if (TextUtils.isEmpty(et_add_resource_video_title.getText().toString())){
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(et_add_resource_video_address.getText().toString())){
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
        }else  if (phtoto != null && phtoto.exists()){
            Toast.makeText(AddResourceVideoActivity.this, "发送中", Toast.LENGTH_SHORT).show();
            //从七牛获取token
            RequestParams params = new RequestParams();
            params.add("type", "18");
            JsonReader.post("Community?", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    String token = JsonFormater.getImageToken(new String(bytes, 0, bytes.length));

                                    //将图片转化成队列，然后上传图片
                                    UploadManager uploadManager = new UploadManager();
                                    String path = phtoto.getAbsolutePath();
                                    // Stored in the field so sendSuccess, called from the upload
                                    // callback, sends the same suffix that was uploaded.
                                    name = getImageName();
                                    // 调用put方法上传
                                    String key = "Resourceimg/" + name;
                                    uploadManager.put(path, key, token,
                                            new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                                    // Only a successful upload leads to sendSuccess, so
                                                    // the record is never posted without its cover.
                                                    if (info.isOK()) {
                                                        sendSuccess();
                                                    }
                                                }
                                            }, null);
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    Toast.makeText(AddResourceVideoActivity.this,"图片上传失败",Toast.LENGTH_SHORT).show();
                                }
                            }
            );
        }else {
            Toast.makeText(this, "请选择封面", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * restype 2 with resurl carries the link. coverimg is the uploaded name, not a local path.
     */
    private void sendSuccess() {
        RequestParams params = new RequestParams();
        params.add("type", "0");
        params.add("allenjoyid", "" + getIntent().getIntExtra("allenjoyid", -1));
        params.add("restype", "2");
        params.add("coverimg", name);
        params.add("title", et_add_resource_video_title.getText().toString().trim());
        params.add("resurl", et_add_resource_video_address.getText().toString().trim());
        params.add("callback", "123456");
        JsonReader.post("Resource?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Toast.makeText(AddResourceVideoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(AddResourceVideoActivity.this, "发送服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills an empty address from the clipboard when it holds a valid URL. The server is then asked
     * for the link's title, which fills the title field only when it is non-empty and the field is
     * still empty.
     */
    private void autoFill(){
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Only the first item of the clip is read.
        if (cmb.hasPrimaryClip()){
            CharSequence clipText = cmb.getPrimaryClip().getItemAt(0).getText();
            // 剪贴板内容不是文本时不处理
            if (clipText == null) {
                return;
            }
            final String url = clipText.toString();
            //判定是不是URL
            if (URLUtil.isValidUrl(url) && TextUtils.isEmpty(et_add_resource_video_address.getText())){
                RequestParams param = new RequestParams();
                param.add("type","20");
                param.add("callback","123456");
                param.add("orurl", url);
                // The address is set before the request returns. The title is filled later, and
                // only if the field is still empty at that point.
                et_add_resource_video_address.setText(url);
                JsonReader.post("Content?", param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            // Expects JSON with an obj object holding title. A parse error or a
                            // missing key throws and is caught and printed, leaving the title
                            // field as it was.
                            JSONObject json = new JSONObject(new String(bytes)).getJSONObject("obj");
                            if (!TextUtils.isEmpty(json.getString("title").toString().trim()) && TextUtils.isEmpty(et_add_resource_video_title.getText())) {
                                et_add_resource_video_title.setText(json.getString("title").toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(AddResourceVideoActivity.this, "获取链接信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
    /**
     * Closes the screen without posting anything.
     */
    public void back(View v){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled chooser, leaves the current cover unchanged. The
        // request code is not checked.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                // managedQuery ties the cursor to the activity, and a null cursor skips the pick
                // without a message. From API 19 the cursor only has to be non-null, because the
                // path then comes from uri2filePath.
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                if (cursor != null) {
                    int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path;
                    if (Build.VERSION.SDK_INT < 19){
                        path = cursor.getString(colunm_index);
                    }else {
                        path = uri2filePath(uri,this);
                    }
                    // Only paths ending in lowercase jpg, png or jpeg become the cover. Anything
                    // else shows a format message and keeps the previous cover.
                    if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
                        phtoto = new File(path);
                        Picasso.with(this).load(phtoto).error(R.mipmap.defualt_img).resizeDimen(R.dimen.dp_223,R.dimen.dp_223).centerInside().into(iv_add_resource_video);
                        iv_add_resource_video.setVisibility(View.VISIBLE);
                        ll_add_resource_video_hint.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(this, "图片格式不对，请上传.jpg或者.png", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Resolves a content Uri to a file path through the media store's DATA column. For a
     * media-provider document, an id such as "image:42" is split on ':' and the part after it,
     * here "42", is looked up by _ID among external images.
     */
    @TargetApi(19)
    public static String uri2filePath(Uri uri, Activity activity) {
        String path = "";
        if (DocumentsContract.isDocumentUri(activity, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 如果是媒体库document类型的Uri,则通过document id处理
            String wholeID = DocumentsContract.getDocumentId(uri);
            // 获得真实的ID
            String id = wholeID.split(":")[1];
            // 查询条件语句
            String[] column = {MediaStore.Images.Media.DATA};
            // where id=
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = activity.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            // 获得列索引
            int columnIndex = cursor.getColumnIndex(column[0]);
            // path stays "" when no image has that id, and the caller's suffix check then rejects
            // it.
            if (cursor.moveToFirst()) {
                // 取出真实路径
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            // 如果不是媒体库document类型的uri，则利用contentResolover查询
            String[] projection = {MediaStore.Images.Media.DATA};
            // Any other URI, a document of another provider included, is queried directly, and
            // the first row's DATA column is used.
            Cursor cursor = activity.getContentResolver().
                    query(uri, projection, null, null, null);
            // getColumnIndexOrThrow throws when the provider has no DATA column. The caller
            // catches it.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * Six letters from nextInt(47), so from the first 47 characters of chars only, then the time
     * as yyyyMMddHHmmss and .jpg.
     */
    private String getImageName() {
        Random rd = new Random();//创建一个Random类对象实例
        String strRam = "";//创建一个strRam字符串变量
        //生成6位随机的字符串
        for(int i=0;i<6;i++){
            //产生47以内的随机数,强转转成字符赋值给rdString
            int index=rd.nextInt(47);
            String chars="qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM";
            char rdString=chars.charAt(index);
            //strRam连接上rdString
            strRam += rdString;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        return strRam+date+".jpg";
    }
}
