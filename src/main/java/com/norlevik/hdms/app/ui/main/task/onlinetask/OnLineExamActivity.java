package com.norlevik.hdms.app.ui.main.task.onlinetask;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 课中练习（最简形式）：打开时带练习的 Intent_OnLineExamActivity_examId；交卷后以 RESULT_OK 返回试卷和答案
 */
public class OnLineExamActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("课中练习");
    }
}
