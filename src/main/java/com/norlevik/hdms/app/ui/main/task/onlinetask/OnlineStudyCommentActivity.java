/*
 * Shows a bare screen titled "讨论" built on the simple title layout. The code shown here reads no
 * intent extras.
 */
package com.norlevik.hdms.app.ui.main.task.onlinetask;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 课程讨论（最简形式）：打开时带课程的 Intent_OnlineStudyCommentActivity_Eid
 */
public class OnlineStudyCommentActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("讨论");
    }
}
