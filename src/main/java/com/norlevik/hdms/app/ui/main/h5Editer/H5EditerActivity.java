/*
 * Shows a simple titled page for H5 content. Only the title extra is read here; a missing title
 * leaves the title null.
 */
package com.norlevik.hdms.app.ui.main.h5Editer;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * H5 页面（笔记等，最简形式）：打开时带 Intent_H5EditerActivity_Eid、_Type 和可选的 _Title，显示标题
 */
public class H5EditerActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Eid and Type extras are not read in this class.
        setTitle(getIntent().getStringExtra("Intent_H5EditerActivity_Title"));
    }
}
