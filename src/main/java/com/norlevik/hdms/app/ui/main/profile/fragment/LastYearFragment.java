/*
 * Shows last year's leaderboard. It inflates the shared list layout, hands its list and refresh
 * views to the base fields, and calls initView once the activity exists.
 */
package com.norlevik.hdms.app.ui.main.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.hdms.app.R;

/**
 * 去年榜
 */
public class LastYearFragment extends BaseLearnTalentFragment {

    /**
     * param picks which board the base class loads; this board has no talent fragment.
     */
    public static LastYearFragment newInstance(String param) {
        LastYearFragment fragment = new LastYearFragment();
        fragment.mParam = param;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.learn_talent_list_layout, container, false);
        // ptr and refreshLayout must be set here, before initView runs in onActivityCreated.
        ptr = rootView.findViewById(R.id.learn_talent_listview);
        refreshLayout = rootView.findViewById(R.id.learn_talent_refresh_layout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
}
