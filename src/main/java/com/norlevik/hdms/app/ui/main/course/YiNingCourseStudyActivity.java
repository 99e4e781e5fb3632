/*
 * Shows an online course page in a WebView that can play embedded video in full screen, and exits
 * only after the server confirms the quit. refreshData fetches the task detail for the intent's
 * eid and loads its course URL. The toolbar back button, the home item and the back key all go
 * through showQuitDialog, which finishes the activity only on a successful QuitCeibsCourseRequest.
 * Going full screen switches to landscape and hides the action bar; leaving it switches to
 * portrait and shows the bar again. The WebView's media is paused and resumed along with the
 * activity and destroyed with it.
 */
package com.norlevik.hdms.app.ui.main.course;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.coursecenter.QuitCeibsCourseRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.widget.LoadingVideoWebClient;
import com.norlevik.hdms.app.ui.widget.VideoEnabledWebChromeClient;
import com.norlevik.hdms.app.ui.widget.VideoEnabledWebView;
import com.norlevik.hdms.app.util.ToastUtil;

public class YiNingCourseStudyActivity extends BaseActivity {

    private VideoEnabledWebView webView;
    private RelativeLayout webViewVideoLayout;
    private RelativeLayout videoLayout;

    public static final String Intent_YiNingCourseStudyActivity_Title = "Intent_YiNingCourseStudyActivity_Title";
    public static final String Intent_YiNingCourseStudyActivity_Eid = "Intent_YiNingCourseStudyActivity_Eid";

    /**
     * Course id from the intent, used by refreshData to request the course to load.
     */
    private String eid;

    @Override
    protected int getLayoutResource() {
        return R.layout.yining_course_study_layout;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar = false;
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra(Intent_YiNingCourseStudyActivity_Title));
        eid = getIntent().getStringExtra(Intent_YiNingCourseStudyActivity_Eid);

        initView();
        // The navigation icon is removed, so back on the toolbar is handled only by the
        // cobo_toolbar_back listener set in bindView.
        getToolbar().setNavigationIcon(null);
    }

    @Override
    protected void bindView() {
        webView = (VideoEnabledWebView) findViewById(R.id.yining_course_study_layout);
        webViewVideoLayout = (RelativeLayout) findViewById(R.id.webViewVideoLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        // The custom toolbar back button asks the server first instead of closing the page at
        // once.
        findViewById(R.id.cobo_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });

    }

    @Override
    protected void initView() {
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Caching is turned off, so every load fetches the course page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不采用缓存
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);

        LoadingVideoWebClient webViewClient = new LoadingVideoWebClient(this);
        webView.setWebViewClient(webViewClient);


        // The two layouts let the chrome client move the page's video view into a full-screen
        // container and back.
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(webViewVideoLayout, videoLayout, null, webView);
        webView.setWebChromeClient(webChromeClient);

        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // The orientation is set only when it differs, which avoids asking for the same
                // orientation again.
                if (fullscreen) {
                   if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//改为横屏模式

                    }
                    getSupportActionBar().hide();
                }
                else {
                   // Errors while restoring portrait or showing the action bar are caught and
                   // logged so the page stays open.
                   try {
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        webViewVideoLayout.setVisibility(View.VISIBLE);
                        getSupportActionBar().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });



        // Returning true after loadUrl keeps every link inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //始终在原网页加载
                view.loadUrl(url);
                return true;
            }
        });
        super.initView();
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        startProgressDialog("加载数据", true);
        // On failure only the dialog is dismissed and nothing is loaded; on success the URL comes
        // from the task detail's course.
        ApiManager.getInstance().playOnLineCourse(eid, false, false, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess()) {
                    TaskDetail taskDetail = (TaskDetail) netResult.getObject();
                    webView.loadUrl(taskDetail.getCourse().getUrl());
                }
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showQuitDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The back key does not close the page by itself; it waits for the quit request's result.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * The activity finishes only when the quit request succeeds; otherwise a network error toast
     * is shown and the user stays on the page.
     */
    private void showQuitDialog() {
        startProgressDialog();
        new QuitCeibsCourseRequest(new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    YiNingCourseStudyActivity.this.finish();
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        }).doRequest();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Loading an empty page first clears the current content before the WebView is
            // destroyed; failures are only logged.
            webView.loadData("", "text/html; charset=UTF-8", null);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses or resumes media and scripts in the WebView so video does not keep playing while the
     * activity is in the background.
     */
    private void toggleWebViewState(boolean isPause) {
        //打开或暂停webView中的视频或音频
        try {
            if (isPause)
                webView.onPause();
            else
                webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        toggleWebViewState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleWebViewState(false);
    }
}
