/*
 * Names one course evaluation in a live session by eid and name; LiveAttendLive holds a list of
 * these.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 直播的课程评估
 */
public class LiveAttendEvaluation implements Serializable {

    private String eid;
    private String name;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
