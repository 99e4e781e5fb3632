/*
 * Hosts MyLearnTalentFragment in the growth host layout, adding it once when the activity is first
 * created.
 */
package com.norlevik.hdms.app.ui.main.profile;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.profile.fragment.MyLearnTalentFragment;

/**
 * 学习达人：承载 MyLearnTalentFragment
 */
public class MyLearnTalentActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.growth_host_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy on top; commitNow adds it at once rather than later.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.growth_host_content, new MyLearnTalentFragment()).commitNow();
        }
    }
}
