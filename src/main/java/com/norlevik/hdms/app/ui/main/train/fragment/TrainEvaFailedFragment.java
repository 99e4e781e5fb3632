/*
 * Evaluation-report list whose own work is only choosing GetTrainEvaReportRequest;
 * TrainReportFragment does the paging, row binding and count callback.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.request.train.GetTrainEvaReportRequest;
import com.norlevik.hdms.app.ui.main.train.TrainFeedBackCountInterface;

/**
 * 评估报表：未通过（未提交）的人员
 */
public class TrainEvaFailedFragment extends TrainReportFragment {

    public static TrainEvaFailedFragment newInstance(String eid, boolean flag, TrainFeedBackCountInterface countInterface) {
        TrainEvaFailedFragment fragment = new TrainEvaFailedFragment();
        fragment.setUp(eid, flag, countInterface);
        return fragment;
    }

    @Override
    protected HttpRequest newRequest(int page) {
        // flag is passed through unchanged, so which group is listed depends on the caller's
        // value.
        return new GetTrainEvaReportRequest(eid, page, flag);
    }
}
