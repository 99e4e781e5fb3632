/*
 * Shows the evaluation result page on the simple title layout, titled from the title extra.
 */
package com.norlevik.hdms.app.ui.main.eva;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 调查评估结果页（最简形式：标题为评估名称）。调用方给 eid 和 title。
 */
public class EvaResultActivity extends BaseActivity {

    /**
     * Public keys, so callers build the intent with the same strings this screen reads.
     */
    public static final String Intent_EvaResultActivity_eid = "Intent_EvaResultActivity_eid";
    public static final String Intent_EvaResultActivity_title = "Intent_EvaResultActivity_title";

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent_EvaResultActivity_title));
    }
}
