/*
 * Binds one row per Instructor, showing the avatar, name, department, grade, score and capped
 * counts for courses, duration and students, plus a resume preview. Theme configuration decides
 * whether the score and students columns appear. A tap on the resume is forwarded to an externally
 * set OnShowMoreClickListen, with a flag telling whether a resume exists. A separately set flag,
 * together with each item's last flag, controls the trailing no-more-data view.
 */
package com.norlevik.hdms.app.ui.main.instructor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.ui.main.home.model.Instructor;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class InstructorAdapter extends QuickAdapter<Instructor> {

    /**
     * The context is kept so the resume click listeners can pass it to onShowMore.
     */
    private Context mContext;

    private boolean showNoMoreData;

    /**
     * Stored by its setter but not read anywhere in this class.
     */
    private ViewGroup showAllTextSupView;

    private OnShowMoreClickListen onShowMoreClickListen;

    /**
     * The list is raw-typed, so its elements are only cast to Instructor when each row is bound.
     */
    public InstructorAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Instructor item) {
        RoundImageView imageView = helper.getView(R.id.instructor_item_icon);
        // The avatar is made circular before the image loads into it.
        imageView.setCircle();
        ImageLoaderUtil.sx_displayAvatarImage(item.getImage(), imageView);

        helper.setText(R.id.instructor_item_name, item.getName());
        helper.setText(R.id.instructor_item_dept, item.getDept());
        helper.setText(R.id.instructor_item_type, item.getGrade());
        helper.setText(R.id.instructor_item_score, StrUtils.stringStandardByFloat(item.getScore()));

        helper.setText(R.id.instructor_item_course, String.valueOf(item.getCourses()));
        // Counts above 1000 are capped: 1001 shows "1000+", while exactly 1000 shows "1000".
        if (item.getCourses() > 1000) {
            helper.setText(R.id.instructor_item_course, "1000+");
        } else {
            helper.setText(R.id.instructor_item_course, String.valueOf(item.getCourses()));
        }

        LinearLayout detailLayout = helper.getView(R.id.instructor_item_detail_layout);
        ThemeConfigs themeConfigs = ThemeConfigs.getThemeConfigs();
        // A null ThemeConfigs falls to the else branch, so the score and students columns show
        // unless the config explicitly turns evaluation info off.
        if (themeConfigs != null && !themeConfigs.isShowEvainfo()) {
            detailLayout.setWeightSum(3);
            helper.setVisible(R.id.instructor_item_score_layout, false);
            helper.setVisible(R.id.instructor_item_students_layout, false);
        } else {
            detailLayout.setWeightSum(5);
            helper.setVisible(R.id.instructor_item_score_layout, true);
            helper.setVisible(R.id.instructor_item_students_layout, true);
        }

        // A duration above 1000 shows "1000+" with no "h" suffix. A duration of 12.5 is formatted
        // by StrUtils and then gets "h" appended.
        if (item.getDuration() > 1000) {
            helper.setText(R.id.instructor_item_duration, (1000) + "+");
        } else {
            helper.setText(R.id.instructor_item_duration, (StrUtils.stringStandardByFloat(item.getDuration()) + "h"));
        }

        if (item.getStudents() > 1000) {
            helper.setText(R.id.instructor_item_students, (1000) + "+");
        } else {
            helper.setText(R.id.instructor_item_students, item.getStudents() + "");
        }

        TextView textView = helper.getView(R.id.instructor_item_resume);
        // An empty or null resume still gets a click listener, but it passes showMore false and
        // the row shows placeholder text.
        if (item.getResume() == null || item.getResume().equalsIgnoreCase("")) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowMoreClickListen.onShowMore(mContext, false, "讲师简介", item.getResume());
                }
            });
            textView.setText("简介：暂无简介");
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowMoreClickListen.onShowMore(mContext, true, "讲师简介", item.getResume());
                }
            });
            // HTML tags are stripped for the preview only. The listener still receives the raw
            // resume.
            textView.setText("简介：" + StrUtils.delHTMLTag3(item.getResume()));
        }

        // The trailing view shows only when the item is marked last and showNoMoreData is true.
        helper.setVisible(R.id.instructor_item_no_more_data_bbg, item.isLast() && showNoMoreData ? true : false);

    }

    public void setShowAllTextSupView(ViewGroup showAllTextSupView) {
        this.showAllTextSupView = showAllTextSupView;
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }

    public void setOnShowMoreClickListen(OnShowMoreClickListen onShowMoreClickListen) {
        this.onShowMoreClickListen = onShowMoreClickListen;
    }

    /**
     * The callback receives the adapter's context, whether a real resume exists, a fixed title and
     * the raw resume text.
     */
    public interface OnShowMoreClickListen {

        public void onShowMore(Context context, boolean showMore, String  title, String resume);

    }

}
