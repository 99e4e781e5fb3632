/*
 * Holds one result set of people enrolled on others' behalf; total is stored apart from data, and
 * data is null when the key is missing.
 */
package com.norlevik.hdms.app.model.train;

import java.io.Serializable;
import java.util.List;

/**
 * 我代报名的人员：total 为总数
 */
public class TrainSubSearchModel implements Serializable {

    private int total;
    private List<TrainSub> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TrainSub> getData() {
        return data;
    }

    public void setData(List<TrainSub> data) {
        this.data = data;
    }
}
