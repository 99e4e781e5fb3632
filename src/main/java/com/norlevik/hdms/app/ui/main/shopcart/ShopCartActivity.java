/*
 * Shows the shopping cart screen as the shared simple title layout with its title set.
 */
package com.norlevik.hdms.app.ui.main.shopcart;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 购物车
 */
public class ShopCartActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("购物车");
    }
}
