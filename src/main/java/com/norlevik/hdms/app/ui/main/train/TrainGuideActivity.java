/*
 * Shows one training session as a paged screen, built from a TrainDetail passed in the intent.
 * Whether the plan marks the user as teacher or monitor decides the layout once. Those users get a
 * four-tab segmented group with a QR code page; everyone else gets a three-tab group with guide,
 * monitor list and notice pages. Each group's buttons move the ViewPager, and page changes check
 * the matching button in the visible group. The bottom view and title are also filled from the
 * same TrainDetail.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.train.fragment.TrainGuideFragment;
import com.norlevik.hdms.app.ui.main.train.fragment.TrainMonitorListFragment;
import com.norlevik.hdms.app.ui.main.train.fragment.TrainNoticeListFragment;
import com.norlevik.hdms.app.ui.main.train.fragment.TrainQRCodeFragment;
import com.norlevik.hdms.app.util.ThemeUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

public class TrainGuideActivity extends BaseActivity {

    private TrainDetail trainDetail;
    private TrainBottomView trainBottomView;
    private ViewPager mViewPager;
    private RadioButton trainGuideInfoRadiobutton;
    private RadioButton trainGuideUserRadiobutton;
    private RadioButton trainGuideMsgRadiobutton;
    private FragmentPagerAdapter mFragmentAdapter;
    private SegmentedGroup trainGuideSegmented;
    private SegmentedGroup trainGuideSegmented2;
    /**
     * The train key must carry a serializable TrainDetail, because initView casts it and reads its
     * name and plan immediately.
     */
    public static final String Intent_TrainGuideActivity_train = "Intent_TrainGuideActivity_train";
    /**
     * Read below as a boolean that defaults to true when the caller does not supply it.
     */
    public static final String Intent_TrainGuideActivity_open = "Intent_TrainGuideActivity_open";
    private boolean isOpen;
    private RadioButton trainGuideInfoRadiobutton2;
    private RadioButton trainGuideUserRadiobutton2;
    private RadioButton trainGuideMsgRadiobutton2;
    private RadioButton trainGuideQRCodeRadiobutton2;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_guide_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        trainBottomView = findViewById(R.id.train_bottom_view);
        mViewPager = findViewById(R.id.train_guide_basic_view_pager);
        trainGuideInfoRadiobutton = findViewById(R.id.train_guide_info_radiobutton);
        trainGuideUserRadiobutton = findViewById(R.id.train_guide_user_radiobutton);
        trainGuideMsgRadiobutton = findViewById(R.id.train_guide_msg_radiobutton);
        trainGuideInfoRadiobutton2 = findViewById(R.id.train_guide_info_radiobutton2);
        trainGuideUserRadiobutton2 = findViewById(R.id.train_guide_user_radiobutton2);
        trainGuideMsgRadiobutton2 = findViewById(R.id.train_guide_msg_radiobutton2);
        trainGuideQRCodeRadiobutton2 = findViewById(R.id.train_guide_qr_code_radiobutton2);
        trainGuideSegmented = findViewById(R.id.train_guide_segmented);
        trainGuideSegmented2 = findViewById(R.id.train_guide_segmented2);
        ThemeUtil.applySegmentColor(trainGuideSegmented);
        ThemeUtil.applySegmentColor(trainGuideSegmented2);

        isOpen = getIntent().getBooleanExtra(Intent_TrainGuideActivity_open, true);
        trainDetail = (TrainDetail) getIntent().getSerializableExtra(Intent_TrainGuideActivity_train);
        setTitle(trainDetail.getName());
        trainBottomView.setUp(trainDetail);
        // Computed once from the plan. It is effectively final, which lets the anonymous adapter
        // and listeners capture it. It fixes both the page count and which segmented group is
        // shown for the activity's lifetime.
        boolean isTeacherOrMonitor = trainDetail.getPlan().isTeacher() || trainDetail.getPlan().isMonitor();

        // Only one group is visible at a time. Both get listeners below, but the page listener
        // only checks buttons in the visible group.
        if (isTeacherOrMonitor){
            trainGuideSegmented.setVisibility(View.GONE);
            trainGuideSegmented2.setVisibility(View.VISIBLE);
        } else {
            trainGuideSegmented.setVisibility(View.VISIBLE);
            trainGuideSegmented2.setVisibility(View.GONE);
        }

        // Three-tab group for other users: the info, user and message buttons map to pages 0, 1
        // and 2.
        trainGuideSegmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.train_guide_info_radiobutton:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.train_guide_user_radiobutton:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.train_guide_msg_radiobutton:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        // Four-tab group for teachers and monitors: it uses the same first three pages and adds
        // the QR code button on page 3.
        trainGuideSegmented2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.train_guide_info_radiobutton2:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.train_guide_user_radiobutton2:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.train_guide_msg_radiobutton2:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.train_guide_qr_code_radiobutton2:
                        mViewPager.setCurrentItem(3);
                        break;
                }
            }
        });


        // Page order must match the button-to-page mapping above. For example, a student gets 3
        // pages (guide, monitor list, notices), while a teacher or monitor gets 4, the last a QR
        // code built from the plan's eid.
        mFragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                if (isTeacherOrMonitor){
                    return 4;
                }
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // In the four-page layout, any position past 2 falls through to the QR code
                // fragment.
                if (isTeacherOrMonitor){
                    if (position == 0){
                        return TrainGuideFragment.newInstance(trainDetail);
                    } else if (position == 1){
                        return TrainMonitorListFragment.newInstance(trainDetail);
                    } else if (position == 2){
                        return TrainNoticeListFragment.newInstance(trainDetail);
                    } else {
                        return TrainQRCodeFragment.newInstance(trainDetail.getPlan().getEid());
                    }
                }


                // Three-page layout: any position past 1 yields the notice list.
                if (position == 0){
                    return TrainGuideFragment.newInstance(trainDetail);
                } else if (position == 1){
                    return TrainMonitorListFragment.newInstance(trainDetail);
                } else {
                    return TrainNoticeListFragment.newInstance(trainDetail);
                }
            }
        };


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Returns right after updating the four-tab group, so the hidden three-tab group
                // is never checked for teachers or monitors.
                if (isTeacherOrMonitor){
                    switch (position){
                        case 0:
                            trainGuideSegmented2.check(R.id.train_guide_info_radiobutton2);
                            break;
                        case 1:
                            trainGuideSegmented2.check(R.id.train_guide_user_radiobutton2);
                            break;
                        case 2:
                            trainGuideSegmented2.check(R.id.train_guide_msg_radiobutton2);
                            break;
                        case 3:
                            trainGuideSegmented2.check(R.id.train_guide_qr_code_radiobutton2);
                            break;
                    }
                    return;
                }

                // The three conditions are mutually exclusive, so at most one button is checked
                // per page change.
                if (position == 0){
                    trainGuideSegmented.check(R.id.train_guide_info_radiobutton);
                } if (position == 1){
                    trainGuideSegmented.check(R.id.train_guide_user_radiobutton);
                } if (position == 2){
                    trainGuideSegmented.check(R.id.train_guide_msg_radiobutton);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The adapter is attached only after both segment listeners and the page listener are
        // registered.
        mViewPager.setAdapter(mFragmentAdapter);

        // The base class initView runs last, once the pager and segments are fully wired.
        super.initView();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }
}
