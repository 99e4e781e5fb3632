/*
 * Detail screen over the shared simple title layout, titled from the string extra under
 * Intent_CycleEvaDetailActivity_title; no other extra is read here.
 */
package com.norlevik.hdms.app.ui.main.cycleeva;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 360 评估详情（最简形式：标题为 Intent_CycleEvaDetailActivity_title；评估为 Intent_CycleEvaDetailActivity_eid）
 */
public class CycleEvaDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, getStringExtra returns null and that null is passed to setTitle.
        setTitle(getIntent().getStringExtra("Intent_CycleEvaDetailActivity_title"));
    }
}
