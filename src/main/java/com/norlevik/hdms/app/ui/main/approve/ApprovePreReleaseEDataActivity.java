/*
 * Screen titled for publishing a document after approval. It uses the shared simple title layout
 * and sets a fixed title.
 */
package com.norlevik.hdms.app.ui.main.approve;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 审批同意后发布文档：Intent_ApprovePreReleaseEDataActivity_Eid 为文档
 */
public class ApprovePreReleaseEDataActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the base setup runs first.
        setTitle("发布文档");
    }
}
