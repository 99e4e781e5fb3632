/*
 * Shows the last month leaderboard list. The base class holds the list state; this class only
 * inflates the shared list layout, hands its list and refresh views to the base fields, and calls
 * initView once the activity exists. It also keeps the owning talent fragment so that home page
 * tips go to that fragment's tip bar.
 */
package com.norlevik.hdms.app.ui.main.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.hdms.app.R;

/**
 * 上月榜：首页的提示交给 talentFragment 的提示栏
 */
public class LastMonthFragment extends BaseLearnTalentFragment {

    /**
     * Sets the fields directly on the new instance; param picks which board the base class loads.
     */
    public static LastMonthFragment newInstance(String param, MyLearnTalentFragment talentFragment) {
        LastMonthFragment fragment = new LastMonthFragment();
        fragment.mParam = param;
        fragment.talentFragment = talentFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.learn_talent_list_layout, container, false);
        // ptr and refreshLayout must be set before initView runs in onActivityCreated, since it
        // works on them.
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
