/*
 * Shows one growth path's details. There is an optional header with the path's image and
 * description, and below it two pages, courses and tags, each handled by its own fragment for the
 * path id from the intent. The segmented control and the ViewPager mirror each other: tapping a
 * segment turns the page, and swiping checks the matching segment. The public methods
 * setHeaderData and updateSegmentedTitle let code outside this class fill in the header and the
 * counts once data has arrived.
 */
package com.norlevik.hdms.app.ui.main.growthPath;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.growthPath.fragment.GrowthPathCourseFragment;
import com.norlevik.hdms.app.ui.main.growthPath.fragment.GrowthPathTagFragment;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathDetail;
import com.norlevik.hdms.app.ui.widget.SegmentedChoiceLayout;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长路径详情：标题为 Intent_GrowthPathDetailActivity_Title，头部为路径的图片和简介（showTop 时），
 * 下面分“课程”“标签”两页，各自分页列出 Intent_GrowthPathDetailActivity_Eid 的课程和标签
 */
public class GrowthPathDetailActivity extends BaseActivity {

    private View headerLayout;
    private ImageView headerImageView;
    private TextView headerDescTextView;
    private SegmentedChoiceLayout segmentedLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutResource() {
        return R.layout.growth_path_detail_layout;
    }

    @Override
    protected void bindView() {
        headerLayout = findViewById(R.id.growth_path_detail_header);
        headerImageView = findViewById(R.id.growth_path_detail_header_image);
        headerDescTextView = findViewById(R.id.growth_path_detail_header_desc);
        segmentedLayout = findViewById(R.id.growth_path_detail_segment_layout);
        viewPager = findViewById(R.id.growth_path_detail_view_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the title extra is missing, the title is set to null.
        setTitle(getIntent().getStringExtra("Intent_GrowthPathDetailActivity_Title"));
        // The same path id goes to both fragments. A missing extra passes null to both.
        String eid = getIntent().getStringExtra("Intent_GrowthPathDetailActivity_Eid");

        List<String> titles = new ArrayList<>();
        titles.add("课程");
        titles.add("标签");
        // The segment titles start without counts. updateSegmentedTitle adds the counts later.
        segmentedLayout.setTitles(titles);

        // Both fragments are created once here, and getItem returns these same instances.
        final Fragment courseFragment = GrowthPathCourseFragment.newInstance(eid);
        final Fragment tagFragment = GrowthPathTagFragment.newInstance(eid);
        // With this behavior only the visible page reaches the resumed state, while the other page
        // stays started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 returns the tag fragment. That is correct because
                // getCount limits positions to 0 and 1.
                return position == 0 ? courseFragment : tagFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // The segment index maps directly to a page index: 0 is courses and 1 is tags.
        segmentedLayout.setOnCheckedChangeListener(new SegmentedChoiceLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This keeps the segment in step when the user swipes instead of tapping.
                segmentedLayout.check(position);
            }
        });
    }

    /**
     * showTop 时显示路径的图片和简介
     */
    public void setHeaderData(boolean showTop, String image, String desc) {
        // GONE removes the header from layout entirely, so the pages move up to fill its space.
        headerLayout.setVisibility(showTop ? View.VISIBLE : View.GONE);
        if (showTop) {
            // When showTop is false, the image and description are left as they were.
            ImageLoaderUtil.sx_displayImage(image, headerImageView);
            // A null description becomes an empty string before the HTML tags are stripped. The
            // text shown is the description with its tags removed.
            headerDescTextView.setText(StrUtils.delHTMLTag3(desc == null ? "" : desc));
        }
    }

    /**
     * 两页的标题带上课程数和标签数
     */
    public void updateSegmentedTitle(GrowthPathDetail growthPathDetail) {
        // The counts come from the detail object, not from the rows loaded so far. For example, 12
        // courses and 3 tags give 课程(12) and 标签(3).
        segmentedLayout.setTitle(0, "课程(" + growthPathDetail.getCourseSize() + ")");
        segmentedLayout.setTitle(1, "标签(" + growthPathDetail.getTagSize() + ")");
    }
}
