/*
 * Keeps every link the page follows inside the same WebView by loading it there itself.
 */
package com.norlevik.hdms.app.ui.widget;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 视频课程页面的 WebViewClient：链接都在当前 WebView 里打开
 */
public class LoadingVideoWebClient extends WebViewClient {

    private final Activity activity;

    public LoadingVideoWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Once the activity is finishing, the load is swallowed instead of started.
        if (activity.isFinishing()) {
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
