/*
 * A WebView subclass with only the two standard constructors; fullscreen video comes from pairing
 * it with VideoEnabledWebChromeClient.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能全屏播放页面里视频的 WebView：全屏由 VideoEnabledWebChromeClient 处理
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
