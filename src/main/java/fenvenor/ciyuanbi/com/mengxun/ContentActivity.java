/*
 * Shows one article. The MainContent passed under "content" is fetched again from the server: an
 * Enjoy request for resource items, a Content request otherwise. Its title then fills the header
 * and its URL loads into a JavaScript-enabled web view. For non-resource pages, a jsObj bridge
 * lets the page open an image viewer, another article or a content list, but only while the loaded
 * page is on the article URL's host. The option button shows a share, repost and cancel popup.
 * Comments are fetched ten at a time into commentArrayList, and onScroll asks for more.
 */
package fenvenor.ciyuanbi.com.mengxun;

import CustomView.ObservableWebView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Model.Comment;
import Model.MainContent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleRepostActivity;

import org.apache.http.Header;

public class ContentActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Query fragment for a type 1 Content request; addContentDetail appends the article id.
     */
    private String URL_CONTENT = "type=1&conid=";
    private ObservableWebView webView;
    private ImageButton ibtnOption;
    private PopupWindow popupWindow;
    private TextView content_comment, content_collect, content_share, content_cancel;
    private Bundle bundle;
    private MainContent content;
    private ArrayList<Comment> commentArrayList = new ArrayList<Comment>();
    /**
     * What onScroll compares against. After a full page of ten it is the number of comments
     * gathered; once a page comes back short it is 999999, which the scroll check never reaches.
     */
    private int total;
    private int currentPage = 1;
    /**
     * Written by the WebViewClient callbacks and read by HtmlcallJava, which the page calls on a
     * WebView background thread, hence volatile.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        //获取上一个界面是否带有数据过来
        recieveIntent();
        initView();
        addContentDetail();
        updateComment();
        more();
    }

    /**
     * Each click inflates a new popup, so popupWindow always holds the latest one, and the item
     * handlers dismiss that one.
     */
    public void more(){
        ibtnOption = (ImageButton)findViewById(R.id.ibtn_option);
        ibtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View contentView = layoutInflater.inflate(R.layout.activity_more_popwindow, null);
                // Sized to its content; the final true makes the popup focusable.
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets touches reach the popup as usual.
                        return false;
                    }
                });
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selsectorpop));
                popupWindow.showAsDropDown(view);
                //取得popupwindow中的具体控件
                content_share = (TextView)contentView.findViewById(R.id.content_share);
                content_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showShare();
                        popupWindow.dismiss();
                    }
                });
                content_comment = (TextView)contentView.findViewById(R.id.content_comment);
                content_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //文章的转贴功能
                    Intent intent = new Intent(ContentActivity.this, CircleRepostActivity.class);
                        // Passes the content as it stands now, which is the server's version once
                        // addContentDetail's reply has arrived.
                        intent.putExtra("content", content);
                    ContentActivity.this.startActivity(intent);
                    popupWindow.dismiss();
                }
            });
                content_cancel = (TextView)contentView.findViewById(R.id.content_cancel);
                content_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    private void recieveIntent() {
        Intent intent = getIntent();
        // The caller must put a Serializable MainContent under "content"; an intent without extras
        // throws a NullPointerException here.
        content = (MainContent) intent.getExtras().getSerializable("content");
    }


    private void initView() {
        webView = (ObservableWebView) findViewById(R.id.webView_content);
        // 设置Web视图
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void loadWeb() {
        String path = content.getUrl();
        // Resource items get no bridge or client, so the loading label is hidden at once instead
        // of when the page finishes.
        if (content.isResource()) {
            TextView txtLoading = (TextView) findViewById(R.id.txt_loading);
            txtLoading.setVisibility(View.GONE);

        } else {
            // 加入一个接口类给网页与安卓交互
            webView.addJavascriptInterface(new JavaScriptInterface(), "jsObj");
            // 页面加载完成的回调函数
            webView.setWebViewClient(new WebViewClient() {
                // Follows links inside this web view instead of handing them to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Both start and finish record the URL, so isContentPage judges the page
                    // actually being shown, including followed links.
                    pageUrl = url;
                    super.onPageStarted(view, url, favicon);
                }
                public void onPageFinished(WebView view, String url) {
                    pageUrl = url;
                    // 隐藏加载提示
                    TextView txtLoading = (TextView) findViewById(R.id.txt_loading);
                    txtLoading.setVisibility(View.GONE);
                }
            });
        }

        // Both branches load the URL taken from the content returned by the server.
        webView.loadUrl(path);
    }

    private boolean isContentPage() {
        // Each shared field is read once into a local, so the null checks and the host comparison
        // see the same values.
        String current = pageUrl;
        MainContent shown = content;
        if (current == null || shown == null || shown.getUrl() == null) {
            return false;
        }
        String host = Uri.parse(shown.getUrl()).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    private void loadContent() {
        TextView txt_title = (TextView) findViewById(R.id.txt_content_title);
        txt_title.setText(content.getTitle());

    }

    /**
     * Appends the comments of page currentPage. A reply with fewer than ten sets total to 999999
     * to stop further loads; otherwise total becomes the count so far, e.g. 20 after two full
     * pages. A failure leaves total as it is.
     */
    private void updateComment() {
        // 获取评论信息
        JsonReader.post("Content?type=6&rows=10&conid=" + content.getId() + "&page=" + currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                ArrayList<Comment> newArray = JsonFormater.getComments(new String(bytes));
                commentArrayList.addAll(newArray);
                if (newArray.size() < 10) {
                    total = 999999;
                } else {
                    total = commentArrayList.size();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Handles the repost and back buttons by view id; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_repost:
            {
                //文章的转贴功能
                Intent intent = new Intent(ContentActivity.this, CircleRepostActivity.class);
                intent.putExtra("content", content);
                ContentActivity.this.startActivity(intent);
                break;
            }

            case R.id.ibtn_back:
                // Swaps in an empty document before finishing, so the article page is unloaded
                // first.
                webView.loadData("<a></a>", "text/html", "utf-8");
                finish();
                break;
        }
    }

    public void back(View view) {
        finish();
    }

    public void share(View view) {
        showShare();
    }

    private void addContentDetail() {
        // The reply replaces content itself, so loadWeb tests isResource on the server's version,
        // not on the one from the intent. Only the Enjoy branch reports a failure.
        if (content.isResource()) {
            // 这里需要添加用户的id
            JsonReader.post("Enjoy?type=28&uid=" + content.getUid() + "&themeid=" + content.getId(),
                    new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // 格式化内容页面想要的数据
                    content = JsonFormater.getContentDetail(new String(bytes));
                    loadContent();
                    loadWeb();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(ContentActivity.this, "error", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            JsonReader.post("Content?" + URL_CONTENT + content.getId(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                    // 格式化内容页面想要的数据
                    content = JsonFormater.getContentDetail(new String(bytes));
                    loadContent();
                    loadWeb();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断是否滑动到最底部
        if (firstVisibleItem + visibleItemCount == total && totalItemCount != 0) {
            // Raising total makes the equality fail on the next scroll events, so only one request
            // goes out until a reply resets total.
            total++;
            updateComment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
        if (webView != null) {
            try {

                // An error from destroy is printed and swallowed, so onDestroy still completes.
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the back button: it unloads the page, finishes, and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.loadData("<a></a>", "text/html", "utf-8");
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }


    private void showShare() {
        // ShareSDK is initialised on every share; the shared text is the article title followed by
        // its URL.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(getString(R.string.share));
        // 标题链接
        oks.setTitleUrl(content.getUrl());
        // 分享文本
        oks.setText(content.getTitle() + content.getUrl());
        // 分享链接
        oks.setUrl("http://www.shareapp.example");
        // 对这条分享的评论
        oks.setComment("来自萌知");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl("http://www.shareapp.example");

        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Page script sees these methods under the name jsObj, and its calls arrive on a WebView
     * background thread, not the UI thread.
     */
    public final class JavaScriptInterface {

        /**
         * @param param
         * @param type img、next 或 all
         */
        @JavascriptInterface
        public void HtmlcallJava(String param, String type) {
            // Calls are ignored unless the current page is on the article's host, so pages reached
            // by following links cannot start these actions.
            if (!isContentPage()) {
                return;
            }

            // type chooses the action; an unknown type does nothing, and this blank intent is
            // never used.
            Intent intent = new Intent();
            switch (type) {
                case "img":
                    intent = new Intent(ContentActivity.this, ViewImageActivity.class);
                    Bundle result = new Bundle();
                    // The single image URL is wrapped in a one-element list under "urls", inside a
                    // bundle named "result".
                    result.putStringArrayList("urls", new ArrayList<>(java.util.Collections.singletonList(param)));
                    intent.putExtra("result", result);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case "next":
                    intent = new Intent(ContentActivity.this, ContentActivity.class);
                    // param must be a decimal integer, e.g. "42" opens new MainContent(42).
                    // Concatenating with "" turns null into "null", which, like any other
                    // non-number, makes parseInt throw.
                    int id = Integer.parseInt("" + param);
                    intent.putExtra("content", new MainContent(id));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The next article replaces this screen instead of stacking on top of it.
                    ContentActivity.this.finish();
                    break;
                case "all":
                    intent = new Intent(ContentActivity.this, ContentListActivity.class);
                    // The id goes as a string under "id"; a null param becomes "null".
                    intent.putExtra("id", "" + param);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ContentActivity.this.finish();
                    break;
            }

        }
    }


}
