/*
 * Sets the title to the name extra followed by 的帖子 over the shared simple title layout; a missing
 * name leaves just 的帖子.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 某人发布的帖子，只有标题（其姓名）
 */
public class DiscussSomeoneThreadActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("Intent_DiscussSomeoneThreadActivity_SomeoneName");
        setTitle((name == null ? "" : name) + "的帖子");
    }
}
