package io.gree.activity.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;

/**
 * A plain web page: the "url" extra in a WebView under the toolbar, titled by the "title" extra,
 * or else by the page's own title. Links open in the same view; Back goes back a page first.
 */
public class WebViewActivity extends ToolBarActivity {
    private WebView webView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        String title = getIntent().getStringExtra("title");
        toolBarBuilder.setTitle(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (title == null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    toolBarBuilder.setTitle(pageTitle);
                }
            });
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
