/*
 * Fills the package description tab and shows a version notice whose tap is passed to the listener
 * given in newInstance. The package may arrive before or after the view exists, so both
 * setCoursePackage and bindView call show, which waits until it has both a package and bound
 * views.
 */
package com.norlevik.hdms.app.ui.main.coursepackage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.util.StrUtils;

/**
 * 课程方案详情的“简介”页签：方案的说明；方案有新版本可同步时（versionUpdateType 为 1）显示新版本的提示，点它由页面同步或忽略
 */
public class CoursePackageDetailDesFragment extends BaseFragment {

    public interface OnCoursePackageUpdateVersionListener {
        void onUpdateVersion();
    }

    /**
     * Set only through newInstance and may be null, in which case tapping the notice does nothing.
     */
    private OnCoursePackageUpdateVersionListener listener;
    private CoursePackage coursePackage;
    private TextView desTextView;
    private TextView versionTextView;

    public static CoursePackageDetailDesFragment newInstance(OnCoursePackageUpdateVersionListener listener) {
        CoursePackageDetailDesFragment fragment = new CoursePackageDetailDesFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Safe to call before the view is created; show returns early until bindView has run and then
     * fills the views.
     */
    public void setCoursePackage(CoursePackage coursePackage) {
        this.coursePackage = coursePackage;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coursepackage_des_fragment_layout, container, false);
        bindView(view);
        return view;
    }

    @Override
    protected void bindView(View view) {
        desTextView = (TextView) view.findViewById(R.id.coursepackage_des_textview);
        versionTextView = (TextView) view.findViewById(R.id.coursepackage_des_version);
        versionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdateVersion();
                }
            }
        });
        // Covers a package set before the view existed.
        show();
    }

    private void show() {
        // Stops until both the package and the bound views exist; whichever arrives second
        // triggers the fill.
        if (coursePackage == null || desTextView == null) {
            return;
        }
        // A null or empty description shows 暂无简介; otherwise HTML tags are stripped before display.
        desTextView.setText(StrUtils.isEmpty(coursePackage.getDes()) ? "暂无简介" : StrUtils.delHTMLTag2(coursePackage.getDes()));
        // Any value other than 1 hides the notice.
        versionTextView.setVisibility(coursePackage.getVersionUpdateType() == 1 ? View.VISIBLE : View.GONE);
    }
}
