/*
 * Holds a serializable daily study limit: a flag saying whether it applies, the minutes left as an
 * int, and the limited hours as an uninterpreted string.
 */
package com.norlevik.hdms.app.model.course;

import java.io.Serializable;

/**
 * 每日学习时间限制
 */
public class TimeLimit implements Serializable {

    private boolean needLimit;
    private int remainMins;
    private String limitHours;

    public boolean isNeedLimit() {
        return needLimit;
    }

    public void setNeedLimit(boolean needLimit) {
        this.needLimit = needLimit;
    }

    public int getRemainMins() {
        return remainMins;
    }

    public void setRemainMins(int remainMins) {
        this.remainMins = remainMins;
    }

    public String getLimitHours() {
        return limitHours;
    }

    public void setLimitHours(String limitHours) {
        this.limitHours = limitHours;
    }
}
