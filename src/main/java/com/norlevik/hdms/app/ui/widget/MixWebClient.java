/*
 * Intercepts WebView navigation. When the URL's path ends in one of the listed document extensions
 * and a listener is set, the file goes to the listener instead of being loaded. Otherwise the
 * WebView loads the URL normally. The activity's progress dialog is dismissed when a page
 * finishes.
 */
package com.norlevik.hdms.app.ui.widget;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlevik.hdms.app.ui.BaseActivity;

import java.util.Locale;

/**
 * 课程页面的 WebViewClient：点到文档链接（pdf、Office、txt、zip）时不在页面里打开，而是交给
 * OnWebClientOpenFileListen 下载查看，参数为文件类型（扩展名）、链接和链接在文件名之后的部分（如 ?查询串）
 */
public class MixWebClient extends WebViewClient {

    private static final String[] FILE_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "zip"};

    private final BaseActivity activity;
    private OnWebClientOpenFileListen onOpenFileListen;

    public MixWebClient(BaseActivity activity) {
        this.activity = activity;
    }

    public void setOnOpenFileListen(OnWebClientOpenFileListen onOpenFileListen) {
        this.onOpenFileListen = onOpenFileListen;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Reuses the string logic so both overloads behave the same.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // end moves to the first '?' or '#', so the query and fragment are cut off before looking
        // for an extension.
        int end = url.length();
        for (char c : new char[]{'?', '#'}) {
            int i = url.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String path = url.substring(0, end);
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash. For a/b.PDF?x=1#y the type is pdf and the
        // listener gets ?x=1#y. For a.b/c the type is empty.
        String type = dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
        for (String fileType : FILE_TYPES) {
            if (fileType.equals(type) && onOpenFileListen != null) {
                onOpenFileListen.viewFile(type, url, url.substring(end));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissProgressDialog();
    }

    public interface OnWebClientOpenFileListen {
        void viewFile(String type, String url, String endString);
    }
}
