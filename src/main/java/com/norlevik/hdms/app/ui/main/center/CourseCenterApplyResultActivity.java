/*
 * Confirmation screen that uses the shared simple title layout and shows the course name extra as
 * its title.
 */
package com.norlevik.hdms.app.ui.main.center;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 申请学习课程已提交：Intent_CourseCenterApplyResultActivity_name 为课程名称
 */
public class CourseCenterApplyResultActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the name extra is missing.
        setTitle(getIntent().getStringExtra("Intent_CourseCenterApplyResultActivity_name"));
    }
}
