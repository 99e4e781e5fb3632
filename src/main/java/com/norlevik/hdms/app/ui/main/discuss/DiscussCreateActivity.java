/*
 * Chooses the page title from two intent extras in onCreate; the layout holds nothing but the
 * title.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 发表、回复或修改评论的页面，只有标题
 */
public class DiscussCreateActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag 3 回复（creator 为被回复的人），7 修改评论，其余为发表
        int tag = getIntent().getIntExtra("Intent_DiscussCreateActivity_tag", 0);
        String creator = getIntent().getStringExtra("Intent_DiscussCreateActivity_creator");
        // A missing tag extra reads as 0 and falls through to 发表评论.
        if (tag == 3) {
            // With tag 3 and creator X the title is 回复X; a missing creator leaves just 回复.
            setTitle("回复" + (creator == null ? "" : creator));
        } else if (tag == 7) {
            setTitle("修改评论");
        } else {
            setTitle("发表评论");
        }
    }
}
