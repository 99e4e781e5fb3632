/*
 * Serializable bean for a training's sign-in state: the enrolment flag and type, whether check-in
 * courses are absent, and the list of phases.
 */
package com.norlevik.hdms.app.ui.main.train.model;

import com.norlevik.hdms.app.model.train.TrainPhase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 培训的签到课程：hasEnroll 我已报名，enrollType 0 指定分配 / 1 报名 / 2 不需报名
 */
public class QiaoDaoListModel implements Serializable {

    private boolean hasEnroll;
    private int enrollType;
    private boolean notNeedToCheckIn;//不含签到课程
    private List<TrainPhase> phases;

    public boolean isHasEnroll() {
        return hasEnroll;
    }

    public void setHasEnroll(boolean hasEnroll) {
        this.hasEnroll = hasEnroll;
    }

    public int getEnrollType() {
        return enrollType;
    }

    public void setEnrollType(int enrollType) {
        this.enrollType = enrollType;
    }

    public boolean isNotNeedToCheckIn() {
        return notNeedToCheckIn;
    }

    public void setNotNeedToCheckIn(boolean notNeedToCheckIn) {
        this.notNeedToCheckIn = notNeedToCheckIn;
    }

    /**
     * Never returns null. A missing list yields a new empty list on each call, so adding to that
     * result stores nothing in the model.
     */
    public List<TrainPhase> getPhases() {
        return phases == null ? new ArrayList<TrainPhase>() : phases;
    }

    public void setPhases(List<TrainPhase> phases) {
        this.phases = phases;
    }
}
