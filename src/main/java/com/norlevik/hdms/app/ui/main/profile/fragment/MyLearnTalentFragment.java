/*
 * Hosts three ranking pages (last month, this year and last year) in a ViewPager, each a child
 * fragment of this one. The pages are kept in step with a SegmentedChoiceLayout in both
 * directions. The warning banner is filled through setWarningLayoutInfo, and only the last-month
 * page is given a reference to this fragment. onCreateView inflates the layout and binds views,
 * and onActivityCreated then calls initView, which builds the pages and the adapter.
 */
package com.norlevik.hdms.app.ui.main.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.widget.SegmentedChoiceLayout;
import com.norlevik.hdms.app.ui.widget.WarningLayout;
import com.norlevik.hdms.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLearnTalentFragment extends BaseFragment {

    private View rootView;

    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mFragmentAdapter;

    private SegmentedChoiceLayout segmentedLayout;

    private LastMonthFragment lastMonthFragment;
    private ThisYearFragment thisYearFragment;
    private LastYearFragment lastYearFragment;

    private WarningLayout warningLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_learn_talent_layout, null);

        // The views must be bound here, because initView, called later from onActivityCreated,
        // dereferences segmentedLayout and mViewPager.
        bindView(rootView);

        setFragmentTitle("学习达人",(Toolbar)rootView.findViewById(R.id.cobo_toolbar));

        return rootView;
    }

    @Override
    protected void bindView(View rootView) {
        segmentedLayout = (SegmentedChoiceLayout) rootView.findViewById(R.id.learn_talent_segment_layout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.learn_talent_view_pager);
        warningLayout = (WarningLayout) rootView.findViewById(R.id.learn_talent_waring_layout);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView runs only after the view hierarchy exists and its fields are bound.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        List<String> segTitles = new ArrayList<>();

        // The title order must match the page indices in getItem: 0 is last month, 1 is this year
        // and 2 is last year.
        segTitles.add("上月");
        segTitles.add("本年");
        segTitles.add("去年");

        segmentedLayout.setTitles(segTitles);
        segmentedLayout.setOnCheckedChangeListener(new SegmentedChoiceLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index) {
                // Tapping a segment turns the pager to the page with the same index.
                mViewPager.setCurrentItem(index);
            }
        });

        ViewUtil.addBottomShadow(getmActivity(),segmentedLayout);



        // Each page gets its own string key. Only the last-month page is passed this fragment, so
        // it is the only one that can update the warning banner.
        lastMonthFragment = LastMonthFragment.newInstance("lastMonth",this);
        thisYearFragment = ThisYearFragment.newInstance("thisYear");
        lastYearFragment = LastYearFragment.newInstance("lastYear");


        // Pages are added to the child fragment manager of this fragment, not to the activity's
        // fragment manager.
        mFragmentAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Returns the instances created above rather than new ones. Any index other than 0
                // or 1 falls through to the last-year page.
                if (i == 0) {
                    return lastMonthFragment;
                } else if(i == 1){
                    return thisYearFragment;
                }else {
                    return lastYearFragment;
                }
            }

            @Override
            public int getCount() {
                // Must match the three segment titles, or the segment and page indices would stop
                // lining up.
                return 3;
            }


            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes ViewPager treat every page as changed when the adapter is
                // notified, so the pages are rebuilt instead of reused.
                return PagerAdapter.POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping to a page checks the matching segment, which completes the two-way link
                // started by the segment listener.
                segmentedLayout.check(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Shows the banner with the text when info is non-empty. For null or an empty string it hides
     * the banner with GONE, so it takes up no space.
     */
    public void setWarningLayoutInfo(String info){
        if(info != null && info.length()>0){
            warningLayout.setVisibility(View.VISIBLE);
            warningLayout.setContent(info);
        }else {
            warningLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
