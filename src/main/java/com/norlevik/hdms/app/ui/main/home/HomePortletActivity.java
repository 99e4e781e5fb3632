/*
 * Opens the URL from the intent in a WebView with JavaScript turned on, under the title from the
 * intent.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 门户页：标题为 Intent_HomePortletActivity_title，在 WebView 里打开 Intent_HomePortletActivity_url
 * （如文档的在线预览地址）
 */
public class HomePortletActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutResource() {
        return R.layout.home_portlet_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Intent_HomePortletActivity_title"));
        // webView is dereferenced right after super.onCreate, so bindView must already have
        // assigned it by then.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of being handed to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is loaded as given.
        webView.loadUrl(getIntent().getStringExtra("Intent_HomePortletActivity_url"));
    }

    @Override
    protected void bindView() {
        webView = (WebView) findViewById(R.id.home_portlet_webview);
    }
}
