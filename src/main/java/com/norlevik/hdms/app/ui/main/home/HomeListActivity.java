/*
 * Shows a titled page for one tile's full list, using the Name extra as the title.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 瓦片的全部条目（最简形式：标题为瓦片名称）。调用方给 Intent_HomeListActivity_Eparent_id、Intent_HomeListActivity_Name 和 Intent_HomeListActivity_Type（100 条目，104 资讯）。
 */
public class HomeListActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the Name extra is read here. Eparent_id and Type are not read in this class.
        setTitle(getIntent().getStringExtra("Intent_HomeListActivity_Name"));
    }
}
