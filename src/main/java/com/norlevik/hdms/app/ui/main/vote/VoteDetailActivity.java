/*
 * Only gives BaseActivity the simple title layout; no other behaviour is overridden here.
 */
package com.norlevik.hdms.app.ui.main.vote;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 投票详情（最简形式）。调用方给 Intent_VoteDetailActivity_Eid。
 */
public class VoteDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }
}
