/*
 * Shows a search box that is already open. Each submitted query becomes the keyword of one
 * MyTaskFFragment, which is created once in onCreate and reused. The fragment is attached to the
 * content container on the first submit and reloads on later ones. Typing alone starts no search.
 */
package com.norlevik.hdms.app.ui.main.task;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.widget.HikingSearchView;

/**
 * 搜索任务：输入关键词后，用任务页的列表（MyTaskFFragment）列出名称里有这个词的全部任务
 */
public class MyTaskSearchActivity extends BaseActivity {

    private HikingSearchView searchView;
    private MyTaskFFragment fragment;

    @Override
    protected int getLayoutResource() {
        return R.layout.my_task_search_layout;
    }

    @Override
    protected void bindView() {
        searchView = findViewById(R.id.my_task_search_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_task_search_title));
        fragment = MyTaskFFragment.newInstance("", false);
        // Set on the instance before it is ever attached, so its first load already sees this
        // value.
        fragment.emptyViewType = 3;
        // Opens the search field at once, so the user can type without first tapping the search
        // icon.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                fragment.keyword = query;
                // The first search puts the list in, which loads it; later ones reload it from the first page.
                if (fragment.isAdded()) {
                    fragment.firstLoadData();
                } else {
                    // commitNow attaches the fragment at once rather than later, so isAdded is
                    // already true when the next query is submitted.
                    getSupportFragmentManager().beginTransaction().replace(R.id.my_task_search_content, fragment).commitNow();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; no search
                // runs until a query is submitted.
                return false;
            }
        });
    }
}
