/*
 * Holds only the enrolment eid of a plan; LivePlan.getEn returns null when no record was set.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 直播计划的报名信息
 */
public class LivePlanEn implements Serializable {

    private String eid;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
