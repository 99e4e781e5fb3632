/*
 * Sets the title to the name extra followed by 的回答 over the shared simple title layout; a missing
 * name leaves just 的回答.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 某人的回答，只有标题（其姓名）
 */
public class DiscussSomeoneAnswerActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("Intent_DiscussSomeoneAnswerActivity_SomeoneName");
        setTitle((name == null ? "" : name) + "的回答");
    }
}
