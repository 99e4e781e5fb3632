/*
 * Shows a two-page report for one evaluation, identified by the eid intent extra. Page 0 holds the
 * passed fragment and page 1 the failed fragment, and each is given the eid, a boolean flag and
 * this activity as its count callback. A segmented radio group and the ViewPager mirror each
 * other, so switching either one moves the other. feedBack rewrites both button labels with
 * whatever counts it receives.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.train.fragment.TrainEvaFailedFragment;
import com.norlevik.hdms.app.ui.main.train.fragment.TrainEvaPassedFragment;
import com.norlevik.hdms.app.util.ThemeUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Locale;

public class TrainEvaReportActivity extends BaseActivity implements TrainFeedBackCountInterface {

    /**
     * Intent extra key for the evaluation id; if the caller omits it, getStringExtra returns null
     * and that null is what both fragments receive.
     */
    public static final String Intent_TrainEvaReportActivity_eid = "Intent_TrainEvaReportActivity_eid";

    private SegmentedGroup trainReportSegmented;
    private ViewPager mViewPager;
    private RadioButton trainReportPassRadiobutton;
    private RadioButton trainReportUnpassRadiobutton;
    private FragmentPagerAdapter mFragmentAdapter;
    private String eid;
    private String name;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_report_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applySegmentColor(trainReportSegmented);
        // Read before initView because getItem reads the eid field when the pager first requests
        // fragments after setAdapter.
        eid = getIntent().getStringExtra(Intent_TrainEvaReportActivity_eid);
        setTitle("评估报表");
        initView();
    }

    @Override
    protected void bindView() {
        mViewPager = findViewById(R.id.train_report_view_pager);
        trainReportPassRadiobutton = findViewById(R.id.train_report_pass_radiobutton);
        trainReportUnpassRadiobutton = findViewById(R.id.train_report_unpass_radiobutton);
        trainReportSegmented = findViewById(R.id.train_report_segmented);
    }

    @Override
    protected void initView() {
        // Tapping a segment moves the pager; the page listener registered below checks the
        // matching segment back, keeping both controls in step whichever one the user touches.
        trainReportSegmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.train_report_pass_radiobutton:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.train_report_unpass_radiobutton:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // getCount fixes exactly two pages. Position 0 builds the passed fragment with flag true;
        // any other position builds the failed fragment with flag false.
        mFragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0){
                    return TrainEvaPassedFragment.newInstance(eid, true, TrainEvaReportActivity.this);
                } else  {
                    return TrainEvaFailedFragment.newInstance(eid, false, TrainEvaReportActivity.this);
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages outside 0 and 1 cannot occur with two pages, so no default case is needed.
                switch (position){
                    case 0:
                        trainReportSegmented.check(R.id.train_report_pass_radiobutton);
                        break;
                    case 1:
                        trainReportSegmented.check(R.id.train_report_unpass_radiobutton);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Attached last, after both listeners exist, so the pager never has content without the
        // segment synchronisation in place.
        mViewPager.setAdapter(mFragmentAdapter);
    }

    /**
     * Callback from TrainFeedBackCountInterface. For example, passSize 3 and failSize 2 give the
     * labels 已提交（3） and 未提交（2）. Locale.CHINA fixes the formatting locale, and %s prints the boxed
     * int.
     */
    @Override
    public void feedBack(int passSize, int failSize) {
        trainReportPassRadiobutton.setText(String.format(Locale.CHINA, "已提交（%s）", passSize));
        trainReportUnpassRadiobutton.setText(String.format(Locale.CHINA, "未提交（%s）", failSize));
    }
}
