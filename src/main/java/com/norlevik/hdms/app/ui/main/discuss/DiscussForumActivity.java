/*
 * Board page that sets the fixed title 话题 over the shared simple title layout and declares the
 * extra key callers use for the board.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 话题（板块）页，只有标题；Intent_DiscussFolderDetailActivity_eid 为板块
 */
public class DiscussForumActivity extends BaseActivity {

    /**
     * The key's value is the same as the constant's name, so callers must use this constant when
     * putting the board extra.
     */
    public static final String Intent_DiscussFolderDetailActivity_eid = "Intent_DiscussFolderDetailActivity_eid";

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("话题");
    }
}
