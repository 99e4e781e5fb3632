/*
 * Shows an exam result screen on the simple title layout, titled from the examName extra.
 */
package com.norlevik.hdms.app.ui.main.exam;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 答卷详情页（最简形式：标题为考试名称）。调用方给 examName 和答卷 model（ExamResult）。
 */
public class ResultExamActivity extends BaseActivity {

    /**
     * Public keys shared with callers, who must put their values under these exact strings.
     */
    public static final String Intent_ResultExamActivity_examName = "Intent_ResultExamActivity_examName";
    public static final String Intent_ResultExamActivity_model = "Intent_ResultExamActivity_model";

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent_ResultExamActivity_examName));
    }
}
