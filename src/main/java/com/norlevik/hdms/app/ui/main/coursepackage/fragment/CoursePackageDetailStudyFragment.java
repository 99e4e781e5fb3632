/*
 * Lists the items of a course package, labelled as course, exam or evaluation, and opens the
 * matching detail activity on a tap. The package arrives through setCoursePackage, which may come
 * before or after the view is ready, so onActivityCreated runs show again. Every detail intent is
 * marked as opened from a course package, and course intents also carry the package eid.
 */
package com.norlevik.hdms.app.ui.main.coursepackage.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.course.fragment.CourseTabListFragment;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;

/**
 * 课程方案详情的“学习”页签：方案里的课程、考试和调查评估，点一个打开它的详情（返回时方案页刷新）
 */
public class CoursePackageDetailStudyFragment extends CourseTabListFragment<Course> {

    /**
     * Null until setCoursePackage is called; the rows are taken from its result list.
     */
    private CoursePackage coursePackage;

    public static CoursePackageDetailStudyFragment newInstance() {
        return new CoursePackageDetailStudyFragment();
    }

    /**
     * If this runs before the view exists, setItems only stores the rows, and onActivityCreated
     * repeats the call to fill the header and adapter.
     */
    public void setCoursePackage(CoursePackage coursePackage) {
        this.coursePackage = coursePackage;
        show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        show();
    }

    private void show() {
        if (coursePackage != null) {
            // With no package yet, the current rows are kept unchanged.
            setItems(coursePackage.getResult(), "", "暂无学习内容");
        }
    }

    @Override
    protected String titleOf(Course item) {
        return item.getName();
    }

    @Override
    protected String subOf(Course item) {
        // Matching ignores case, and any other type, including null, is labelled 课程.
        if ("exam".equalsIgnoreCase(item.getType())) {
            return "考试";
        } else if ("eva".equalsIgnoreCase(item.getType())) {
            return "调查评估";
        }
        return "课程";
    }

    @Override
    protected void onItemClicked(int position, Course item) {
        Intent intent;
        // Uses the same type tests as subOf, so a row's label and the page it opens agree.
        if ("exam".equalsIgnoreCase(item.getType())) {
            intent = new Intent(getActivity(), ExamDetailActivity.class);
            intent.putExtra(ExamDetailActivity.Intent_ExamDetailActivity_eid, item.getEid());
            intent.putExtra(ExamDetailActivity.Intent_ExamDetailActivity_FromCoursePackage, true);
        } else if ("eva".equalsIgnoreCase(item.getType())) {
            intent = new Intent(getActivity(), EvaDetailActivity.class);
            intent.putExtra(EvaDetailActivity.Intent_EvaDetailActivity_eid, item.getEid());
            intent.putExtra(EvaDetailActivity.Intent_EvaDetailActivity_FromCoursePackage, true);
        } else {
            intent = new Intent(getActivity(), CourseDetailActivity.class);
            intent.putExtra(CourseDetailActivity.Intent_CourseDetailActivity_CourseId, item.getEid());
            // Type is passed as the fixed value 1.
            intent.putExtra(CourseDetailActivity.Intent_CourseDetailActivity_Type, 1);
            intent.putExtra(CourseDetailActivity.Intent_CourseDetailActivity_FromCoursePackage, true);
            // coursePackage is set here, because rows only come from it.
            intent.putExtra(CourseDetailActivity.Intent_CourseDetailActivity_CoursePackageEid, coursePackage.getEid());
        }
        startActivity(intent);
    }
}
