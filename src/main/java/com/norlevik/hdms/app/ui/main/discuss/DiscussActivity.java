/*
 * Shows a DiscussFragment inside this activity's content frame. The fragment is built from the
 * intent's index (0 if absent) and forum folder eid. isHome forwards to that fragment once it
 * exists.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.fragment.DiscussFragment;

public class DiscussActivity extends BaseActivity {

    public static final String Intern_DiscussActivity_Index = "Intern_DiscussActivity_Index";
    public static final String Intern_DiscussActivity_ForumFolderEid = "Intern_DiscussActivity_ForumFolderEid";

    DiscussFragment fragment;

    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The flag is set before super.onCreate runs, so the base setup already sees it.
        customToolBar = true;
        super.onCreate(savedInstanceState);
        index = getIntent().getIntExtra(Intern_DiscussActivity_Index, 0);
        String forumFolderEid = getIntent().getStringExtra(Intern_DiscussActivity_ForumFolderEid);
        // The fragment is created and committed again on every onCreate.
        fragment = new DiscussFragment(index, forumFolderEid);
        getSupportFragmentManager().beginTransaction().replace(R.id.discuss_activity_content_frame, fragment).commit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.discuss_activity_layout;
    }

    @Override
    protected boolean isHome() {
        // Before the fragment is assigned, isHome falls back to the base class answer.
        if (fragment != null){
            return fragment.isHome();
        }
        return super.isHome();
    }
}
