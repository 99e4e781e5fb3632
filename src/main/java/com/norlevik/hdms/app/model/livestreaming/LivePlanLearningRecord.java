package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 直播计划的学习记录
 */
public class LivePlanLearningRecord implements Serializable {

    private String firstTime;
    private String lastTime;
    private int totalTime;//分钟
    private int attendTimes;

    public String getFirstTime() {
        // Null reads as "" here and in getLastTime: a plan not yet attended has no times,
        // and callers show them without a null check.
        return firstTime == null ? "" : firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime == null ? "" : lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getAttendTimes() {
        return attendTimes;
    }

    public void setAttendTimes(int attendTimes) {
        this.attendTimes = attendTimes;
    }
}
