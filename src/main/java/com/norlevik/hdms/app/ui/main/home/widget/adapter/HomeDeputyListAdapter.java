/*
 * Binds a home-screen list whose rows are either StudyMapChild or TopTileItem objects, filling the
 * title, icon, a round type badge and a trailing no-more-data layout of one shared item layout.
 * convert picks a branch by runtime type. A StudyMapChild row derives its badge text from
 * target_class, and a tap goes to didSelectedChild, which maps target_class values to an Intent
 * for a detail screen. A TopTileItem row shows its target name as the badge and hands the tap to
 * HomeUtil.didSelectedItem. The showNoMoreData flag is set from outside and is combined with each
 * item's bottom flag in both branches.
 */
package com.norlevik.hdms.app.ui.main.home.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataFolderActivity;
import com.norlevik.hdms.app.ui.main.growthPath.GrowthPathActivity;
import com.norlevik.hdms.app.ui.main.home.HomeDirectoryDetailActivity;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.util.HomeUtil;
import com.norlevik.hdms.app.ui.main.jobMap.JobMapActivity;
import com.norlevik.hdms.app.ui.main.studyMap.model.StudyMapChild;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * The data list is typed Object so that two unrelated model types can be shown in one list with
 * one row layout.
 */
public class HomeDeputyListAdapter extends QuickAdapter<Object> {

    /**
     * False by default, so no row shows the no-more-data layout until setShowNoMoreData(true) is
     * called.
     */
    private boolean showNoMoreData;

    public HomeDeputyListAdapter(Context context, int layoutResId,
                                 List<Object> data) {
        super(context, layoutResId, data);
    }

    /**
     * Objects that are neither StudyMapChild nor TopTileItem fall through both branches, so their
     * row's views are left unchanged.
     */
    @Override
    protected void convert(BaseAdapterHelper helper, Object object) {

        if (object instanceof StudyMapChild) {
            final StudyMapChild child = (StudyMapChild) object;
            helper.setText(R.id.home_deputy_list_item_title_textview, child.getName());

            RoundImageView imageView = helper.getView(R.id.home_deputy_list_item_icon);
            ImageLoaderUtil.sx_displayImage(child.getImage(), imageView);

            final RoundTextView roundTextView = helper.getView(R.id.home_deputy_list_item_type_textview);
            // The badge is drawn as a circle for both row kinds.
            roundTextView.setCircle();

            // A child with no target_class gets no badge, and didSelectedChild also ignores taps
            // on it.
            String type = child.getTarget_class();
            if (type == null) {
                roundTextView.setVisibility(View.GONE);
            } else {
                roundTextView.setVisibility(View.VISIBLE);

                // Matching ignores case, so "Folder" and "FOLDER" both get the folder label.
                if (type.equalsIgnoreCase("folder")) {
                    roundTextView.setText("文件夹");
                } else if (type.equalsIgnoreCase("CoursePackageDetails")) {
                    roundTextView.setText("方案");
                } else if (type.equalsIgnoreCase("courseCenterBranch")) {
                    roundTextView.setText("公司课程标签");
                } else if (type.equalsIgnoreCase("courseStoreBranch")) {
                    roundTextView.setText("课程商店标签");
                } else if (type.equalsIgnoreCase("deptCenterBranch")) {
                    roundTextView.setText("部门课程标签");
                } else if (type.equalsIgnoreCase("growthPath")) {
                    roundTextView.setText("成长路径");
                } else if (type.equalsIgnoreCase("jobMap")) {
                    roundTextView.setText("岗位地图");
                } else if (type.equalsIgnoreCase("docCenterFolder")){
                    roundTextView.setText("文档目录");
                } else if (type.equalsIgnoreCase("courseDetails") ){
                    roundTextView.setText("课程");
                }else {
                    roundTextView.setVisibility(View.GONE);
                }
            }


            // The listener captures this row's child, so a recycled row is re-bound with a new
            // listener on each convert call.
            helper.setOnClickListener(R.id.home_deputy_list_item_content_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    didSelectedChild(child);
                }
            });

            // The layout is visible only when the child is the bottom item and the flag is set.
            // With isBottom true and showNoMoreData false, the condition yields false and the
            // layout is hidden.
            helper.setVisible(R.id.home_deputy_list_item_no_more_data_layout, !child.isBottom() || !showNoMoreData ? false : true);

        } else if (object instanceof TopTileItem) {

            final TopTileItem item = (TopTileItem) object;
            helper.setText(R.id.home_deputy_list_item_title_textview, item.getName());

            RoundImageView imageView = helper.getView(R.id.home_deputy_list_item_icon);
            ImageLoaderUtil.sx_displayImage(item.getImage(), imageView);

            RoundTextView roundTextView = helper.getView(R.id.home_deputy_list_item_type_textview);
            roundTextView.setCircle();
            // Unlike a StudyMapChild, the badge text is taken straight from the item, so it is
            // always visible for this row kind.
            roundTextView.setText(item.getTarget_name());

            helper.setOnClickListener(R.id.home_deputy_list_item_content_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's eid is copied into target_eid on every tap, just before the item
                    // is passed on to HomeUtil.
                    item.setTarget_eid(item.getEid());
                    HomeUtil.didSelectedItem(context, item);
                }
            });

            // Same rule as for StudyMapChild rows, based on this item's bottom flag.
            helper.setVisible(R.id.home_deputy_list_item_no_more_data_layout, !item.isBottom() || !showNoMoreData ? false : true);
        }

    }

    /**
     * Public, so it can be called outside a row click. It returns quietly when target_class is
     * null or matches none of the branches, and every match starts exactly one activity from the
     * adapter's context.
     */
    public void didSelectedChild(StudyMapChild child) {

        String childType = child.getTarget_class();
        if (childType == null) {
            return;
        }
        // Always true here. It is only passed to the folder screen as an extra.
        boolean isFromeStudyMap = true;

        if (childType.equalsIgnoreCase("folder")) {     // 文件夹

            Intent intent = new Intent(context, HomeDirectoryDetailActivity.class);
            intent.putExtra("Intent_HomeDirectoryDetailActivity_Title", child.getName());
            // The folder screen receives the parent id under the Eid key and the child's own eid
            // under Param2.
            intent.putExtra("Intent_HomeDirectoryDetailActivity_Eid", child.getEparent_id());
            intent.putExtra("Intent_HomeDirectoryDetailActivity_Param2", child.getEid());
            intent.putExtra("Intent_HomeDirectoryDetailActivity_Param", "folder");
            intent.putExtra("Intent_HomeDirectoryDetailActivity_StudyMap", isFromeStudyMap);

            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("courseDetails") || childType.equalsIgnoreCase("course")) {
            Intent intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra("Intent_CourseDetailActivity_CourseId", child.getEid());
            intent.putExtra("Intent_CourseDetailActivity_Type", 1);
            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("courseCenterBranch")) {            // 公司课程标签
            // The three branch-tag cases build the same CenterActivity Intent. They differ only in
            // the type code: 4 here, 9 for the department tag and 5 for the course-store tag.
            Intent intent = new Intent(context, CenterActivity.class);
            intent.putExtra("Intent_CenterActivity_Title", child.getTarget_name());
            intent.putExtra("Intent_CenterActivity_Sort_id", child.getEid());
            intent.putExtra("Intent_CenterActivity_Type", 4);
            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("deptCenterBranch")) {             // 部门课程标签
            Intent intent = new Intent(context, CenterActivity.class);
            intent.putExtra("Intent_CenterActivity_Title", child.getTarget_name());
            intent.putExtra("Intent_CenterActivity_Sort_id", child.getEid());
            intent.putExtra("Intent_CenterActivity_Type", 9);
            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("courseStoreBranch")) {     // 课程商店标签
            Intent intent = new Intent(context, CenterActivity.class);
            intent.putExtra("Intent_CenterActivity_Title", child.getTarget_name());
            intent.putExtra("Intent_CenterActivity_Sort_id", child.getEid());
            intent.putExtra("Intent_CenterActivity_Type", 5);
            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("jobMap")) {     // 岗位地图
            // The job map screen opens without extras, so every jobMap child leads to the same
            // screen.
            Intent intent = new Intent(context, JobMapActivity.class);
            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("growthPath")) {             // 成长路径
            Intent intent = new Intent(context, GrowthPathActivity.class);
            intent.putExtra(GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id, child.getEid());
            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("CoursePackageDetails") || childType.equalsIgnoreCase("CoursePackage")) {               // 课程包
            Intent intent = new Intent(context, CoursePackageDetailActivity.class);
            intent.putExtra("Intent_CoursePackageDetailActivity_Eid", child.getEid());
            context.startActivity(intent);
        } else if (childType.equalsIgnoreCase("docCenterFolder")) {               // 文档目录
            Intent intent = new Intent(context, EDataFolderActivity.class);
            intent.putExtra("Intent_EDataFolderActivity_eid", child.getEid());
            intent.putExtra("Intent_EDataFolderActivity_title", child.getName());
            context.startActivity(intent);
        }

    }

    /**
     * Only rows bound after this call reflect the new value. Rows already on screen keep their old
     * state until they are re-bound.
     */
    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
