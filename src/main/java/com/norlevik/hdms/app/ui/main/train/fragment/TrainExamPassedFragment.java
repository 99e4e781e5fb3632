/*
 * Exam-report list whose own work is only choosing GetTrainExamReportRequest; TrainReportFragment
 * does the paging, row binding and count callback.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.request.train.GetTrainExamReportRequest;
import com.norlevik.hdms.app.ui.main.train.TrainFeedBackCountInterface;

/**
 * 考试报表：通过（已提交）的人员
 */
public class TrainExamPassedFragment extends TrainReportFragment {

    public static TrainExamPassedFragment newInstance(String eid, boolean flag, TrainFeedBackCountInterface countInterface) {
        TrainExamPassedFragment fragment = new TrainExamPassedFragment();
        fragment.setUp(eid, flag, countInterface);
        return fragment;
    }

    @Override
    protected HttpRequest newRequest(int page) {
        // flag is passed through unchanged, so which group is listed depends on the caller's
        // value, as on the failed side.
        return new GetTrainExamReportRequest(eid, page, flag);
    }
}
