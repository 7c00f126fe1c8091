/*
 * Shows a Resource passed in the serializable "resource" extra: its title in the header and its
 * resurl page in a WebView with JavaScript enabled. Links are followed inside the same WebView,
 * the loading label is hidden when a page finishes, and pages can call jsObj.HtmlcallJava to open
 * the image viewer. recieveIntent must run before initView and loadWeb, since both read the
 * resource.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import CustomView.ObservableWebView;

import Model.Resource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.ViewImageActivity;

public class ResourceDetailActivity extends Activity {
    private ObservableWebView webView;
    private TextView txt_loading;
    private TextView txt_content_title;
    private Resource resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_detail);
        recieveIntent();
        initView();
        loadWeb();
    }

    private void recieveIntent() {
        resource = (Resource) getIntent().getSerializableExtra("resource");
    }

    private void initView() {
        webView = (ObservableWebView) findViewById(R.id.webView_content);
        txt_loading = (TextView) findViewById(R.id.txt_loading);
        txt_content_title = (TextView) findViewById(R.id.txt_content_title);
        txt_content_title.setText(resource.getTitle());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // No cache is used, so each opening fetches the page again from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    private void loadWeb() {
        String path = resource.getResurl();
        // The bridge is added before loadUrl so the first page already sees jsObj.
        webView.addJavascriptInterface(new JavaScriptInterface(), "jsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this WebView instead of an external browser; returning true tells
                // the WebView the load is already handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including followed links; once hidden the label
                // stays hidden.
                txt_loading.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(path);
    }

    class JavaScriptInterface {

        /**
         * Called from page JavaScript as jsObj.HtmlcallJava(url, type); only type "img" does
         * something, and other types are ignored.
         */
        @JavascriptInterface
        public void HtmlcallJava(String param, String type) {
            Intent intent = new Intent();
            switch (type) {
                case "img":
                    intent = new Intent(ResourceDetailActivity.this, ViewImageActivity.class);
                    // ViewImageActivity reads a "result" Bundle of "urls" and "position".
                    Bundle result = new Bundle();
                    // The single image URL is wrapped in a one-item list; no "position" is put
                    // into the bundle.
                    result.putStringArrayList("urls", new ArrayList<>(Collections.singletonList(param)));
                    intent.putExtra("result", result);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Public with a View parameter so it can serve as a click handler named in the layout.
     */
    public void back(View v) {
        finish();
    }
}
