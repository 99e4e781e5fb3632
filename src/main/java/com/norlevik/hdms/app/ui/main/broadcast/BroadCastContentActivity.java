/*
 * Broadcast screen that uses the shared simple title layout and takes its title from the name
 * extra.
 */
package com.norlevik.hdms.app.ui.main.broadcast;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 广播内容页（最简形式：标题为广播名称）。调用方给 Intent_BroadCastContentActivity_id 和 Intent_BroadCastContentActivity_name。
 */
public class BroadCastContentActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the caller left out the extra.
        setTitle(getIntent().getStringExtra("Intent_BroadCastContentActivity_name"));
    }
}
