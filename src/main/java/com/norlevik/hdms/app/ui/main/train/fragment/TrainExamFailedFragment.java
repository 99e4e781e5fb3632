/*
 * Exam-report list whose own work is only choosing GetTrainExamReportRequest; TrainReportFragment
 * does the paging, row binding and count callback.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.request.train.GetTrainExamReportRequest;
import com.norlevik.hdms.app.ui.main.train.TrainFeedBackCountInterface;

/**
 * 考试报表：未通过（未提交）的人员
 */
public class TrainExamFailedFragment extends TrainReportFragment {

    public static TrainExamFailedFragment newInstance(String eid, boolean flag, TrainFeedBackCountInterface countInterface) {
        TrainExamFailedFragment fragment = new TrainExamFailedFragment();
        fragment.setUp(eid, flag, countInterface);
        return fragment;
    }

    @Override
    protected HttpRequest newRequest(int page) {
        // flag is passed through unchanged, so which group is listed depends on the caller's
        // value, as on the passed side.
        return new GetTrainExamReportRequest(eid, page, flag);
    }
}
