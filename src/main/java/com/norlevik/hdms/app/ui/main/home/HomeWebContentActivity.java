/*
 * Opens a screen for one tile item on top of BaseActivity, using the shared simple title layout
 * and titling it with the item name that the caller put in the Intent.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 瓦片条目的网页内容（最简形式：标题为条目名称）。调用方给 Intent_HomeWebContentActivity_eid 和 Intent_HomeWebContentActivity_name。
 */
public class HomeWebContentActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Intent_HomeWebContentActivity_name"));
    }
}
