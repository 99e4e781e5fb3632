/*
 * Study screen that uses the shared simple title layout and shows the course name extra as its
 * title.
 */
package com.norlevik.hdms.app.ui.main.course;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 中欧课程的学习页：Intent_CeibsCourseStudyActivity_Eid 为 roster，Intent_CeibsCourseStudyActivity_Title 为课程名称
 */
public class CeibsCourseStudyActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the title extra is missing.
        setTitle(getIntent().getStringExtra("Intent_CeibsCourseStudyActivity_Title"));
    }
}
