/*
 * Related course tab of the course detail. Once the activity exists, it requests courses related
 * to this one and hands them to CourseTabListFragment's setItems with an empty header. A tap opens
 * the tapped course's own detail screen.
 */
package com.norlevik.hdms.app.ui.main.course.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;

import java.util.List;

/**
 * 课程详情的“相关”页签：相关的课程，点一个打开它的详情
 */
public class CourseRelateFragment extends CourseTabListFragment<Course> {

    /**
     * Set only through newInstance, so a fragment re-created by the system sends the request with
     * null.
     */
    private String courseId;

    public static CourseRelateFragment newInstance(String courseId) {
        CourseRelateFragment fragment = new CourseRelateFragment();
        fragment.courseId = courseId;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ApiManager.getInstance().listCourseRelate(courseId, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Rows are set only while the fragment is still added and checkNetWork accepts the
                // result.
                if (isAdded() && checkNetWork(netResult)) {
                    setItems((List<Course>) netResult.getObject(), "", "暂无相关课程");
                }
            }
        });
    }

    @Override
    protected String titleOf(Course item) {
        return item.getName();
    }

    @Override
    protected String subOf(Course item) {
        // For example, 30 learners gives "30人学习".
        return item.getLearners() + "人学习";
    }

    @Override
    protected void onItemClicked(int position, Course item) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        intent.putExtra(CourseDetailActivity.Intent_CourseDetailActivity_CourseId, item.getEid());
        // The type extra is always 1 from this tab, passed with the tapped course's id.
        intent.putExtra(CourseDetailActivity.Intent_CourseDetailActivity_Type, 1);
        startActivity(intent);
    }
}
