/*
 * Course package tab of the course detail. Once the activity exists, it requests the packages that
 * contain the course and hands them to CourseTabListFragment's setItems with an empty header. A
 * tap on a row opens that package's detail screen by its id.
 */
package com.norlevik.hdms.app.ui.main.course.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;

import java.util.List;

/**
 * 课程详情的“课程方案”页签：包含该课程的课程方案，点一个打开方案详情
 */
public class CourseCoursePackageFragment extends CourseTabListFragment<CoursePackage> {

    /**
     * Set only through newInstance, so a fragment re-created by the system sends the request with
     * null.
     */
    private String courseId;

    public static CourseCoursePackageFragment newInstance(String courseId) {
        CourseCoursePackageFragment fragment = new CourseCoursePackageFragment();
        fragment.courseId = courseId;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ApiManager.getInstance().listCourseCoursePackage(courseId, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Rows are set only while the fragment is still added and checkNetWork accepts the
                // result, since the answer can come after detach.
                if (isAdded() && checkNetWork(netResult)) {
                    setItems((List<CoursePackage>) netResult.getObject(), "", "暂无课程方案");
                }
            }
        });
    }

    @Override
    protected String titleOf(CoursePackage item) {
        return item.getName();
    }

    @Override
    protected String subOf(CoursePackage item) {
        // For example, 12 learners gives "12人学习".
        return item.getLearners() + "人学习";
    }

    @Override
    protected void onItemClicked(int position, CoursePackage item) {
        // The package id is the only extra the detail screen gets from here.
        Intent intent = new Intent(getActivity(), CoursePackageDetailActivity.class);
        intent.putExtra(CoursePackageDetailActivity.Intent_CoursePackageDetailActivity_Eid, item.getEid());
        startActivity(intent);
    }
}
