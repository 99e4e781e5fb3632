/*
 * Screen titled for publishing a course after approval. It uses the shared simple title layout and
 * sets a fixed title.
 */
package com.norlevik.hdms.app.ui.main.approve;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 审批同意后发布课程：Intent_ApprovePreReleaseCourseActivity_cp_eid 为课程，Intent_ApprovePreReleaseCourseActivity_Target 为审批对象
 */
public class ApprovePreReleaseCourseActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base class has finished its own setup in super.onCreate.
        setTitle("发布课程");
    }
}
