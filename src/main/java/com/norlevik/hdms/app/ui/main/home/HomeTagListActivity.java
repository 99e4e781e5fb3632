/*
 * Opens a screen for one tag tile on top of BaseActivity, using the shared simple title layout and
 * titling it with the tile name that the caller put in the Intent.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 标签瓦片的全部内容（最简形式：标题为瓦片名称）。调用方给 Intent_HomeTagListActivity_Eid 和 Intent_HomeTagListActivity_Name。
 */
public class HomeTagListActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Intent_HomeTagListActivity_Name"));
    }
}
