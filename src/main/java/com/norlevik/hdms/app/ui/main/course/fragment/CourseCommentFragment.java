/*
 * Comment tab of the course detail. Once the activity exists, it requests the course's comments.
 * The list, with a header built from the course score, goes to CourseTabListFragment's setItems.
 * This class only supplies each row's title and subtitle text.
 */
package com.norlevik.hdms.app.ui.main.course.fragment;

import android.os.Bundle;

import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.course.model.CourseComment;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.List;

/**
 * 课程详情的“评价”页签：课程的评分和学员的评价
 */
public class CourseCommentFragment extends CourseTabListFragment<CourseComment> {

    /**
     * Set only through newInstance; a fragment re-created by the system has it null and makes no
     * request.
     */
    private TaskDetail detail;

    public static CourseCommentFragment newInstance(TaskDetail detail) {
        CourseCommentFragment fragment = new CourseCommentFragment();
        fragment.detail = detail;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (detail == null) {
            return;
        }
        ApiManager.getInstance().listCourseComments(detail.getCourse().getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The answer can come after the fragment is detached; rows are set only if it is
                // still added and checkNetWork accepts the result.
                if (isAdded() && checkNetWork(netResult)) {
                    // With no course evaluation the header is empty; otherwise the score is passed
                    // to StrUtils.m1 for display.
                    String header = detail.getCourseEva() != null ? "课程评分：" + StrUtils.m1((float) detail.getCourseEva().getScore()) : "";
                    setItems((List<CourseComment>) netResult.getObject(), header, "暂无评价");
                }
            }
        });
    }

    @Override
    protected String titleOf(CourseComment item) {
        // For example, name "Ann" and content "Good" give "Ann：Good".
        return item.getName() + "：" + item.getContent();
    }

    @Override
    protected String subOf(CourseComment item) {
        return item.getTime();
    }
}
