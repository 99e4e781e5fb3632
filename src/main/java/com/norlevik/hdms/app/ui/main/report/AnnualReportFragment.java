/*
 * Shows the yearly report web page in a WebView, using a URL built from the current H5 token. The
 * WebViewClient handles every navigation itself. An image-save link opens a save action sheet, a
 * close link finishes the activity, the report URL reloads the page, and any other URL loads in
 * the same view. Leaving through the close link or the Up button starts MainActivity first when
 * the screen was opened from a push. onDestroy blanks, detaches and destroys the WebView.
 */
package com.norlevik.hdms.app.ui.main.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.ui.widget.TTActionSheet;
import com.norlevik.hdms.app.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnnualReportFragment extends BaseFragment{

    /**
     *  年度学习账单
     */

    private View rootView;

    private WebView reportWebview;


    private String linkUrl;
    private boolean isPush;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; in that
     * case linkUrl is null and isPush is false.
     */
    public AnnualReportFragment() {}

    public AnnualReportFragment(String linkUrl, boolean isPush) {
        this.linkUrl = linkUrl;
        this.isPush = isPush;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_layout,null);

        setFragmentTitle("年度学习账单",(Toolbar)rootView.findViewById(R.id.cobo_toolbar));



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {

        // rootView comes from onCreateView, which runs before onActivityCreated calls this method.
        reportWebview = (WebView)rootView.findViewById(R.id.report_webview);
        // The report page needs JavaScript and DOM storage to run.
        reportWebview.getSettings().setJavaScriptEnabled(true);
        reportWebview.getSettings().setDomStorageEnabled(true);
        // The WebView's AppCache (setAppCacheMaxSize/Path/Enabled) is gone from SDK 33 on; the page
        // uses the WebView's ordinary HTTP cache.
        reportWebview.getSettings().setAllowFileAccess(true);

        String ht = StateApplication.getH5Token();
        // Replaces any linkUrl given to the constructor, and puts the token in the URL fragment. A
        // fixed locale keeps the formatting the same on every device.
        linkUrl = String.format(Locale.CHINA,"%s/static/ng/index.html#/yearlyReport/report;included=coboAndroidApp;token=%s", "https://h5.example", ht);
        reportWebview.loadUrl(linkUrl);
        reportWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in order, so a URL that matches several rules is handled by the
                // first one. Every branch returns true, so WebView never handles a navigation by
                // itself.
                if(url.contains("param=yearReportImage")){
                    List<String> titles = new ArrayList<>();
                    titles.add("保存到相册");
                    new TTActionSheet(getmActivity()).builder().setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setTitles(titles, new TTActionSheet.OnTitleClickListener() {
                                @Override
                                public void onTitleClick(int index) {
                                    // The sheet has only one title, so index is ignored, and the
                                    // intercepted URL itself is the image that gets saved.
                                    FileUtil.saveNetImageToLocal(getmActivity(),url);
                                }
                            })
                            .setOnCancelListener(new TTActionSheet.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                    return true;
                }else if(url.toLowerCase().contains("http://posterback.")){
                    // 关闭界面
                    if(isPush){
                        Intent intent = new Intent(getmActivity(), MainActivity.class);
                        startActivity(intent);
                    }
                    getmActivity().finish();


                    return true;
                } else if(url.equalsIgnoreCase(linkUrl)){
                    view.reload();

                    return true;
                }else {
                    // Loads any other link inside this WebView rather than handing it to an
                    // outside app.
                    view.loadUrl(url);
                    return true;
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // The Up button follows the same exit path as the close link in the web page.
                if(isPush){
                    Intent intent = new Intent(getmActivity(), MainActivity.class);
                    startActivity(intent);
                }

                getmActivity().finish();

                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after the base class has finished its own onDestroy work.
        clearLocalStorage();
    }

    /**
     * Blanks the page, clears the history, removes the WebView from its parent and destroys it.
     * Setting the field to null makes any later call do nothing.
     */
    private void  clearLocalStorage(){
        if(reportWebview != null) {

            reportWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            reportWebview.clearHistory();

            ((ViewGroup) reportWebview.getParent()).removeView(reportWebview);
            reportWebview.destroy();
            reportWebview = null;
        }
    }
}
