/*
 * Screen that uses the shared title-only layout and sets its title after BaseActivity's onCreate
 * has run.
 */
package com.norlevik.hdms.app.util;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 扫码页（最简形式：只有标题）
 */
public class TTCaptureActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
    }
}
