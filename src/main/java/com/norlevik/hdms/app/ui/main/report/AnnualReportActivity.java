/*
 * Opens the annual report screen by reading two extras, one for the push flag and one for the
 * link, and placing an AnnualReportFragment in the content frame. When the screen was launched
 * from a push, going back first starts MainActivity.
 */
package com.norlevik.hdms.app.ui.main.report;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.wxapi.WXEntryActivity;

public class AnnualReportActivity extends WXEntryActivity {

    private boolean isPush;

    private String linkUrl;

    public static final String Intent_AnnualReportActivity_ISpush = "Intent_AnnualReportActivity_ISpush";
    public static final String Intent_AnnualReportActivity_linkUrl = "Intent_AnnualReportActivity_linkUrl";


    private AnnualReportFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Defaults to false when the extra is missing, so normal back behaviour applies.
        isPush = getIntent().getBooleanExtra(Intent_AnnualReportActivity_ISpush,false);
        linkUrl = getIntent().getStringExtra(Intent_AnnualReportActivity_linkUrl);


        // The fragment builds its own URL in initView and overwrites the linkUrl passed here.
        fragment = new AnnualReportFragment(linkUrl, isPush);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.report_activity_content_frame,fragment);
        transaction.commit();

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.report_activity_layout;
    }

    @Override
    protected boolean isHome() {
        // Delegates to the fragment created in onCreate, so this is valid only after onCreate has
        // run.
        return fragment.isHome();
    }

    @Override
    public void onBackPressed() {
        // A push-launched report starts MainActivity before closing, so the user lands on the main
        // screen.
        if(isPush){
            Intent intent = new Intent(AnnualReportActivity.this, MainActivity.class);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
