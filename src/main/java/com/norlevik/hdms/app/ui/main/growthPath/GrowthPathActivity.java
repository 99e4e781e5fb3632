/*
 * Hosts GrowthPathFragment for either one target's growth paths or all of them, depending on
 * whether the target id extra was supplied.
 */
package com.norlevik.hdms.app.ui.main.growthPath;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 成长路径：承载 GrowthPathFragment；有 Intent_GrowthPathActivity_Etarget_id 时为该目标的路径，没有时为全部
 */
public class GrowthPathActivity extends BaseActivity {

    /**
     * This is the key callers use for the target id. If the key is left out, the fragment receives
     * null.
     */
    public static final String Intent_GrowthPathActivity_Etarget_id = "Intent_GrowthPathActivity_Etarget_id";

    @Override
    protected int getLayoutResource() {
        return R.layout.growth_host_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds. Adding it
        // only on first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.growth_host_content, new GrowthPathFragment(getIntent().getStringExtra(Intent_GrowthPathActivity_Etarget_id)))
                    .commitNow();
        }
    }
}
