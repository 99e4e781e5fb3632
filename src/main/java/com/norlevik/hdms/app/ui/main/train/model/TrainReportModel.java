/*
 * Serializable bean for one report page, which TrainReportFragment parses with fastjson from the
 * response object.
 */
package com.norlevik.hdms.app.ui.main.train.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评估、考试报表的一页：data 为通过（已提交）或未通过（未提交）的人员，passSize、failSize 为两边的人数
 */
public class TrainReportModel implements Serializable {

    private int passSize;
    private int failSize;
    private List<TrainReportUser> data;

    public int getPassSize() {
        return passSize;
    }

    public void setPassSize(int passSize) {
        this.passSize = passSize;
    }

    public int getFailSize() {
        return failSize;
    }

    public void setFailSize(int failSize) {
        this.failSize = failSize;
    }

    /**
     * Never returns null. TrainReportFragment calls size() and addAll on the result, so a missing
     * data list counts there as an empty page.
     */
    public List<TrainReportUser> getData() {
        return data == null ? new ArrayList<TrainReportUser>() : data;
    }

    public void setData(List<TrainReportUser> data) {
        this.data = data;
    }
}
