/*
 * Course center screen that uses the shared simple title layout and takes its title from the title
 * extra.
 */
package com.norlevik.hdms.app.ui.main.center;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 课程中心（最简形式：标题为 Intent_CenterActivity_Title；Intent_CenterActivity_Sort_id 为分类或标签，
 * Intent_CenterActivity_Type 为中心类型）
 */
public class CenterActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the title extra is missing.
        setTitle(getIntent().getStringExtra("Intent_CenterActivity_Title"));
    }
}
