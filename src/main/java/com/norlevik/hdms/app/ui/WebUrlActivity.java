/*
 * Shows one web address, passed in the intent extra Intent_WebUrlActivity_Url, in a WebView.
 * bindView finds the WebView and progress bar, and onCreate configures and loads the page. The two
 * clients keep the progress bar and title in step with loading. Back goes through the page history
 * before leaving, and onDestroy destroys the WebView.
 */
package com.norlevik.hdms.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.ToastUtil;

/**
 * 网页：在 WebView 里打开给定的地址，标题用网页的标题；页内跳转留在本页，返回键先后退网页。
 */
public class WebUrlActivity extends BaseActivity {

    public static final String Intent_WebUrlActivity_Url = "Intent_WebUrlActivity_Url";

    private WebView webView;

    private ProgressBar progressBar;

    @Override
    protected int getLayoutResource() {
        return R.layout.web_url_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the inherited title until onReceivedTitle supplies the page's own.
        setTitle("");
        String url = getIntent().getStringExtra(Intent_WebUrlActivity_Url);
        // A missing or empty extra shows a toast and closes. The return skips configuring a
        // WebView for a screen that is closing.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast("链接地址为空");
            finish();
            return;
        }

        // webView is used right after super.onCreate, so bindView must already have run by this
        // point.
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage let script-driven pages run. Wide viewport with overview mode
        // fits the page width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again for each new page, including links followed inside the page.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the bar's default maximum.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each title the page reports replaces the screen title, so it follows in-page
                // navigation too.
                setTitle(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void bindView() {
        webView = (WebView) findViewById(R.id.web_url_webview);
        progressBar = (ProgressBar) findViewById(R.id.web_url_progress);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources before the activity is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
