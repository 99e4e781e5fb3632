/*
 * Shows the order detail screen as the shared simple title layout with its title set; this class
 * itself reads no intent extras.
 */
package com.norlevik.hdms.app.ui.main.order;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 订单详情：由 Intent_OrderDetailActivity_EID 指明订单，Intent_OrderDetailActivity_Type 为 OrderDetailActivityType 的序号
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单详情");
    }
}
