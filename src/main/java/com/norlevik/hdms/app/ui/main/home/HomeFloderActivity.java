/*
 * Shows one tile group (folder) under the title from the intent. The content is a HomeMainFragment
 * built from the group's eid and param extras, added once into home_floder_content.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.home.fragment.HomeMainFragment;

/**
 * 瓦片分组（文件夹）：标题为 Intent_HomeFloderActivity_Title，内容为分组的首页
 * HomeMainFragment(Intent_HomeFloderActivity_Eid, Intent_HomeFloderActivity_Param)
 */
public class HomeFloderActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.home_floder_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the title extra is missing, the title is set to null.
        setTitle(getIntent().getStringExtra("Intent_HomeFloderActivity_Title"));
        // After recreation the fragment manager brings back the existing fragment, so a new one is
        // only created on first launch.
        if (savedInstanceState == null) {
            HomeMainFragment fragment = new HomeMainFragment(getIntent().getStringExtra("Intent_HomeFloderActivity_Eid"),
                    getIntent().getStringExtra("Intent_HomeFloderActivity_Param"));
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.home_floder_content, fragment).commitNow();
        }
    }
}
