/*
 * Shows a titled page for a learning task. onCreate only sets the title from the
 * "Intent_EPlanDetailActivity_title" extra on the simple title layout.
 */
package com.norlevik.hdms.app.ui.main.eplan;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 学习任务详情（最简形式：标题为 Intent_EPlanDetailActivity_title；任务为 Intent_EPlanDetailActivity_eid）
 */
public class EPlanDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Intent_EPlanDetailActivity_title"));
    }
}
