/*
 * Holds the proxy-enrollment quota and the candidate list; limit, size and subs are stored
 * independently, and getSubs returns null when the key is missing.
 */
package com.norlevik.hdms.app.model.train;

import java.io.Serializable;
import java.util.List;

/**
 * 代报名人员列表：limit 报名人数上限（0 不限），size 已占名额
 */
public class TrainSubModel implements Serializable {

    private int limit;
    private int size;
    private List<TrainSub> subs;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<TrainSub> getSubs() {
        return subs;
    }

    public void setSubs(List<TrainSub> subs) {
        this.subs = subs;
    }
}
