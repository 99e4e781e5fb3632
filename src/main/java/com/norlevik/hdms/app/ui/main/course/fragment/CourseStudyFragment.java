/*
 * Shows the nodes of one course's TaskDetail as rows of title and status, on top of
 * CourseTabListFragment. newInstance copies the detail and the flags straight into fields, and
 * onActivityCreated fills the list from them and then tells the host activity, if it implements
 * OnNodeLoadCompleteListener, that the nodes are shown. A tap must pass an enrollment check and
 * then a learning-order check before it is forwarded to the host through OnNodeOpenCourseClick.
 * Both callbacks are found by casting getActivity(), so a host that implements neither gets no
 * calls.
 */
package com.norlevik.hdms.app.ui.main.course.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.store.CourseNode;
import com.norlevik.hdms.app.util.ToastUtil;

/**
 * 课程详情的“学习”页签：课程的节点和各自的学习状态。已报名（或分享打开）时点节点由页面打开学习；
 * 课程要求按顺序学习时，前一节点未完成的节点不能打开。
 */
public class CourseStudyFragment extends CourseTabListFragment<CourseNode> {

    /**
     * 点了一个节点
     */
    public interface OnNodeOpenCourseClick {
        /**
         * The host receives the tapped row's position and node; onItemClicked here always passes
         * false for flag.
         */
        void onNodeOpenCourseClick(int index, CourseNode node, boolean flag);
    }

    /**
     * 节点显示出来了；onRefreshTaskDetail 为页签换了课程详情
     */
    public interface OnNodeLoadCompleteListener {
        void onNodeLoadComplete();

        void onRefreshTaskDetail(TaskDetail returnDetail);
    }

    /**
     * Source of both the node list and the enrollment and learn-in-order checks; when it is null,
     * onActivityCreated shows nothing.
     */
    private TaskDetail detail;
    /**
     * When true, a tap skips the enrollment check; the learning-order check still applies.
     */
    private boolean open;
    private boolean isOffStandard;
    private String rosterId;
    /**
     * When true, the learning-order check is skipped even if the course requires order.
     */
    private boolean ignoreLearnInOrder;
    private String eid;
    private boolean fromApprovePreview;

    public static CourseStudyFragment newInstance(TaskDetail detail, boolean open, boolean isOffStandard, String rosterId,
                                                  boolean ignoreLearnInOrder, String eid, boolean fromApprovePreview) {
        CourseStudyFragment fragment = new CourseStudyFragment();
        fragment.detail = detail;
        fragment.open = open;
        fragment.isOffStandard = isOffStandard;
        fragment.rosterId = rosterId;
        fragment.ignoreLearnInOrder = ignoreLearnInOrder;
        fragment.eid = eid;
        fragment.fromApprovePreview = fromApprovePreview;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a detail the list stays empty and the host gets no load-complete call.
        if (detail == null) {
            return;
        }
        // The header text is empty, so the header row is hidden while nodes exist and shows the
        // empty hint only when the node list is null or empty.
        setItems(detail.getCourse().getNodes(), "", "暂无学习内容");
        Activity activity = getActivity();
        if (activity instanceof OnNodeLoadCompleteListener) {
            ((OnNodeLoadCompleteListener) activity).onNodeLoadComplete();
        }
    }

    @Override
    protected String titleOf(CourseNode node) {
        return node.getTitle();
    }

    @Override
    protected String subOf(CourseNode node) {
        // Exams and plain nodes read the same status number differently: status 2 is 已提交 for an
        // exam but 已完成 for any other node, and an exam with status 1 shows 未参加.
        boolean exam = "exam".equalsIgnoreCase(node.getType()) || "easy-exam".equalsIgnoreCase(node.getType());
        if (exam) {
            return node.getStatus() == 3 ? "已通过" : node.getStatus() == 2 ? "已提交" : "未参加";
        }
        // Any status of 2 or more counts as done, so 2 and 3 both show 已完成; 1 is in progress and
        // anything else, including 0, shows 未开始.
        return node.getStatus() >= 2 ? "已完成" : node.getStatus() == 1 ? "学习中" : "未开始";
    }

    @Override
    protected void onItemClicked(int position, CourseNode node) {
        // A roster counts as enrollment only if it exists, has a non-empty eid and reports itself
        // valid.
        boolean enrolled = detail.getRoster() != null && !TextUtils.isEmpty(detail.getRoster().getEid()) && detail.getRoster().isValid();
        // Each of open, fromApprovePreview and enrollment alone lets the tap through; only when
        // all three are false is the toast shown.
        if (!open && !fromApprovePreview && !enrolled) {
            ToastUtil.showShortToast("请先报名学习该课程");
            return;
        }
        // The first row is never blocked; a later row is blocked while its previous node's status
        // is below 2, the same threshold subOf uses for 已完成.
        if (detail.getCourse().isLearnInOrder() && !ignoreLearnInOrder && position > 0 && node.getPreNodeStatus() < 2) {
            ToastUtil.showShortToast("请按顺序学习");
            return;
        }
        // If the host activity does not implement the interface, the tap does nothing after
        // passing both checks.
        if (getActivity() instanceof OnNodeOpenCourseClick) {
            ((OnNodeOpenCourseClick) getActivity()).onNodeOpenCourseClick(position, node, false);
        }
    }
}
