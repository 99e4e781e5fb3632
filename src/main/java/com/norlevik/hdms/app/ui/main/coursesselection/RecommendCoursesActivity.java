/*
 * Activity that only supplies the shared simple title layout to BaseActivity and reads nothing
 * from its intent.
 */
package com.norlevik.hdms.app.ui.main.coursesselection;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 推荐课程（最简形式）。调用方不给参数。
 */
public class RecommendCoursesActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }
}
