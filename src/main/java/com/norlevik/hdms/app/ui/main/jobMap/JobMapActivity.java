/*
 * Shows a screen with only a title bar: it uses the shared title layout, and onCreate sets the
 * title text after the base setup.
 */
package com.norlevik.hdms.app.ui.main.jobMap;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 岗位地图（最简形式：只有标题）
 */
public class JobMapActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("岗位地图");
    }
}
